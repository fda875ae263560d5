/*
 * Room entity for a station keyed by stopId, with a name and latitude/longitude coordinates.
 */
package fr.torrolix.catp.repo.database.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class DBStation(
    @PrimaryKey
    val stopId: String,
    val name: String,
    val latitude: Double,
    val longitude: Double)
