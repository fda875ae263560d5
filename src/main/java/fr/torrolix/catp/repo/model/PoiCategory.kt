/*
 * Gson model for a category of points of interest, with display label, icons, a realtime flag and
 * its POI list. Identity rests on id alone.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class PoiCategory(
        @SerializedName("id") val id: String,
        @SerializedName("label") val label: String,
        @SerializedName("icon") val icon: String,
        @SerializedName("map_icon") val mapIcon: String,
        @SerializedName("realtime") val realtime: Boolean,
        @SerializedName("name") val name: String,
        @SerializedName("poi") val poi: List<Poi>,
) {
    /**
     * Equality compares only id, so two categories sharing an id match even when their labels or
     * POI lists differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PoiCategory) {
            return other.id == id
        }
        return false
    }

    /**
     * Hashes only id, which keeps hashCode consistent with equals in sets and maps.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
