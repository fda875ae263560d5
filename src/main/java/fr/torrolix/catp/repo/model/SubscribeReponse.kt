/*
 * Holds a subscription reply's NotifSubscr and code, each null when absent from the JSON.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

import fr.torrolix.grandlac.push.model.NotifSubscr

data class SubscribeReponse(@SerializedName("notifsubscr") val notifsubscr: NotifSubscr? = null, @SerializedName("code") val code: String? = null)
