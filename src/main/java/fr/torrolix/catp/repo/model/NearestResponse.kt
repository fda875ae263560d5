/*
 * Gson model holding the single "nearest" station, null when the JSON gives none.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class NearestResponse(
    @SerializedName("nearest")
    val nearest: Station?,
)
