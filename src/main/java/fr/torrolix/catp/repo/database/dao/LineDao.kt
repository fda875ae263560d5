/*
 * Reads and writes DBLine rows keyed by lineId, with one-shot synchronous loads and Flowable
 * streams that re-query and re-emit whenever the DBLine table changes.
 */
package fr.torrolix.catp.repo.database.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import fr.torrolix.catp.repo.database.model.DBLine
import io.reactivex.Flowable

@Dao
interface LineDao: BaseDao<DBLine> {
    /**
     * REPLACE overwrites a row with the same key instead of failing, so saving already stored
     * lines again acts as an upsert.
     */
    @Insert(onConflict = REPLACE)
    override fun insert(vararg entities: DBLine)

    @Delete
    fun delete(vararg entities: DBLine)

    @Update
    fun update(vararg entities: DBLine)

    @Query("SELECT * FROM DBLine")
    fun loadAll(): Array<DBLine>

    @Query("SELECT * FROM DBLine WHERE lineId = :lineId")
    fun loadById(lineId: String): DBLine?

    @Query("SELECT * FROM DBLine")
    fun loadFlowableAll(): Flowable<Array<DBLine>>

    /**
     * Emits nothing while no row matches, because Room skips null results for a non-null Flowable.
     */
    @Query("SELECT * FROM DBLine WHERE lineId = :lineId")
    fun loadFlowableById(lineId: String): Flowable<DBLine>
}
