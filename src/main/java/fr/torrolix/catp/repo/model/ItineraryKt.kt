/*
 * Converts timestamp strings with a numeric zone offset into epoch milliseconds using one shared
 * formatter.
 */
@file:JvmName("ItineraryKt")

package fr.torrolix.catp.repo.model

import java.text.SimpleDateFormat
import java.util.Locale

private val timeFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.FRANCE)

fun String.toTimeInMillisecond() = timeFormatter.parse(this).time
