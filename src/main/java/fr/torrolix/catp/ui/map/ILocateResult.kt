/*
 * Empty IMapUIModel subtype, identified only by its type.
 */
package fr.torrolix.catp.ui.map

class ILocateResult : IMapUIModel()
