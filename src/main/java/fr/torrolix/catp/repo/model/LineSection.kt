/*
 * Describes a line with its sections, kept both as the parsed keyed map and as a list of groups.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class LineSection(
    @SerializedName("line_id") val lineId: String,
    @SerializedName("order") val order: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("color") val color: String?,
    @SerializedName("realtime") val realtime: String?,
    @SerializedName("direction") val direction: Direction?,
    @SerializedName("sections") val sections: Map<String, List<Section>>? = null,
    val sectionsList: List<List<Section>>
)
