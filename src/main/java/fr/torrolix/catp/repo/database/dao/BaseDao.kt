/*
 * Shared Room write methods for entity DAOs; the single-entity insert keeps the default abort
 * strategy, so a duplicate key throws.
 */
package fr.torrolix.catp.repo.database.dao

import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Update

interface BaseDao<in T: Any> {
    @Insert
    fun insert(entity: T)

    @Insert
    fun insert(vararg entities: T)

    @Update
    fun update(entity: T)

    @Delete
    fun delete(entity: T)
}
