/*
 * Holds one upcoming departure at a stop and builds a label for its expected departure time. It
 * can be built from either of two REST payload shapes. Both secondary constructors turn missing
 * text fields into empty strings. Both treat the realtime flag as true unless the payload
 * explicitly says false. The label method is the only behaviour, and it reads
 * ScoopApplication.context, so it needs that context to be set.
 */
package fr.torrolix.catp.repo.model

import fr.torrolix.catp.R
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.config.TIMEZONE_DEFAULT
import fr.torrolix.catp.repo.rest.model.RestRealtimeData
import fr.torrolix.catp.repo.rest.model.RestSiriRealtime
import fr.torrolix.catp.utils.formatTime
import fr.torrolix.catp.utils.getRealTimeDate
import java.text.ParseException
import java.util.Calendar

data class RealtimeData(
    val lineRef: String,
    val line: Line,
    val destinationName: String,
    val publishedLineName: String,
    val aimedDepartureTime: String,
    val expectedDepartureTime: String,
    val vehicleAtStop: String?,
    val departureStatus: String?,
    val arrivalStatus: String?,
    val latitude: Double?,
    val longitude: Double?,
    val hasTrafficInfo: Boolean = false,
    val realtime: Boolean
) {

    /**
     * Builds from the plain realtime payload: the line id and the name come from the nested line,
     * and the vehicle status and position fields are left null.
     */
    constructor(restRealtime: RestRealtimeData): this(
        lineRef = restRealtime.line.lineId,
        line = restRealtime.line,
        destinationName = restRealtime.destinationName,
        publishedLineName = restRealtime.line.name ?: "",
        aimedDepartureTime = restRealtime.aimedDepartureTime ?: "",
        expectedDepartureTime = restRealtime.expectedDepartureTime ?: "",
        vehicleAtStop = null,
        departureStatus = null,
        arrivalStatus = null,
        latitude = null,
        longitude = null,
        hasTrafficInfo = false,
        realtime = restRealtime.realtime != false
    )

    constructor(restSiri: RestSiriRealtime): this(
        lineRef = restSiri.lineRef ?: "",
        line = restSiri.line,
        destinationName = restSiri.destinationName ?: "",
        publishedLineName = restSiri.publishedLineName ?: "",
        aimedDepartureTime = restSiri.aimedDepartureTime ?: "",
        expectedDepartureTime = restSiri.expectedDepartureTime ?: "",
        vehicleAtStop = restSiri.vehicleAtStop,
        departureStatus = restSiri.departureStatus,
        arrivalStatus = restSiri.arrivalStatus,
        latitude = restSiri.vehicleLocation?.latitude?.takeIf { it.isNotEmpty() }?.toDouble(),
        longitude = restSiri.vehicleLocation?.longitude?.takeIf { it.isNotEmpty() }?.toDouble(),
        hasTrafficInfo = false,
        realtime = restSiri.realtime != false
    )

    /**
     * Realtime entries give a minute countdown from now, and other entries give a clock time from
     * formatTime; a ParseException from either step yields an empty label.
     */
    fun getRealTimeLabel(): String {
        return try {
            val realTimeDate = expectedDepartureTime.getRealTimeDate()
            if (realtime) {
                val depart: Calendar = Calendar.getInstance(TIMEZONE_DEFAULT)
                depart.timeInMillis = realTimeDate.time
                val date = Calendar.getInstance(TIMEZONE_DEFAULT)
                // Integer division truncates: 90 seconds away gives 1, 59 seconds gives 0, and a
                // departure already past gives a negative value.
                val time = ((depart.time.time - date.time.time) / 1000 / 60)
                val min = ScoopApplication.context.getString(R.string.common_time_min)
                // Zero or negative minutes show a separate string resource instead of a minute
                // count, so a label never reads "0 min".
                if (time <= 0) {
                    ScoopApplication.context.getString(R.string.horaires_prochains_passages_results_horaires_0_time)
                } else {
                    "$time $min"
                }
            } else {
                formatTime(realTimeDate)
            }
        } catch (e: ParseException) {
            ""
        }
    }
}
