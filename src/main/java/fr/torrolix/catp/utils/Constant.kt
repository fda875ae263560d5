/*
 * String keys and identifiers shared across the app. Each value must match wherever it is written
 * and later read.
 */
package fr.torrolix.catp.utils

//Key search Stations
const val SEARCH_STATIONS_ONLY = "search_station"
//Key poi Address
const val POI_ADDRESS = "poi_address"
const val EDIT_MODE = "edit_mode"

const val NAVIGATION_POSITION = "fr.torrolix.catp.nagivation_position"

const val PUSH_CHANEL_ID = "fr.torrolix.catp.chanel_push"
const val KEY_REDIRECTION_PUSH_ID = "KEY_REDIRECTION_PUSH_ID"
