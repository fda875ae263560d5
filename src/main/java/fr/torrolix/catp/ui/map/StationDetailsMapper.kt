/*
 * Loads a station and then its realtime departures, which are grouped by line, trimmed, sorted and
 * stored on the shared translator before a ShowStationDetails is emitted between Loading(true) and
 * Loading(false).
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.RealtimeData
import fr.torrolix.catp.utils.NaturalOrderComparator
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class StationDetailsMapper(private val translator: MapTranslator) : Function<MapAction.ShowStationDetails, Observable<MapUiModel>> {
    override fun apply(it: MapAction.ShowStationDetails): Observable<MapUiModel> {
        val modelStationDetailsObs = translator.stationsRepository.getStationDetails(it.stopId)
            .flatMap { station ->
                translator.realTimeRepository
                    .getRealTimeData(station.stopId)
                    .onErrorReturn { emptyList() }
                    .map { realTimeDataList ->
                        val map: MutableMap<String, MutableList<RealtimeData>> = mutableMapOf()
                        // Departures are grouped by lineId in arrival order, so each line keeps
                        // its earliest-listed entries; a failed realtime request has become an
                        // empty list here.
                        realTimeDataList.forEach { realTimeData ->
                            val lineId = realTimeData.line.lineId
                            if (!map.containsKey(lineId)) {
                                map[lineId] = mutableListOf()
                            }

                            // Keep at most three departures per line, located at the station
                            if (map[lineId]!!.size < 3) {
                                map[lineId]!!.add(
                                    realTimeData.copy(
                                        latitude = station.latitude,
                                        longitude = station.longitude
                                    )
                                )
                            }
                        }
                        // Lines are ordered by lineId using NaturalOrderComparator.
                        map.toSortedMap(NaturalOrderComparator())
                    }
                    .map<MapUiModel> {
                        // Saved on the shared translator as a side effect, before the model is
                        // emitted.
                        translator.realtime = it
                        translator.station = station
                        MapUiModel.ShowStationDetails(station, it)
                    }
                    .onErrorReturn {
                        // A failure while grouping or storing still shows the station, with no
                        // departures.
                        MapUiModel.ShowStationDetails(station, emptyMap())
                    }
            }

        // concat subscribes in turn, so Loading(false) follows the details; an error from
        // getStationDetails is not caught and ends the stream before it.
        return Observable.concat(
            Observable.just(MapUiModel.Loading(true)),
            modelStationDetailsObs,
            Observable.just(MapUiModel.Loading(false))
        )
    }
}
