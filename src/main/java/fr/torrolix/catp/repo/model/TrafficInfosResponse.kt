/*
 * Holds the list of traffic notices read from the "traffics" key, or null.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class TrafficInfosResponse(
        @SerializedName("traffics") val trafficInfos: List<TrafficInfo>? = null)
