/*
 * Holds a display latitude and longitude; unlike HEREBottomRight, both default to null.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREDisplayPosition(
        @SerializedName("Latitude")
        val latitude: Double? = null,
        @SerializedName("Longitude")
        val longitude: Double? = null
)
