/*
 * Holds the items array of a place search result, with no default.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREPlaceResult(
    @SerializedName("items")
    val items: List<HEREPlaceItem>
)
