/*
 * One ordered geographic point, mapped by Gson from the ordre, latitude and longitude fields.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class Section(
    @SerializedName("ordre") val ordre: Int,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double
)
