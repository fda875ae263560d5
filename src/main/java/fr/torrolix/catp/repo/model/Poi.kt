/*
 * Gson model for a point of interest whose id and coordinates arrive as JSON strings. The computed
 * properties convert those strings on every read, with no caching.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class Poi(
    @SerializedName("id")
    val idString: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("cp")
    val cp: String,
    @SerializedName("ville")
    val ville: String,
    @SerializedName("lat")
    val latString: String,
    @SerializedName("lon")
    val lonString: String,
    @SerializedName("tel")
    val tel: String,
    @SerializedName("available")
    val available: String,
    @SerializedName("info")
    val info: String,
    @SerializedName("description")
    val description: String,
) {
    /**
     * Parses on each access; a non-numeric idString such as "12a" throws NumberFormatException.
     */
    val id: Int
        get() = idString.toInt()

    /**
     * Parses on each access; a value like "48.85" gives 48.85, while malformed text throws
     * NumberFormatException.
     */
    val lat: Double
        get() = latString.toDouble()

    val lon: Double
        get() = lonString.toDouble()
}
