/*
 * Maps each category of a PoiCategories model through the translator of the given
 * ReadyFilterFunction. The resulting FilterSelection has one entry per category, in the same
 * order.
 */
package fr.torrolix.catp.ui.map

import io.reactivex.functions.Function

class ReadyFilterSelectionFunction(private val readyFilter: ReadyFilterFunction) : Function<MapUiModel.PoiCategories, MapUiModel.FilterSelection> {

    override fun apply(pc: MapUiModel.PoiCategories): MapUiModel.FilterSelection {
        return MapUiModel.FilterSelection(pc.poiCategories.map { readyFilter.translator.mapPoiCategoriesWithSelection(it) })
    }
}
