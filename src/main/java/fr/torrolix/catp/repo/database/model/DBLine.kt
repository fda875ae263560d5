/*
 * Room entity for a line keyed by lineId, with an order value, name, color and realtime string.
 */
package fr.torrolix.catp.repo.database.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class DBLine(
    @PrimaryKey
    val lineId: String,
    val order: Int,
    val name: String,
    val color: String,
    val realtime: String)
