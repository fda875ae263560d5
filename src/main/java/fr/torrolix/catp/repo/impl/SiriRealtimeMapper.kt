/*
 * Maps a SIRI realtime reply to RealtimeData lists as an RxJava Function. It logs the raw entries
 * first, then applies the same flag rules as RealTimeRepositoryImpl.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.model.RealtimeData
import fr.torrolix.catp.repo.rest.model.Response
import fr.torrolix.catp.repo.rest.model.RestSiriRealtime
import fr.torrolix.catp.repo.rest.model.SiriResponse
import fr.torrolix.catp.utils.log

import io.reactivex.functions.Function

internal object SiriRealtimeMapper : Function<Response<SiriResponse>, List<RealtimeData>> {

    override fun apply(siriResponse: Response<SiriResponse>): List<RealtimeData> {
        (siriResponse.response.realtime ?: emptyList<RestSiriRealtime>()).log("")
        // Only both flags explicitly false yield data; null entries are dropped, and a null list
        // becomes empty.
        return if (siriResponse.response.realtimeError == false && siriResponse.response.realtimeEmpty == false) {
            siriResponse.response.realtime
                    ?.filterNotNull()
                    ?.map { RealtimeData(it) } ?: emptyList()
        } else if (siriResponse.response.realtimeError == true) {
            // When this runs inside map, the throw becomes the stream's onError.
            throw RealTimeSearchException(siriResponse.response.realtimeError, siriResponse.response.realtimeEmpty)
        } else {
            // Reached when the error flag is null, or when the error flag is false but the empty
            // flag is not false, for example error=false with empty=true.
            emptyList()
        }
    }
}
