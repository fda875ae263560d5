/*
 * Holds two nullable string lists that Gson reads from "aller" and "retour"; both default to null.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class BoardingId(
    @SerializedName("aller")
    val aller: List<String>? = null,
    @SerializedName("retour")
    val retour: List<String>? = null
)
