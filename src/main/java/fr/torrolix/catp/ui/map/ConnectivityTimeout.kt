/*
 * Data-free IMapUIModel subtype, told apart from its siblings only by its class.
 */
package fr.torrolix.catp.ui.map

class ConnectivityTimeout : IMapUIModel()
