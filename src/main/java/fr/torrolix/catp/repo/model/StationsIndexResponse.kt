/*
 * Outer JSON wrapper whose "response" object holds the station list.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class StationsIndexResponse(
    @SerializedName("response") val response: StationsResponse
)
