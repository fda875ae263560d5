/*
 * Wraps a single Station found under the JSON key "station".
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class StationInfoResponse(
    @SerializedName("station") val station: Station
)
