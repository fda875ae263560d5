/*
 * Empty marker subclass of IMapUIModel that carries no data, only its type.
 */
package fr.torrolix.catp.ui.map

class ConnectivityError : IMapUIModel()
