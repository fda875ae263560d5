/*
 * Gson model of one price entry; each field, the price included, is an optional string that stays
 * null when missing.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("price")
    val price: String? = null,
    @SerializedName("description")
    val description: String? = null
)
