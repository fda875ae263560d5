/*
 * Marks a date as an arrival or departure time, each value carrying its request parameter text.
 */
package fr.torrolix.catp.repo

enum class DateType(val restParam: String) {
    ARRIVAL("arrival"),
    DEPARTURE("departure");
}
