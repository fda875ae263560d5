/*
 * Fetches all prices from the remote API without caching or setting a scheduler, giving an empty
 * list when the response or its prices are null.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.PricesRepository
import fr.torrolix.catp.repo.model.Price
import fr.torrolix.catp.repo.rest.API

import io.reactivex.Observable

object PricesRepositoryImpl : PricesRepository {
    override fun getAllPrices() =
        API.service.getAllPrices()
            .map { it.response?.prices ?: mutableListOf() }

}
