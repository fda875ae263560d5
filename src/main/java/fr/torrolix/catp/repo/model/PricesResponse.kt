/*
 * Gson model reading the "price_list_app" array into prices, which stays null when that key is
 * absent.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class PricesResponse(
    @SerializedName("price_list_app")
    val prices: List<Price>? = null
)
