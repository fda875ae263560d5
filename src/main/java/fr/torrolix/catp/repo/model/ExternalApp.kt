/*
 * Gson model of an entry with "icon", "title" and "url_android" strings, all declared non-null.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class ExternalApp (
    @SerializedName("icon") val icon: String,
    @SerializedName("title") val title: String,
    @SerializedName("url_android") val url_android: String,
)
