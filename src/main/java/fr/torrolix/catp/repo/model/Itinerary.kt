/*
 * Gson maps one itinerary leg here, with times kept as strings. startTime and endTime parse those
 * strings on every access, so a malformed time throws when it is read, not when the JSON is
 * parsed.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class Itinerary(@SerializedName("start") val start: String,
                     @SerializedName("startTime") val startTimeString: String,
                     @SerializedName("end") val end: String,
                     @SerializedName("endTime") val endTimeString: String,
                     @SerializedName("line") val line: HereLine? = null,
                     @SerializedName("type") val type: String,
                     @SerializedName("travelTime") val travelTime: Int) {
    val startTime
        get() = startTimeString.toTimeInMillisecond()

    val endTime
        get() = endTimeString.toTimeInMillisecond()
}
