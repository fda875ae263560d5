/*
 * Gson model pairing "content" text with an "updated_at" Long value.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class CGU(
    @SerializedName("content") val term: String,
    @SerializedName("updated_at") val update_at: Long
)
