/*
 * Carries both realtime flags from a reply that reported an error.
 */
package fr.torrolix.catp.repo.impl

class RealTimeSearchException(val realtimeError: Boolean?, val realtimeEmpty: Boolean?) : Exception()
