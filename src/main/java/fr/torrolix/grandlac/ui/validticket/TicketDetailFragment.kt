/*
 * Shows a validated ticket from the fragment's arguments. When isInValidation holds, it nests a
 * ValidTicketFragment, built from the same arguments, in R.id.ticket_detail_inspection.
 */
package fr.torrolix.grandlac.ui.validticket

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import fr.torrolix.grandlac.R
import fr.torrolix.grandlac.config.Config
import fr.torrolix.grandlac.utils.getValidationText
import fr.torrolix.grandlac.utils.isInValidation
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

/**
 * A validated ticket, given under Config.MY_VALID_TICKET: its name and validity, and, while it is
 * in its validation window, the inspection view to show a controller.
 */
class TicketDetailFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_ticket_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a ticket under Config.MY_VALID_TICKET, the inflated layout stays unfilled.
        val ticket = arguments?.getParcelable<TorrolixTicket>(Config.MY_VALID_TICKET) ?: return
        view.findViewById<TextView>(R.id.ticket_detail_name).text = ticket.mTitleOfTicket
        view.findViewById<TextView>(R.id.ticket_detail_validation).text = ticket.getValidationText()
        // After recreation the child fragment manager restores the nested fragment itself, so the
        // replace runs only on a first creation and no second copy is added.
        if (ticket.isInValidation() && savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                    .replace(R.id.ticket_detail_inspection, ValidTicketFragment.newInstance(arguments))
                    .commit()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = TicketDetailFragment()
    }
}
