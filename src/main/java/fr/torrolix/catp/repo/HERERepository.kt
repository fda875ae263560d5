/*
 * Declares address lookups backed by the HERE service: suggestions and auto-suggestions come back
 * as generic addresses, while a place lookup returns raw HERE place items.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.here.model.HEREPlaceItem
import fr.torrolix.catp.repo.model.GenericAddress
import io.reactivex.Observable

interface HERERepository {
    fun getAutoSuggestions(query: String): Observable<List<GenericAddress>>

    fun getSuggestions(query: String,
                       beginHighlight: String? = null,
                       endHighlight: String? = null): Observable<List<GenericAddress>>

    fun getPlace(query: String): Observable<List<HEREPlaceItem>>
}
