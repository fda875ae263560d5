/*
 * Ticket screen inputs: opening the screen, or a query to search stations and addresses with.
 */
package fr.torrolix.catp.ui.ticket

sealed class TicketAction {
    class Init : TicketAction()
    class Suggestion(val query: String) : TicketAction()
}
