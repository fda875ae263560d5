/*
 * Gson model of one HERE result: a relevance score from "Relevance" and a location from
 * "Location".
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREResult(
    @SerializedName("Relevance")
    val relevance: Float? = 0f,
    @SerializedName("Location")
    val location: HERELocation? = HERELocation()
)
