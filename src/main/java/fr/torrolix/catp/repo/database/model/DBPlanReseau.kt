/*
 * Room entity keyed by name holding a plan's checksum and url, with no line id.
 */
package fr.torrolix.catp.repo.database.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class DBPlanReseau(
    @PrimaryKey
    val name: String,
    val checksum: String,
    val url: String)
