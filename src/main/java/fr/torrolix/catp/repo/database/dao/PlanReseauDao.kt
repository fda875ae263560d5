/*
 * Reads and writes DBPlanReseau rows, matched on name rather than an id column; blocking loads run
 * once, while the Flowable variants re-query after each write to the DBPlanReseau table.
 */
package fr.torrolix.catp.repo.database.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import fr.torrolix.catp.repo.database.model.DBPlanReseau
import io.reactivex.Flowable

@Dao
interface PlanReseauDao: BaseDao<DBPlanReseau> {
    /**
     * Conflicting rows are replaced rather than aborting, unlike the single-entity insert
     * inherited from BaseDao.
     */
    @Insert(onConflict = REPLACE)
    override fun insert(vararg entities: DBPlanReseau)

    @Delete
    fun delete(vararg entities: DBPlanReseau)

    @Update
    fun update(vararg entities: DBPlanReseau)

    @Query("SELECT * FROM DBPlanReseau")
    fun loadAll(): Array<DBPlanReseau>

    /**
     * Looks up by the name column and returns null when nothing matches.
     */
    @Query("SELECT * FROM DBPlanReseau WHERE name = :name")
    fun loadById(name: String): DBPlanReseau?

    @Query("SELECT * FROM DBPlanReseau")
    fun loadFlowableAll(): Flowable<Array<DBPlanReseau>>

    /**
     * Emits nothing until a matching row exists, since Room skips null for a non-null Flowable.
     */
    @Query("SELECT * FROM DBPlanReseau WHERE name = :name")
    fun loadFlowableById(name: String): Flowable<DBPlanReseau>
}
