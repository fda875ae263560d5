/*
 * One timetable entry pairing a time string with its label, mapped by Gson.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class Schedule(
    @SerializedName("time") val time: String,
    @SerializedName("label") val label: String
)
