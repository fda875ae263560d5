/*
 * Bounding box of a result, held as two corner objects read from the TopLeft and BottomRight keys.
 */
package fr.torrolix.catp.repo.here.model

import com.google.gson.annotations.SerializedName

data class HEREMapView(
    @SerializedName("TopLeft")
    val topLeft: HERETopLeft? = HERETopLeft(),
    @SerializedName("BottomRight")
    val bottomRight: HEREBottomRight? = HEREBottomRight()
)
