/*
 * Gson model for a categories reply; categs stays null when the "categs" key is missing.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class PoiResponse(
    @SerializedName("categs")
    val categs: List<PoiCategory>? = null
)
