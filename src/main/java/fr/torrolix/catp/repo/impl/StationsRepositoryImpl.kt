/*
 * Repository singleton for transit stations. It fetches the full list from the REST API once,
 * keeps it in memory and writes it to the Room database, then answers later calls from memory.
 * Search and detail lookups filter that cached list, while the nearest-station and station-info
 * calls go to the API every time.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.repo.StationsRepository
import fr.torrolix.catp.repo.database.model.DBStation
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.repo.rest.API
import fr.torrolix.grandlac.helper.Logger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

object StationsRepositoryImpl : StationsRepository {

    const val TAG: String = "StationsRI"

    private var stations: List<Station>? = null
    /**
     * Set only after the list is stored and the database insert returns, so a true value means the
     * stations field is filled.
     */
    private val stationsSavedInMemory = AtomicBoolean(false)

    override fun getAllStations(query: String?): Observable<List<Station>> {
        // Serve the in-memory list once loaded, otherwise fetch it and keep it
        return (if (stationsSavedInMemory.get())
            Observable.just(stations ?: emptyList())
                    .subscribeOn(Schedulers.io())
        else getAllStationsRest().map {
            stations = it
            // If this insert throws, the flag stays false and the next call fetches again.
            insertAllStationRoom(it)
            stationsSavedInMemory.set(true)
            stations ?: emptyList()
        }).map { list ->
            if (query.isNullOrEmpty()) return@map list
            // Case-insensitive substring match, e.g. query "gare" matches "GARE CENTRALE".
            return@map list.filter { station ->  station.name.toUpperCase().contains(query.toUpperCase()) }
        }
    }

    override fun getStationDetails(stopId: String): Observable<Station> {
        // Goes through the cache; an unknown stopId ends the stream with NoSuchElementException.
        return getAllStations()
                .map { it.filter { it.stopId == stopId } }
                .map { it.firstOrNull() ?: throw NoSuchElementException("No station $stopId") }
    }

    private fun getAllStationsRest(): Observable<List<Station>> {
        val date = Date()
        return API.service.getAllStations()
                .subscribeOn(Schedulers.io())
                .map {
                    Logger.d(TAG, "stations get in ${Date().time - date.time}")
                    // A null stations field becomes an empty list, which is still cached as
                    // loaded.
                    it.response.stations ?: ArrayList()
                }
    }

    override fun getNearestStations(latitude: Double, longitude: Double): Observable<Station> {
        // A response with no nearest station is dropped by the filter, so the stream completes
        // without emitting.
        return API.service.getNearest(latitude, longitude)
                .subscribeOn(Schedulers.io())
                .filter { it.response.nearest != null }
                .map { it.response.nearest ?: throw RuntimeException("No Station Found") }


    }

    /**
     * One REPLACE insert for the whole list, so a stop already stored by an earlier run is updated.
     */
    private fun insertAllStationRoom(stations: List<Station>?) {
        // Each Station becomes a row holding only the stop id, name and coordinates.
        ScoopApplication.context.database.stationDao().insert(*stations!!.map { station ->
            DBStation(stopId = station.stopId,
                    name = station.name,
                    latitude = station.latitude,
                    longitude = station.longitude
            )
        }.toTypedArray())
    }

    override fun getStationInfo(stationName: String): Observable<Station> {
        return API.service.getStationInfo(stationName)
                .map { it.response.station }
    }
}
