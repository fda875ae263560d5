/*
 * Top-level wrapper whose lowercase results key holds the place result.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREPlace(
    @SerializedName("results")
    val results: HEREPlaceResult
)
