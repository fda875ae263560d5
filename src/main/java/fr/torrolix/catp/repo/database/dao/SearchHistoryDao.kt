/*
 * Keeps search history entries looked up by stopId or by a case-insensitive name pattern,
 * optionally filtered by type, with lists ordered by largest timeStamp first. It has no BaseDao
 * parent; each list query returns a Maybe that queries once when subscribed and ignores later
 * writes.
 */
package fr.torrolix.catp.repo.database.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import fr.torrolix.catp.repo.database.model.DBAddressHistory
import io.reactivex.Maybe

@Dao
interface SearchHistoryDao {
    @Insert(onConflict = REPLACE)
    fun insert(vararg entities: DBAddressHistory)

    @Delete
    fun delete(vararg entities: DBAddressHistory)

    @Update
    fun update(vararg entities: DBAddressHistory)

    /**
     * Removes every row whose stopId equals the argument.
     */
    @Query("DELETE FROM DBAddressHistory WHERE stopId = :addressId")
    fun deleteById(addressId: String)

    @Query("DELETE FROM DBAddressHistory")
    fun deleteAll()

    @Query("SELECT * FROM DBAddressHistory WHERE stopId = :addressId")
    fun loadById(addressId: String): DBAddressHistory?

    @Query("SELECT * FROM DBAddressHistory WHERE UPPER(name) LIKE UPPER(:query) ORDER BY timeStamp DESC")
    fun loadByQuery(query: String): Maybe<List<DBAddressHistory>>

    @Query("SELECT * FROM DBAddressHistory WHERE type = :type ORDER BY timeStamp DESC")
    fun loadByTypeAll(type: String = "around_label_stop"): Maybe<List<DBAddressHistory>>

    /**
     * UPPER on both sides makes the match case-insensitive, and wildcards must be in the query, so
     * '%nord%' finds any name containing 'nord'; without a type argument only 'around_label_stop'
     * rows are returned.
     */
    @Query("SELECT * FROM DBAddressHistory WHERE UPPER(name) LIKE UPPER(:query) AND type = :type ORDER BY timeStamp DESC")
    fun loadByQueryByType(query: String, type: String = "around_label_stop"): Maybe<List<DBAddressHistory>>

    @Query("SELECT * FROM DBAddressHistory ORDER BY timeStamp DESC")
    fun loadAll(): Maybe<List<DBAddressHistory>>
}
