/*
 * Handles ToggleFilter by flipping the category's state in translator.selectedFilters. It then
 * returns the cached categories as a FilterSelection, merged with a fresh POI fetch when a
 * real-time category has just become selected.
 */
package fr.torrolix.catp.ui.map

import io.reactivex.Observable
import io.reactivex.functions.Function

class ToggleFilterFunction(val translator: MapTranslator) : Function<MapAction.ToggleFilter, Observable<MapUiModel>> {

    override fun apply(action: MapAction.ToggleFilter): Observable<MapUiModel> {
        // SELECTED and UNSELECTED swap; missing or LOADING becomes LOADING.
        translator.selectedFilters.set(action.poiCategory, when (translator.selectedFilters.get(action.poiCategory)) {
            FilterState.SELECTED -> FilterState.UNSELECTED
            FilterState.UNSELECTED -> FilterState.SELECTED
            else -> FilterState.LOADING
        })

        // Looks the category up by label. If no label matches, category is null and no fetch is
        // made.
        val category = translator.poiCache.firstOrNull { it.label == action.poiCategory }

        // Real-time categories are fetched only once they become selected
        val realTime = if (category != null && category.realtime)
            // This reads the state written above. For example, UNSELECTED becomes SELECTED and
            // triggers a fetch for listOf(category.id), while SELECTED becomes UNSELECTED and
            // yields empty.
            if (translator.selectedFilters.get(action.poiCategory) == FilterState.SELECTED) {
                val categories = listOf(category.id)
                translator.poiRepository.getPOIForCategorie(categories).map(UpdatePoiModelFunction)
            }
            else Observable.empty()
        else Observable.empty()

        // mergeWith subscribes to both sources together, so the FilterSelection and the
        // UpdatePoiModel can arrive in either order.
        return translator.getPoiCache().map<MapUiModel>(ToggleFilterSelectionFunction(this)).mergeWith(realTime)
    }
}
