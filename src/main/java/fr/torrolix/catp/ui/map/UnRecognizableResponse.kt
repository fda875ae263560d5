/*
 * Empty IMapUIModel case, separate from the nested MapUiModel.UnRecognizableResponse.
 */
package fr.torrolix.catp.ui.map

class UnRecognizableResponse() : IMapUIModel()
