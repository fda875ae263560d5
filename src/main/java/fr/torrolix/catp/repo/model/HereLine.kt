/*
 * Gson maps transit line display data into this type. The raw line name stays private and is only
 * exposed through lineName.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class HereLine(@SerializedName("lineName") private val lineNameRaw : String? = null,
                    @SerializedName("lineForeground") val lineForeground: String? = null,
                    @SerializedName("lineBackground") val lineBackground: String? = null,
                    @SerializedName("companyName") val companyName: String? = null,
                    @SerializedName("destination") val destination: String? = null,
                    @SerializedName("type") val type: String? = null,
                    @SerializedName("id") val id: String? = null) {
    // "Navette" is shown as "N"; names are cut to at most 4 characters
    val lineName
        get() = when(lineNameRaw) {
            "Navette" -> "N"
            else -> lineNameRaw
        }?.take(4)
}
