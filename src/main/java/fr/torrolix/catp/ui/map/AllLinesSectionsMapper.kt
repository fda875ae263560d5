/*
 * Wraps a list of line sections in an AllLinesSections UI model, passing the list's size to logLib
 * first.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.LineSection
import fr.torrolix.catp.utils.logLib
import io.reactivex.functions.Function

object AllLinesSectionsMapper : Function<List<LineSection>, MapUiModel.AllLinesSections> {
    override fun apply(it: List<LineSection>): MapUiModel.AllLinesSections {
        it.size.logLib()
        return MapUiModel.AllLinesSections(it)
    }
}
