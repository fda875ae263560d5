/*
 * Maps each category of a PoiCategories model through the translator of the given
 * ToggleFilterFunction. The resulting FilterSelection keeps the categories' order and count.
 */
package fr.torrolix.catp.ui.map

import io.reactivex.functions.Function

class ToggleFilterSelectionFunction(private val toggle: ToggleFilterFunction) : Function<MapUiModel.PoiCategories, MapUiModel.FilterSelection> {

    override fun apply(pc: MapUiModel.PoiCategories): MapUiModel.FilterSelection {
        return MapUiModel.FilterSelection(pc.poiCategories.map { toggle.translator.mapPoiCategoriesWithSelection(it) })
    }
}
