package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.model.RealtimeData
import fr.torrolix.catp.repo.rest.model.Response
import fr.torrolix.catp.repo.rest.model.RestSiriRealtime
import fr.torrolix.catp.repo.rest.model.SiriResponse
import fr.torrolix.catp.utils.log

import io.reactivex.functions.Function

internal object SiriRealtimeMapper : Function<Response<SiriResponse>, List<RealtimeData>> {

    override fun apply(it: Response<SiriResponse>): List<RealtimeData> {
        (it.response.realtime ?: emptyList<RestSiriRealtime>()).log("")
        // The rules match RealTimeRepositoryImpl: both flags false maps non-null items,
        // realtimeError true throws, anything else yields an empty list.
        return if (it.response.realtimeError == false && it.response.realtimeEmpty == false) {
            it.response.realtime
                    ?.filterNotNull()
                    ?.map { RealtimeData(it) } ?: emptyList()
        } else if (it.response.realtimeError == true) {
            throw RealTimeSearchException(it.response.realtimeError, it.response.realtimeEmpty)
        } else {
            emptyList()
        }
    }
}
