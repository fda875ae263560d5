/*
 * Gson model carrying one news string read from the key news_app.
 */
package fr.torrolix.catp.repo.rest.model

import com.google.gson.annotations.SerializedName

data class NewsAppResponse(
    @SerializedName("news_app")
    val newsApp: String? = "")
