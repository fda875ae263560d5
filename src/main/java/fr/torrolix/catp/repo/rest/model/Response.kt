/*
 * Generic Gson envelope whose payload of type T sits under the key response.
 */
package fr.torrolix.catp.repo.rest.model

import com.google.gson.annotations.SerializedName

data class Response<T>(
    @SerializedName("response")
    val response: T
)
