/*
 * Reads, saves and deletes favorite addresses through the database's searchFavoriteDao, and turns
 * each stored row into a GenericAddress. Save and delete work runs inside fromCallable, so the
 * database is touched only when a caller subscribes, and it runs on the IO scheduler. Deleting one
 * favorite reloads the list for the same query.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.repo.AddressFavoriteRepository
import fr.torrolix.catp.repo.database.model.DBAddressFavorite
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.utils.getContextApp
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Date

object AddressFavoriteRepositoryImpl : AddressFavoriteRepository {

    const val TAG = "AddressFavoriteRImpl"

    override fun getSearchFavorite(query: String?, stationsOnly: Boolean): Observable<List<GenericAddress>> {
        // A null query loads all rows. Any other query, even an empty one, is wrapped in %
        // wildcards, so "" becomes "%%".
        return ( if (query != null) {
            // stationsOnly passes the type "around_label_stop" to the DAO.
            if(stationsOnly)
                ScoopApplication.context.database.searchFavoriteDao().loadByQueryByType("%$query%", "around_label_stop")
            else
                ScoopApplication.context.database.searchFavoriteDao().loadByQuery("%$query%")
        } else {
            if(stationsOnly)
                ScoopApplication.context.database.searchFavoriteDao().loadByTypeAll("around_label_stop")
            else
                ScoopApplication.context.database.searchFavoriteDao().loadAll()
        })
            .subscribeOn(Schedulers.io())
            .map { favorites -> favorites.map { GenericAddress(it) } }
            .toObservable()
    }

    override fun saveFavorite(address: GenericAddress): Observable<GenericAddress> {
        return Observable.fromCallable {
            // The timestamp is read when the callable runs at subscription, not when saveFavorite
            // is called.
            val favorite = DBAddressFavorite(
                stopId = address.stopId,
                name = address.name,
                latitude = address.latitude,
                longitude = address.longitude,
                type = address.type,
                timeStamp = Date().time
            )
            ScoopApplication.context.database.searchFavoriteDao().insert(favorite)
            // Built from the stored row, not returned as the input address.
            GenericAddress(favorite)
        }
            .subscribeOn(Schedulers.io())
    }

    override fun deleteFavorite(address: GenericAddress, query: String?): Observable<List<GenericAddress>> {
        // Rows are deleted by stopId, and andThen starts the reload only after the delete
        // completes.
        return Completable.fromCallable { ScoopApplication.context.database.searchFavoriteDao().deleteById(address.stopId) }
            .andThen(getSearchFavorite(query))
            .subscribeOn(Schedulers.io())
    }

    override fun deleteAllFavorite(): Completable {
        return Completable.fromCallable { getContextApp().database.searchFavoriteDao().deleteAll() }
            .subscribeOn(Schedulers.io())
    }
}
