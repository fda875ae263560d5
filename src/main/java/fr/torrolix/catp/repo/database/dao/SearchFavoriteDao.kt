/*
 * Stores favorite entries looked up by stopId or by a case-insensitive name pattern, optionally
 * filtered by type, with lists ordered by largest timeStamp first. It stands alone without
 * BaseDao, and each list query returns a Maybe that runs once on subscription and does not watch
 * later changes.
 */
package fr.torrolix.catp.repo.database.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import fr.torrolix.catp.repo.database.model.DBAddressFavorite
import io.reactivex.Maybe

@Dao
interface SearchFavoriteDao {
    @Insert(onConflict = REPLACE)
    fun insert(vararg entities: DBAddressFavorite)

    @Delete
    fun delete(vararg entities: DBAddressFavorite)

    @Update
    fun update(vararg entities: DBAddressFavorite)

    /**
     * The argument is compared with the stopId column.
     */
    @Query("DELETE FROM DBAddressFavorite WHERE stopId = :addressId")
    fun deleteById(addressId: String)

    @Query("DELETE FROM DBAddressFavorite")
    fun deleteAll()

    @Query("SELECT * FROM DBAddressFavorite WHERE stopId = :stopId")
    fun loadById(stopId: String): DBAddressFavorite?

    @Query("SELECT * FROM DBAddressFavorite WHERE UPPER(name) LIKE UPPER(:query) ORDER BY timeStamp DESC")
    fun loadByQuery(query: String): Maybe<List<DBAddressFavorite>>

    @Query("SELECT * FROM DBAddressFavorite WHERE type = :type ORDER BY timeStamp DESC")
    fun loadByTypeAll(type: String = "around_label_stop"): Maybe<List<DBAddressFavorite>>

    /**
     * Callers supply their own wildcards: 'gare' matches only a name equal to it ignoring case,
     * while '%gare%' matches any name containing it; omitting type keeps only 'around_label_stop'
     * rows.
     */
    @Query("SELECT * FROM DBAddressFavorite WHERE UPPER(name) LIKE UPPER(:query) AND type = :type ORDER BY timeStamp DESC")
    fun loadByQueryByType(query: String, type: String = "around_label_stop"): Maybe<List<DBAddressFavorite>>

    @Query("SELECT * FROM DBAddressFavorite ORDER BY timeStamp DESC")
    fun loadAll(): Maybe<List<DBAddressFavorite>>
}
