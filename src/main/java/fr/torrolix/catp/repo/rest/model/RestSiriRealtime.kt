/*
 * Holds one realtime departure entry decoded from JSON by Gson, each property bound to its JSON
 * key through SerializedName; SiriResponse carries a list of these.
 */
package fr.torrolix.catp.repo.rest.model

import com.google.gson.annotations.SerializedName
import fr.torrolix.catp.repo.model.Line

/**
 * Departure times and statuses stay raw strings with no parsing or checking here, and the
 * vehicle's position nests as a VehicleLocation.
 */
data class RestSiriRealtime(
    @SerializedName("lineRef")
    val lineRef: String? = null,

    @SerializedName("line")
    val line: Line,

    @SerializedName("destinationName")
    val destinationName: String? = null,

    @SerializedName("publishedLineName")
    val publishedLineName: String? = null,

    @SerializedName("vehicleAtStop")
    val vehicleAtStop: String? = null,

    @SerializedName("aimedDepartureTime")
    val aimedDepartureTime: String? = null,

    @SerializedName("expectedDepartureTime")
    val expectedDepartureTime: String? = null,

    @SerializedName("departureStatus")
    val departureStatus: String? = null,

    @SerializedName("arrivalStatus")
    val arrivalStatus: String? = null,

    @SerializedName("vehicleLocation")
    val vehicleLocation: VehicleLocation? = null,

    @SerializedName("realtime")
    val realtime: Boolean? = null
)
