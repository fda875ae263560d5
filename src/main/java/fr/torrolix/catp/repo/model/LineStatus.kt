/*
 * Pairs a channel id with its registered state, held as text.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class LineStatus(
    @SerializedName("channel") val channelId: String,
    @SerializedName("registered") val registered: String,
)
