/*
 * Wraps the Response object that HERERESTAPI.suggest returns as its top-level JSON.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREGeoCodeResponse (
    @SerializedName("Response")
    val response: HEREResponse? = HEREResponse()
)
