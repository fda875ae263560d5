/*
 * Room entity keyed by name for a plan with its checksum and url; lineId may be null.
 */
package fr.torrolix.catp.repo.database.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class DBPlanLine(
    @PrimaryKey
    val name: String,
    val lineId: String?,
    val checksum: String,
    val url: String)
