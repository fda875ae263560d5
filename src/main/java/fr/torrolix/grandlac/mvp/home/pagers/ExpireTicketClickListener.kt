/*
 * Turns a tap on an expired ticket row into a FullTicketAction that wraps
 * OpenNewValidTicketDetails for the row's ticket, and pushes it on the fragment's actions stream.
 */
package fr.torrolix.grandlac.mvp.home.pagers

import android.view.View

import fr.torrolix.grandlac.callback.OpenNewValidTicketDetails
import fr.torrolix.grandlac.mvp.home.mvvm.Action
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

/**
 * Tap on an expired ticket row: opens the ticket's details.
 */
internal class ExpireTicketClickListener(private val binding: ExpiredTicketBinding, private val ticket: TorrolixTicket) : View.OnClickListener {
    override fun onClick(view: View) {
        binding.fragment.actions.onNext(Action.FullTicketAction(OpenNewValidTicketDetails(ticket)))
    }
}
