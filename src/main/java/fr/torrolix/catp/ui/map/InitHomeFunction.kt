/*
 * Answers the Init action with one ordered stream: Loading(true), the POI categories, their
 * default FilterSelection, then Loading(false).
 */
package fr.torrolix.catp.ui.map

import io.reactivex.Observable
import io.reactivex.functions.Function

class InitHomeFunction(val translator: MapTranslator) : Function<MapAction.Init, Observable<MapUiModel>> {

    override fun apply(action: MapAction.Init): Observable<MapUiModel> {

        val poiCategories = translator.getPoiCategoriesObservable()

        val poiObs = poiCategories
            .map(FilterDefaultSelectionFunction(this))

        // poiCategories is subscribed twice, once directly and once through poiObs, and concat
        // emits the categories before the selection.
        val poiObsList = Observable.concat(
            poiCategories,
            poiObs
        )

        val loading = Observable.just(MapUiModel.Loading(true))
        val stopLoading = Observable.just(MapUiModel.Loading(false))

        // concat starts each part only after the previous one completes, so if a source errors,
        // Loading(false) is never emitted.
        return Observable.concat(loading, poiObsList, stopLoading)
    }
}
