/*
 * Divides by 60 and rounds to nearest, so 90 becomes 2.
 */
package fr.torrolix.catp.repo.model

import kotlin.math.roundToInt

fun Int.toMinute(): Int = ((this.toDouble()) / 60).roundToInt()
