/*
 * Room entity holding one favorite address per stopId, its primary key, with name, coordinates,
 * type and timestamp.
 */
package fr.torrolix.catp.repo.database.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class DBAddressFavorite(
    @PrimaryKey
    val stopId: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val type: String,
    val timeStamp: Long)
