/*
 * One place hit: a title plus a position list of doubles, with no defaults.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREPlaceItem(
    @SerializedName("position")
    val position: List<Double>,
    @SerializedName("title")
    val title: String
)
