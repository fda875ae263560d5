/*
 * Answers GetNearbyStation by reading the location from locationRepo with the action's activity
 * and asking stationsRepository for the nearest stations; flatMap runs one lookup per location
 * emitted, each wrapped in NearbyStationResult.
 */
package fr.torrolix.catp.ui.map

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class NearbyStationRequestMapper(private val translator: MapTranslator) : Function<MapAction.GetNearbyStation, Observable<MapUiModel.NearbyStationResult>> {
    override fun apply(action: MapAction.GetNearbyStation): Observable<MapUiModel.NearbyStationResult> {
        return translator.locationRepo
            .getLocalObservable(action.activity)
            .flatMap { location ->
                translator.stationsRepository.getNearestStations(location.latitude, location.longitude)
            }.map { MapUiModel.NearbyStationResult(it) }
    }
}
