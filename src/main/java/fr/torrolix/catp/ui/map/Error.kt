/*
 * Another empty IMapUIModel subtype with no fields and no behaviour.
 */
package fr.torrolix.catp.ui.map

class Error : IMapUIModel()
