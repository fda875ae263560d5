/*
 * Holds the latitude and longitude of a bottom-right corner, with each defaulting to 0.0.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREBottomRight(
        @SerializedName("Latitude")
        val latitude: Double? = 0.0,
        @SerializedName("Longitude")
        val longitude: Double? = 0.0
)
