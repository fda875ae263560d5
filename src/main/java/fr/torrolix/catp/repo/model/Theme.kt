/*
 * Theme with an optional list of external apps read from "external_apps".
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class Theme(
        @SerializedName("external_apps")
        val externalApp: List<ExternalApp>?
)
