/*
 * Declares point-of-interest lookups: all categories, categories filtered by an id list, and one
 * point's details paired with its category.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.PoiCategory
import io.reactivex.Observable

interface PoiRepository {
    fun getPOI(): Observable<List<PoiCategory>>

    fun getPOIForCategorie(ids: List<String>): Observable<List<PoiCategory>>

    fun getPOIDetails(categoryId: String, poiId: Int): Observable<PoiWithCategory>
}
