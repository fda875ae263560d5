package fr.torrolix.grandlac.ui.validticket

/**
 * What the inspection view's translator may tell it; it tells nothing yet.
 */
sealed class ValidTicketUiModel
