/*
 * Requests itineraries between two addresses from the REST service and returns the list held in
 * its response.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.DateType
import fr.torrolix.catp.repo.ItineraryRepository
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.ItineraryResponse
import fr.torrolix.catp.repo.rest.API

import io.reactivex.Observable

object ItineraryRepositoryImpl: ItineraryRepository {

    const val TAG = "ItineraryRI"

    override fun getItinerary(departure: GenericAddress
                      , arrival: GenericAddress
                      , date: Long
                      , dateType: DateType): Observable<List<ItineraryResponse>> =
            API.service.getIitineraries("[${departure.latitude},${departure.longitude}]",
                    "[${arrival.latitude},${arrival.longitude}]",
                    departure.name,
                    arrival.name,
                    date,
                    dateType.restParam
            ).map { it.response }

}
