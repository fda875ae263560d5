/*
 * Gson model pairing a flat list of doubles from "lineString" with the style used to draw them.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class Polyline(
    @SerializedName("lineString")
    val lineString: List<Double>,
    @SerializedName("style")
    val style: PolylineStyle
)
