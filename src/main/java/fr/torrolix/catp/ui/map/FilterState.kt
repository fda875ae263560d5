/*
 * Enum with three constants and no fields, compared by identity.
 */
package fr.torrolix.catp.ui.map

enum class FilterState {
    SELECTED,
    UNSELECTED,
    LOADING
}
