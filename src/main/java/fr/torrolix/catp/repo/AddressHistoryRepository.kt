/*
 * Declares the same reactive operations for address search history: a lookup filtered by query or
 * stations only, saving an entry, and removing one entry or all of them.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.GenericAddress
import io.reactivex.Completable
import io.reactivex.Observable

interface AddressHistoryRepository {

    fun getSearchHistory(query: String? = null, stationsOnly: Boolean = false): Observable<List<GenericAddress>>

    fun saveHistory(address: GenericAddress): Observable<GenericAddress>

    fun deleteHistory(address: GenericAddress, query: String? = null): Observable<List<GenericAddress>>

    fun deleteAllHistorics(): Completable

}
