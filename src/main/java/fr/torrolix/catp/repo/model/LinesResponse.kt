/*
 * Gson model for a JSON "lines" array; the default yields an empty list when absent.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class LinesResponse(
        @SerializedName("lines")
        val lines: List<Line> = emptyList()
)
