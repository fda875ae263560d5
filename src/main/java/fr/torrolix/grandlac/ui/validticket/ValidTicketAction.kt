package fr.torrolix.grandlac.ui.validticket

/**
 * What the inspection view may ask of its translator; it asks nothing yet.
 */
sealed class ValidTicketAction
