/*
 * Wraps a Theme found under the JSON key "theme".
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class ThemeResponse(
        @SerializedName("theme")
        val theme: Theme
)
