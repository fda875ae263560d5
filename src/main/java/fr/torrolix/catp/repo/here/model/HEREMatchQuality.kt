/*
 * Per-field match scores: City as one float, Street as a list of doubles, HouseNumber as an
 * integer.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREMatchQuality(
    @SerializedName("City")
    val city: Float? = 0f,
    @SerializedName("Street")
    val street: List<Double>? = listOf(),
    @SerializedName("HouseNumber")
    val houseNumber: Int? = 0
)
