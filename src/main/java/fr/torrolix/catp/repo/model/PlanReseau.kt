/*
 * Gson model describing a network map by name, checksum and download URL. Each field is nullable
 * and defaults to null.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class PlanReseau(@SerializedName("name") val name: String? = null,
                      @SerializedName("checksum") val checksum: String? = null,
                      @SerializedName("url") val url: String? = null)
