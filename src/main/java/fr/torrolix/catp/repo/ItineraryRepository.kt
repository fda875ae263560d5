/*
 * Declares an itinerary search between two addresses, with a Long date read as an arrival or
 * departure time according to DateType.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.ItineraryResponse
import io.reactivex.Observable

interface ItineraryRepository {
    fun getItinerary(departure: GenericAddress, arrival: GenericAddress, date: Long, dateType: DateType): Observable<List<ItineraryResponse>>
}
