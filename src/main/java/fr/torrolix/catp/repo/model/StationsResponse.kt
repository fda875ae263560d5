/*
 * Holds the station list, which is null when the JSON has no "stations" key.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class StationsResponse(
    @SerializedName("stations") val stations: List<Station>? = null
)
