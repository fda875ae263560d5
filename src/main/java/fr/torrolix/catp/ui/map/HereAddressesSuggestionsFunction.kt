/*
 * Wraps each address list in a HereAddressesSuggestions model. Every list from this instance is
 * tagged with the same FormEvent given at construction.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.GenericAddress
import io.reactivex.functions.Function

class HereAddressesSuggestionsFunction(private val formEvent: FormEvent) : Function<List<GenericAddress>, MapUiModel.HereAddressesSuggestions> {

    override fun apply(addresses: List<GenericAddress>): MapUiModel.HereAddressesSuggestions {
        return MapUiModel.HereAddressesSuggestions(addresses, formEvent)
    }
}
