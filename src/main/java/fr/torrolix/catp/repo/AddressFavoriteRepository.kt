/*
 * Declares reactive operations on favourite addresses: searching them, optionally by text query or
 * stations only, saving one, and deleting one or all of them.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.GenericAddress
import io.reactivex.Completable
import io.reactivex.Observable

interface AddressFavoriteRepository {
    fun getSearchFavorite(query: String? = null, stationsOnly: Boolean = false): Observable<List<GenericAddress>>

    fun saveFavorite(address: GenericAddress): Observable<GenericAddress>

    fun deleteFavorite(address: GenericAddress, query: String? = null): Observable<List<GenericAddress>>

    fun deleteAllFavorite(): Completable
}
