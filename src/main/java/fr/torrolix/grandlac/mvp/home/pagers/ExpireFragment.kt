/*
 * Shows the expired tickets from the list held by the shared HomeTranslator. When the view is
 * created, the fragment binds the translator's inUse list. After that, render rebinds from each
 * InUseResult model. Both paths go through bindTickets, which keeps only the tickets for which
 * isExpire is true. Rows get an ExpiredTicketBinding that carries this fragment, so row listeners
 * can push actions through it, and when no ticket is expired a single placeholder row is shown
 * instead.
 */
package fr.torrolix.grandlac.mvp.home.pagers

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.prilara.github.kotlinutilsrecyclerview.GenericAdapter

import fr.torrolix.grandlac.R
import fr.torrolix.grandlac.mvp.home.mvvm.Action
import fr.torrolix.grandlac.mvp.home.mvvm.HomeTranslator
import fr.torrolix.grandlac.mvp.home.mvvm.HomeUiModel
import fr.torrolix.grandlac.ui.base.BaseTranslator
import fr.torrolix.grandlac.ui.base.BaseUiFragment
import fr.torrolix.grandlac.utils.isExpire
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

/**
 * Third tab of "my tickets": the validated tickets that have expired.
 */
class ExpireFragment : BaseUiFragment<Action, HomeUiModel, HomeTranslator>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_ticket_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_tickets).layoutManager = LinearLayoutManager(requireContext())
        bindTickets(translator().inUse)
    }

    override fun render(ui: HomeUiModel) {
        // Any other model type leaves the list as it is.
        if (ui is HomeUiModel.InUseResult) {
            bindTickets(ui.ticket)
        }
    }

    private fun bindTickets(tickets: List<TorrolixTicket>) {
        // For example, with tickets a, b and c where only b is expired, the list shows a single
        // row for b.
        val expired = tickets.filter { it.isExpire() }
        // A new adapter is set on each bind; once the view is gone, view is null and nothing
        // changes.
        view?.findViewById<RecyclerView>(R.id.rv_tickets)?.adapter =
                if (expired.isEmpty()) GenericAdapter(R.layout.layout_no_ticket, listOf(TorrolixTicket()), NoExpiredTicketBinding)
                else GenericAdapter(R.layout.layout_ticket_expired, expired, ExpiredTicketBinding(this))
    }

    /**
     * The translator is scoped to the activity, so every fragment of that activity that asks for
     * it shares one HomeTranslator and its state.
     */
    override fun translator(): HomeTranslator =
            ViewModelProviders.of(requireActivity(), BaseTranslator.Factory).get(HomeTranslator::class.java)

    companion object {
        @JvmStatic
        fun newInstance() = ExpireFragment()
    }
}
