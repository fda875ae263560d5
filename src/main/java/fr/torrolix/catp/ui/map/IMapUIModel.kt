/*
 * Sealed root that ConnectivityError, ConnectivityTimeout, Error and ILocateResult extend, so a
 * when over it can be exhaustive.
 */
package fr.torrolix.catp.ui.map

sealed class IMapUIModel
