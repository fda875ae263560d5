/*
 * Maps the capitalised address fields of a HERE JSON result to Kotlin properties through Gson.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with an empty-string default, so readers should handle both null and
 * empty.
 */
data class HEREAddress(
        @SerializedName("Label")
        val label: String? = "",
        @SerializedName("Country")
        val country: String? = "",
        @SerializedName("State")
        val state: String? = "",
        @SerializedName("County")
        val county: String? = "",
        @SerializedName("City")
        val city: String? = "",
        @SerializedName("District")
        val district: String? = "",
        @SerializedName("Street")
        val street: String? = "",
        @SerializedName("HouseNumber")
        val houseNumber: String? = "",
        @SerializedName("PostalCode")
        val postalCode: String? = ""
)
