/*
 * Holds a response timestamp as raw text, defaulting to an empty string.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREMetaInfo(
    @SerializedName("Timestamp")
    val timestamp: String? = ""
)
