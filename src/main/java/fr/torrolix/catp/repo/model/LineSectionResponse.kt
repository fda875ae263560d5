/*
 * Wraps the line list read from the response key.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class LineSectionResponse(
    @SerializedName("response") val linesList: List<LineSection> = emptyList()
)
