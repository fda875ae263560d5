/*
 * Declares the "aller" and "retour" string lists as non-null, unlike the nullable pair in
 * BoardingId.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class Direction(
    @SerializedName("aller") val aller: List<String>,
    @SerializedName("retour") val retour: List<String>,
)
