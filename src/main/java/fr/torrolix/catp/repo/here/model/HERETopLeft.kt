/*
 * Gson model of a latitude/longitude pair read from capitalized JSON keys.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HERETopLeft(
    @SerializedName("Latitude")
    val latitude: Double? = 0.0,
    @SerializedName("Longitude")
    val longitude: Double? = 0.0
)
