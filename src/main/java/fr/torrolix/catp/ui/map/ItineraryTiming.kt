/*
 * Enum with two constants; ItineraryConfig uses TIME_AT_START as its default timing.
 */
package fr.torrolix.catp.ui.map

enum class ItineraryTiming {
    TIME_AT_START,
    TIME_AT_DESTINATION
    ;
}
