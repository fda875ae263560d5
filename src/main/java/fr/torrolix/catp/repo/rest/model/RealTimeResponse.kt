/*
 * Gson model for a realtime reply: two status flags and a list of departures.
 */
package fr.torrolix.catp.repo.rest.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, giving no error, not empty and no departures when built without
 * arguments.
 */
data class RealTimeResponse(
    @SerializedName("realtime_error")
    val realtimeError: Boolean? = false,
    @SerializedName("realtime_empty")
    val realtimeEmpty: Boolean? = false,
    @SerializedName("realtime")
    val realtime: List<RestRealtimeData>? = emptyList()
)
