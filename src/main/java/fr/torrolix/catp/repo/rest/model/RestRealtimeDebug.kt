/*
 * Gson model for debug info holding a single realtime flag that defaults to false.
 */
package fr.torrolix.catp.repo.rest.model

import com.google.gson.annotations.SerializedName

data class RestRealtimeDebug(
    @SerializedName("realtime")
    val realtime: Boolean? = false)
