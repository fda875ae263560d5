/*
 * Declares station lookups: a list optionally filtered by query, the stations nearest to a pair of
 * coordinates, and details by stop id or info by station name.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.Station
import io.reactivex.Observable

interface StationsRepository {

    fun getAllStations(query: String? = null): Observable<List<Station>>

    fun getNearestStations(latitude: Double, longitude: Double): Observable<Station>
    
    fun getStationDetails(stopId: String): Observable<Station>

    fun getStationInfo(stationName: String): Observable<Station>

}
