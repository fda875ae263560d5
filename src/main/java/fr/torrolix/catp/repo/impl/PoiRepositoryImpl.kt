/*
 * Loads point-of-interest categories from the remote API, records each category label in the
 * shared addressesIcons map, and keeps the last full category list in memory. getPOIDetails reads
 * only that in-memory list, so it emits an error until getPOI has loaded the matching category.
 * getPOIForCategorie fetches selected categories and swaps each returned one into its existing
 * cache slot; categories not already cached are not added.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.PoiRepository
import fr.torrolix.catp.repo.PoiWithCategory
import fr.torrolix.catp.repo.model.PoiCategory
import fr.torrolix.catp.repo.rest.API
import fr.torrolix.catp.utils.addressesIcons
import fr.torrolix.catp.utils.doEach

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.Arrays

object PoiRepositoryImpl : PoiRepository {
    const val TAG = "PoiRI"

    /**
     * Starts empty, is replaced wholesale by getPOI, and is updated slot by slot by
     * getPOIForCategorie.
     */
    private var categoryCache: List<PoiCategory> = emptyList()

    override fun getPOI() =
            API.service.getPOI()
                    .subscribeOn(Schedulers.io())
                    .map { it.response.categs?.doEach { addressesIcons[it.label] = it.label } ?: emptyList() }
                    .doOnNext { categoryCache = it }

    override fun getPOIDetails(categoryId: String, poiId: Int): Observable<PoiWithCategory> {
        val category = categoryCache.find { it.id == categoryId }
        if (category != null) {
            val poi = category.poi.find { it.id == poiId }
            return if (poi != null) {
                Observable.just(PoiWithCategory(poi, category))
            } else {
                Observable.error(RuntimeException("No POI found id :$poiId"))
            }
        }
        // The category is checked before the POI, and both failures are emitted as errors rather
        // than thrown.
        return Observable.error(RuntimeException("No Category found id :$categoryId"))
    }

    override fun getPOIForCategorie(ids: List<String>) =
            getSpecialPOI(ids.toTypedArray())
                    .map { poiCategories -> poiCategories.filter { ids.contains(it.id) } }
                    .doOnNext { list ->
                        list.forEach { category ->
                            categoryCache.indexOfFirst { it.id == category.id }.let { index ->
                                if (index != -1) {
                                    // A copy is edited and then assigned, so a list already handed
                                    // out does not change underneath its holder.
                                    categoryCache = categoryCache
                                            .toMutableList()
                                            .apply {
                                                removeAt(index)
                                                add(index, category)
                                            }
                                }
                            }
                        }
                    }

    private fun getSpecialPOI(ids: Array<String>): Observable<List<PoiCategory>> =
            API.service.getPOI(Arrays.toString(ids))
                    .subscribeOn(Schedulers.io())
                    .map { it.response.categs?.doEach { addressesIcons[it.label] = it.label } ?: emptyList() }

}
