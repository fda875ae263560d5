/*
 * Turns a stop's realtime REST reply into a stream of RealtimeData lists. getRealTimeData hands
 * off to getRealTimeRestData, which calls API.service, logs the raw entries, converts them
 * according to the error and empty flags, then logs the converted list.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.RealTimeRepository
import fr.torrolix.catp.repo.model.RealtimeData
import fr.torrolix.catp.repo.rest.API
import fr.torrolix.catp.utils.log

import io.reactivex.Observable

object RealTimeRepositoryImpl : RealTimeRepository {

    override fun getRealTimeData(stopId: String): Observable<List<RealtimeData>> {
        return getRealTimeRestData(stopId)
    }

    private fun getRealTimeRestData(stopId: String): Observable<List<RealtimeData>> {
        // toInt throws NumberFormatException for a non-numeric stopId, synchronously, before any
        // Observable is built.
        return API.service.getRealtime(stopId.toInt())
                .map {
                    (it.response.realtime ?: emptyList()).log("")
                    // Both flags are Boolean?, so only an explicit false on each yields data; for
                    // example error=false with empty=null falls through to the empty-list branch.
                    if (it.response.realtimeError == false && it.response.realtimeEmpty == false) {
                        it.response.realtime
                                ?.filterNotNull()
                                ?.map { RealtimeData(it) } ?: emptyList()
                    } else if (it.response.realtimeError == true) {
                        // Throwing inside map makes the Observable emit onError with this
                        // exception instead of a list.
                        throw RealTimeSearchException(it.response.realtimeError, it.response.realtimeEmpty)
                    } else {
                        emptyList()
                    }
                }
                .doOnNext { it.log("") }
    }
}
