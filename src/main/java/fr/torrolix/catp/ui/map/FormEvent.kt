/*
 * Enum with four constants that carry no data or methods.
 */
package fr.torrolix.catp.ui.map

enum class FormEvent {
    TIMING,
    DEPATURE,
    ARRIVAL,
    TIME
}
