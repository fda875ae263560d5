/*
 * Response root whose View key holds a list, empty by default.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREResponse(
    @SerializedName("View")
    val view: List<HEREView>? = listOf()
)
