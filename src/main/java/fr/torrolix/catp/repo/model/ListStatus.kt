/*
 * Gson model mapping the JSON "channels" array onto a list of line statuses.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class ListStatus(@SerializedName("channels")
                      val lineStatusList: List<LineStatus>)
