package fr.torrolix.grandlac.mvp.home.pagers

import android.view.View

import fr.torrolix.grandlac.callback.ActivateTicketEvent
import fr.torrolix.grandlac.mvp.home.mvvm.Action
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

/**
 * Validate button of a remaining ticket row: asks to validate one ticket of that wallet line.
 */
internal class RemainValidTicketListener(private val binding: RemainingTicketBinding, private val product: ProductMyTickets) : View.OnClickListener {
    override fun onClick(view: View) {
        val ticket = TorrolixTicket()
        ticket.mTitleOfTicket = product.productName
        ticket.myTickets = product.myTickets
        binding.fragment.actions.onNext(Action.ValidTicketAction(ActivateTicketEvent(ticket)))
    }
}
