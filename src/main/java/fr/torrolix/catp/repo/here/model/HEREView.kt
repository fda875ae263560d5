/*
 * Gson model of a HERE view: its "_type", "ViewId" and list of results.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREView(
    @SerializedName("_type")
    val type: String? = "",
    @SerializedName("ViewId")
    val viewId: Int? = 0,
    @SerializedName("Result")
    val result: List<HEREResult>? = emptyList()
)
