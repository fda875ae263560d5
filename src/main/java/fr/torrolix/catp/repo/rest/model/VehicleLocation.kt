/*
 * Holds a vehicle's latitude and longitude as strings, decoded by Gson.
 */
package fr.torrolix.catp.repo.rest.model

import com.google.gson.annotations.SerializedName

data class VehicleLocation(
    @SerializedName("latitude")
    val latitude: String? = "",

    @SerializedName("longitude")
    val longitude: String? = ""
)
