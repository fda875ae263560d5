/*
 * Holds a marker's category id, category label and own id, compared by value.
 */
package fr.torrolix.catp.utils

data class MarkerProperties(val categoryId: String, val categoryLabel: String, val id: String)
