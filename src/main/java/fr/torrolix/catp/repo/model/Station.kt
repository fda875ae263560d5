/*
 * Carries a station's stop id, name and coordinates, with Gson mapping the JSON field names.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

import fr.torrolix.catp.repo.database.model.DBStation

data class Station(
    @SerializedName("stop_id") val stopId: String,
    @SerializedName("name")val name: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double)
{
    /**
     * Builds a station from a stored DBStation by copying its four fields.
     */
    constructor(db: DBStation): this(db.stopId, db.name, db.latitude, db.longitude)
}
