package fr.torrolix.catp.config

const val HERE_GEOCODER_BASE_URL = "https://geocoder.cit.api.here.com/6.2/"

const val HERE_GEOCODER_AUTOCOMPLETE_BASE_URL = "https://autocomplete.geocoder.cit.api.here.com/6.2/"

const val HERE_GEOCODER_BASE_URL_PLACE = "https://places.api.here.com/places/v1/"

/**
 * No trailing slash here; the debug push base URL appends one, because Retrofit base URLs must end
 * in "/".
 */
const val PUSH_BASE_URL = "https://preprod-push.transit.example"
const val PUSH_BASE_URL_PROD = "https://push.transit.example/"


const val CITY_REGION_RADIUS = 20000

const val CITY_ZOOM_LEVEL= 15.0
const val CITY_ZOOM_LEVEL_BIG= 17.0

val selectedByDefaultFilters = listOf("around_label_stop", "around_filter_seller")
