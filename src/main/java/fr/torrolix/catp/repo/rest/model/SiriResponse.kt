/*
 * Wraps a realtime reply: two status flags plus the list of RestSiriRealtime departures, all read
 * by Gson through their SerializedName keys.
 */
package fr.torrolix.catp.repo.rest.model

import com.google.gson.annotations.SerializedName

data class SiriResponse(
    @SerializedName("realtime_error")
    val realtimeError: Boolean? = false,

    @SerializedName("realtime_empty")
    val realtimeEmpty: Boolean? = false,

    @SerializedName("realtime")
    val realtime: List<RestSiriRealtime>? = emptyList()
)
