/*
 * Declares one compile-time Boolean flag, FABRIC_ENABLED, set to true.
 */
package fr.torrolix.catp.config

const val FABRIC_ENABLED = true
