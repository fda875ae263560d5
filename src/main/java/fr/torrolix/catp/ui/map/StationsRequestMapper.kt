/*
 * Answers StationsRequest with the translator's station stream, then one FilterSelection holding
 * each requested POI category mapped through mapPoiCategoriesWithSelection.
 */
package fr.torrolix.catp.ui.map

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class StationsRequestMapper(private val translator: MapTranslator) : Function<MapAction.StationsRequest, Observable<MapUiModel>> {
    override fun apply(it: MapAction.StationsRequest): Observable<MapUiModel> {
        val obsStations = translator.getAllStationsObservable()
        val obsPoiSelectDrawer = Observable
            .just(it.poiCategories)
            .map { poiCategories ->
                MapUiModel.FilterSelection(poiCategories.map { poi ->
                    translator.mapPoiCategoriesWithSelection(poi)
                })
            }

        // concat emits the filter selection only after the stations stream completes, and never if
        // it fails or does not complete.
        return Observable.concat(
            obsStations, obsPoiSelectDrawer
        )

    }
}
