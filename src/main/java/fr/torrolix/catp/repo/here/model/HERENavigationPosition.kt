/*
 * Latitude and longitude pair stored as nullable doubles, each defaulting to 0.0.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HERENavigationPosition(
    @SerializedName("Latitude")
    val latitude: Double? = 0.0,
    @SerializedName("Longitude")
    val longitude: Double? = 0.0
)
