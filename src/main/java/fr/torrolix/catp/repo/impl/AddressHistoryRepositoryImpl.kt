/*
 * Keeps the address search history in the database through searchHistoryDao and hands rows back as
 * GenericAddress objects. Saving and deleting are deferred with fromCallable until subscription
 * and run on the IO scheduler. A single deletion is chained to a reload of the history for the
 * caller's query, so one stream yields the updated list.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.repo.AddressHistoryRepository
import fr.torrolix.catp.repo.database.model.DBAddressHistory
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.utils.getContextApp
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Date

object AddressHistoryRepositoryImpl : AddressHistoryRepository {

    const val TAG = "AddressHistoryRImpl"

    override fun getSearchHistory(query: String?, stationsOnly: Boolean): Observable<List<GenericAddress>> {
        // Only null loads the unfiltered history. A non-null query, including an empty one,
        // becomes a pattern with % on both sides.
        return ( if (query != null) {
            // When stationsOnly is true, the DAO also receives the type "around_label_stop".
            if(stationsOnly)
                ScoopApplication.context.database.searchHistoryDao().loadByQueryByType("%$query%", "around_label_stop")
            else
                ScoopApplication.context.database.searchHistoryDao().loadByQuery("%$query%")
        } else {
            if(stationsOnly)
                ScoopApplication.context.database.searchHistoryDao().loadByTypeAll("around_label_stop")
            else
                ScoopApplication.context.database.searchHistoryDao().loadAll()
        })
            .subscribeOn(Schedulers.io())
            .map { histories -> histories.map { GenericAddress(it) } }
            .toObservable()
    }

    override fun saveHistory(address: GenericAddress): Observable<GenericAddress> {
        return Observable.fromCallable {
            // Date().time is evaluated inside the callable, so each subscription stamps the row
            // with its own time.
            val history = DBAddressHistory(
                stopId = address.stopId,
                name = address.name,
                latitude = address.latitude,
                longitude = address.longitude,
                type = address.type,
                timeStamp = Date().time
            )

            ScoopApplication.context.database.searchHistoryDao().insert(history)
            // Returns an address built from the history row just inserted.
            GenericAddress(history)
        }
            .subscribeOn(Schedulers.io())
    }

    override fun deleteHistory(address: GenericAddress, query: String?): Observable<List<GenericAddress>> {
        // The reload runs only after deleteById by stopId finishes, because andThen waits for
        // completion.
        return Completable.fromCallable { ScoopApplication.context.database.searchHistoryDao().deleteById(address.stopId) }
            .andThen(getSearchHistory(query))
            .subscribeOn(Schedulers.io())
    }

    override fun deleteAllHistorics(): Completable {
        return Completable.fromCallable { getContextApp().database.searchHistoryDao().deleteAll() }
            .subscribeOn(Schedulers.io())
    }
}
