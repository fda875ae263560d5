/*
 * Ticket screen states. Init gives two empty lists, and a query gives stations whose names contain
 * it, ignoring case, zipped with suggested addresses. A failure gives one of four error models,
 * chosen by exception type.
 */
package fr.torrolix.catp.ui.ticket

import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.Station

sealed class TicketUiModel {
    class Error(val message: String?) : TicketUiModel()
    class ConnectivityError : TicketUiModel()
    class UnRecognizableResponse : TicketUiModel()
    class ConnectivityTimeout : TicketUiModel()
    class Favorites(val addresses: Station) : TicketUiModel()
    class History(val addresses: Station) : TicketUiModel()
    class Addresses(val stations: List<Station>, val addresses: List<GenericAddress>) : TicketUiModel()
}
