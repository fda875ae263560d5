package fr.torrolix.catp.ui.map

/**
 * Top-level and public, so files in this package use it unqualified as TAG.
 */
const val TAG = "MapActivity"
