/*
 * Gson-mapped timetable holding the schedule entries and terminus list, each declared with an
 * empty-list default.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class ScheduleFull(
    @SerializedName("horaire") val schedule: List<Schedule> = listOf(),
    @SerializedName("terminus") val terminus: List<Terminus> = listOf()
)
