/*
 * Gson model of how a polyline is drawn: integer width, stroke colour kept as text, and an integer
 * dash pattern.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class PolylineStyle(
    @SerializedName("lineWidth")
    val lineWidth: Int,
    @SerializedName("strokeColor")
    val strokeColor: String,
    @SerializedName("lineDash")
    val lineDash: List<Int>
)
