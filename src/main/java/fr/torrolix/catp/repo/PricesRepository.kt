/*
 * Declares retrieval of the full price list as one reactive emission.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.Price
import io.reactivex.Observable

interface PricesRepository {
    fun getAllPrices(): Observable<List<Price>>
}
