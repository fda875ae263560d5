/*
 * Declares one Date extension, formatTime, that accepts a string and returns Unit.
 */
package fr.torrolix.grandlac.utils

import java.util.Date

fun Date.formatTime(date: String) {
}
