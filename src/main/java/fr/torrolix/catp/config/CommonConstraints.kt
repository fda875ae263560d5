/*
 * Service base URLs read from JVM system properties, falling back to built-in defaults, plus a
 * region radius, two zoom levels and default-selected filter keys.
 */
package fr.torrolix.catp.config

val HERE_GEOCODER_BASE_URL = System.getProperty("here.geocoder.url", "https://geocoder.cit.api.here.com/6.2/")

val HERE_GEOCODER_AUTOCOMPLETE_BASE_URL = System.getProperty("here.autocomplete.url", "https://autocomplete.geocoder.cit.api.here.com/6.2/")

val HERE_GEOCODER_BASE_URL_PLACE = System.getProperty("here.places.url", "https://places.api.here.com/places/v1/")

/**
 * No trailing slash here, unlike the prod URL; ApplicationModule appends one for debug builds.
 */
val PUSH_BASE_URL = System.getProperty("push.base.url", "https://preprod-push.transit.example")
val PUSH_BASE_URL_PROD = System.getProperty("push.base.url.prod", "https://push.transit.example/")


const val CITY_REGION_RADIUS = 20000

const val CITY_ZOOM_LEVEL= 15.0
const val CITY_ZOOM_LEVEL_BIG= 17.0

val selectedByDefaultFilters = listOf("around_label_stop", "around_filter_seller")
