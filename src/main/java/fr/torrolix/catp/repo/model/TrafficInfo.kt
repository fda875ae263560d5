/*
 * Describes one traffic notice with id, type, description and affected Line; every field is
 * nullable, and multiline defaults to false.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class TrafficInfo(
        @SerializedName("id") val id: String? =null,
        @SerializedName("multiline") val multiline :Boolean? = false,
        @SerializedName("line") val line: Line? =null,
        @SerializedName("type") val type : String?  =null,
        @SerializedName("description") val description : String? = null
)
