/*
 * Handles ReadyFilter by storing a filter state for the action's category, then re-emitting the
 * cached categories as a FilterSelection.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.config.selectedByDefaultFilters
import io.reactivex.Observable
import io.reactivex.functions.Function

class ReadyFilterFunction(val translator: MapTranslator) : Function<MapAction.ReadyFilter, Observable<MapUiModel.FilterSelection>> {
    override fun apply(action: MapAction.ReadyFilter): Observable<MapUiModel.FilterSelection> {
        // The state comes from whether "around_label_stop" is selected by default.
        translator.selectedFilters[action.poiCategory] = if (selectedByDefaultFilters.contains("around_label_stop")) FilterState.SELECTED
        else FilterState.UNSELECTED

        // The state is written when apply runs, before anything subscribes, so every
        // FilterSelection mapped later is built after the store.
        return translator.getPoiCache().map(ReadyFilterSelectionFunction(this))
    }
}
