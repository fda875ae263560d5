/*
 * Gson model of one location; because every field has a default, keys missing from the JSON keep
 * these defaults rather than null.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HERELocation(
    @SerializedName("LocationId")
    val locationId: String? = "",
    @SerializedName("LocationType")
    val locationType: String? = "",
    @SerializedName("DisplayPosition")
    val displayPosition: HEREDisplayPosition? = HEREDisplayPosition(),
    @SerializedName("Address")
    val address: HEREAddress? = HEREAddress()
)
