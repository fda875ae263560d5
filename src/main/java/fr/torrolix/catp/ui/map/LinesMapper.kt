/*
 * Wraps a list of line sections, as received, in a GetLine UI model for the map stream.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.LineSection
import io.reactivex.functions.Function

internal object LinesMapper : Function<List<LineSection>, MapUiModel.GetLine> {
    override fun apply(it: List<LineSection>): MapUiModel.GetLine {
        return MapUiModel.GetLine(it)
    }
}
