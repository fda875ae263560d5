/*
 * Reads and writes DBPlanLine rows matched on the name column, through blocking loads on the
 * calling thread or Flowable streams that re-emit after any change to the table.
 */
package fr.torrolix.catp.repo.database.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import fr.torrolix.catp.repo.database.model.DBPlanLine
import io.reactivex.Flowable

@Dao
interface PlanLineDao: BaseDao<DBPlanLine> {
    @Insert(onConflict = REPLACE)
    override fun insert(vararg entities: DBPlanLine)

    @Delete
    fun delete(vararg entities: DBPlanLine)

    @Update
    fun update(vararg entities: DBPlanLine)

    @Query("SELECT * FROM DBPlanLine")
    fun loadAll(): Array<DBPlanLine>

    /**
     * Despite its name this filters on name and returns null when no row has that name.
     */
    @Query("SELECT * FROM DBPlanLine WHERE name = :name")
    fun loadById(name: String): DBPlanLine?

    @Query("SELECT * FROM DBPlanLine")
    fun loadFlowableAll(): Flowable<Array<DBPlanLine>>

    /**
     * Stays silent until a row with this name exists; Room drops null results for a non-null
     * Flowable.
     */
    @Query("SELECT * FROM DBPlanLine WHERE name = :name")
    fun loadFlowableById(name: String): Flowable<DBPlanLine>
}
