/*
 * Models a Gson-parsed itinerary reply: its legs, an optional first line, polylines, a connection
 * count and total travel time.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class ItineraryResponse(
    @SerializedName("id") val id: String,
    @SerializedName("itinerary") val itinerary: List<Itinerary> = emptyList(),
    @SerializedName("firstLine") val firstLine: HereLine? = null,
    @SerializedName("totalTravelTime") val totalTravelTimeInt: Int,
    @SerializedName("polylines") val polylines: List<Polyline>,
    @SerializedName("connections") val connections: Int,
) {
    /**
     * Computed on each read with toMinute, so a raw 150 gives 3.
     */
    val totalTravelTime: Int
        get() = totalTravelTimeInt.toMinute()
}
