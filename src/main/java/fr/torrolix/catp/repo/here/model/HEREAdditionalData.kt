/*
 * Holds one key and value pair read by Gson from HERE JSON.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREAdditionalData(
        @SerializedName("value")
        val value: String? = "",
        @SerializedName("key")
        val key: String? = ""
)
