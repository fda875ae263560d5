/*
 * Declares retrieval of the real-time data entries for one stop identifier.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.RealtimeData
import io.reactivex.Observable

interface RealTimeRepository {
    fun getRealTimeData(stopId: String): Observable<List<RealtimeData>>
}
