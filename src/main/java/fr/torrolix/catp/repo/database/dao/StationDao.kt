/*
 * Reads and writes DBStation rows keyed by stopId, offering synchronous loads on the calling
 * thread and Flowable streams that re-query whenever the DBStation table changes.
 */
package fr.torrolix.catp.repo.database.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import fr.torrolix.catp.repo.database.model.DBStation
import io.reactivex.Flowable

@Dao
interface StationDao : BaseDao<DBStation> {
    /**
     * REPLACE turns inserting an existing stopId into an overwrite instead of a constraint error.
     */
    @Insert(onConflict = REPLACE)
    override fun insert(vararg entities: DBStation)

    @Delete
    fun delete(vararg entities: DBStation)

    @Update
    fun update(vararg entities: DBStation)

    @Query("SELECT * FROM DBStation")
    fun loadAll(): Array<DBStation>

    /**
     * Returns null when no station has this stopId.
     */
    @Query("SELECT * FROM DBStation WHERE stopId = :stopId")
    fun loadById(stopId: String): DBStation?

    @Query("SELECT * FROM DBStation")
    fun loadFlowableAll(): Flowable<Array<DBStation>>

    /**
     * Emits nothing while the stopId is absent, as Room skips null results for a non-null
     * Flowable.
     */
    @Query("SELECT * FROM DBStation WHERE stopId = :stopId")
    fun loadFlowableById(stopId: String): Flowable<DBStation>
}
