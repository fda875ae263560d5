/*
 * Gson model for one realtime departure: trip and route ids, line, destination, departure times
 * kept as unparsed strings, and a realtime flag.
 */
package fr.torrolix.catp.repo.rest.model

import com.google.gson.annotations.SerializedName
import fr.torrolix.catp.repo.model.Line

/**
 * Only line lacks a default, so it must be passed when constructing; destinationName defaults to
 * an empty string rather than null.
 */
data class RestRealtimeData(
    @SerializedName("trip_id")
    val tripId: String? = null,
    @SerializedName("route_id")
    val routeId: String? = null,
    @SerializedName("route_short_name")
    val routeShortName: String? = null,
    @SerializedName("debug")
    val debug: RestRealtimeDebug? = null,
    @SerializedName("expectedDepartureTime")
    val expectedDepartureTime: String? = null,
    @SerializedName("realDepartureTime")
    val realDepartureTime: String? = null,
    @SerializedName("aimedDepartureTime")
    val aimedDepartureTime: String? = null,

    @SerializedName("line")
    val line: Line,
    @SerializedName("destinationName")
    val destinationName: String = "",

    @SerializedName("realtime")
    val realtime: Boolean? = null
)
