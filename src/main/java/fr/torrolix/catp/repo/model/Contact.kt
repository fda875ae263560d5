/*
 * Three strings that Gson reads from "title", "subtitle" and "content"; each is nullable and
 * defaults to null.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class Contact(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subtitle")
    val subTitle: String? = null,
    @SerializedName("content")
    val content: String? = null
)
