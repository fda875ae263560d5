/*
 * Mutable holder for both endpoints, timing mode and time; the endpoints default to null, and time
 * has no default and must be given.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.GenericAddress
import java.util.Calendar

data class ItineraryConfig(
    var departureStation: GenericAddress? = null,
    var destinationStation: GenericAddress? = null,
    var timing: ItineraryTiming = ItineraryTiming.TIME_AT_START,
    var time: Calendar
) : MapUiModel()
