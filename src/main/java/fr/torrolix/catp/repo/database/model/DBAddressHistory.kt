/*
 * Room entity with the same columns as the favorite one; stopId as primary key allows one history
 * row per stop.
 */
package fr.torrolix.catp.repo.database.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class DBAddressHistory(
    @PrimaryKey
    val stopId: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val type: String,
    val timeStamp: Long)
