/*
 * Builds the initial FilterSelection by passing each POI category through the translator held by
 * the given InitHomeFunction, keeping order and count.
 */
package fr.torrolix.catp.ui.map

import io.reactivex.functions.Function

class FilterDefaultSelectionFunction(private val initHome: InitHomeFunction) : Function<MapUiModel.PoiCategories, MapUiModel.FilterSelection> {

    override fun apply(pc: MapUiModel.PoiCategories): MapUiModel.FilterSelection {
        return MapUiModel.FilterSelection(pc.poiCategories.map { initHome.translator.mapPoiCategoriesWithSelection(it) })
    }
}
