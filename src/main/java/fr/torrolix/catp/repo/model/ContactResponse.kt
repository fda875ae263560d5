/*
 * Wraps the single Contact that Gson reads from the "contact" field.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class ContactResponse(
    @SerializedName("contact") val contact: Contact,
)
