/*
 * Holds a terminus label and direction, each starting as an empty string.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

class Terminus {
    @SerializedName("label")
    val label: String = ""

    @SerializedName("direction")
    val direction: String = ""
}
