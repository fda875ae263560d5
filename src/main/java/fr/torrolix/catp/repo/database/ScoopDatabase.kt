/*
 * Declares the Room database over six entity tables and exposes one DAO per table; Room generates
 * the concrete subclass and each DAO implementation behind these abstract getters, so every table
 * is reached through them.
 */
package fr.torrolix.catp.repo.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import fr.torrolix.catp.repo.database.dao.LineDao
import fr.torrolix.catp.repo.database.dao.PlanLineDao
import fr.torrolix.catp.repo.database.dao.PlanReseauDao
import fr.torrolix.catp.repo.database.dao.SearchFavoriteDao
import fr.torrolix.catp.repo.database.dao.SearchHistoryDao
import fr.torrolix.catp.repo.database.dao.StationDao
import fr.torrolix.catp.repo.database.model.DBAddressFavorite
import fr.torrolix.catp.repo.database.model.DBAddressHistory
import fr.torrolix.catp.repo.database.model.DBLine
import fr.torrolix.catp.repo.database.model.DBPlanLine
import fr.torrolix.catp.repo.database.model.DBPlanReseau
import fr.torrolix.catp.repo.database.model.DBStation

/**
 * Room checks the stored schema against these entities on open, so any entity column change needs
 * a version bump; exportSchema false writes no schema file.
 */
@Database(
        entities = [DBStation::class, DBAddressHistory::class, DBAddressFavorite::class, DBPlanReseau::class, DBPlanLine::class, DBLine::class],
        version = 6,
        exportSchema = false)
abstract class ScoopDatabase : RoomDatabase() {
    abstract fun stationDao(): StationDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun searchFavoriteDao(): SearchFavoriteDao
    abstract fun planReseauDao(): PlanReseauDao
    abstract fun planLineDao(): PlanLineDao
    abstract fun lineDao(): LineDao
}
