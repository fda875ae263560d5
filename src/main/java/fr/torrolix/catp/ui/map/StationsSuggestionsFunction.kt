/*
 * Wraps each station list in a StationsSuggestions model. Every list from this instance is tagged
 * with the FormEvent given at construction.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.Station
import io.reactivex.functions.Function

class StationsSuggestionsFunction(private val formEvent: FormEvent) : Function<List<Station>, MapUiModel.StationsSuggestions> {

    override fun apply(stations: List<Station>): MapUiModel.StationsSuggestions {
        return MapUiModel.StationsSuggestions(stations, formEvent)
    }
}
