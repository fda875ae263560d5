/*
 * Feature flags, default time zone, API base URL, preferences name and city coordinates with a
 * bounding box.
 */
package fr.torrolix.catp.config

import java.util.TimeZone

const val PUSH_ENABLED = true
const val TICKET_ENABLED = true

const val GTFS_REALTIME = true

val TIMEZONE_DEFAULT = TimeZone.getTimeZone("Europe/Paris")!!


val SCOOP_BASE_URL=System.getProperty("scoop.base.url", "https://transit-api.example/")


val SHARED_PREFRENCES="fr.torrolix.tarn_preferences"

const val CITY_LATITUDE = 43.927084
const val CITY_LONGITUDE = 2.146267

/**
 * Bounds are the centre ±0.09° latitude and ±0.124526° longitude, e.g. 43.927084 − 0.09 =
 * 43.837084.
 */
const val CITY_LATITUDE_MIN = 43.837084
const val CITY_LONGITUDE_MIN = 2.021741

const val CITY_LATITUDE_MAX = 44.017084
const val CITY_LONGITUDE_MAX = 2.270793
