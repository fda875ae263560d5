/*
 * Filters a station list down to names containing a query fixed at construction.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.Station
import io.reactivex.functions.Function

class StationsByNameFunction(private val query: String) : Function<List<Station>, List<Station>> {

    override fun apply(stations: List<Station>): List<Station> {
        // Ignores case by upper-casing both the name and the query, and keeps the input order.
        return stations.filter { it.name.toUpperCase().contains(query.toUpperCase()) }
    }
}
