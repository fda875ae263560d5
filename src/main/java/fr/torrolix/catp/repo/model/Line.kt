/*
 * Describes one transit line parsed from JSON, with only lineId required.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class Line(
    @SerializedName("line_id") val lineId: String,
    @SerializedName("order") val order: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("realtime") val realtime: String? = null,
    @SerializedName("direction") val direction: Direction? = null,
    var registered: Boolean = false,
)
