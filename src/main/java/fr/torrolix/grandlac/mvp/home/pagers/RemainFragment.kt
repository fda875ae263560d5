/*
 * Lists the wallet lines still to use, fed by the shared HomeTranslator's toUse stream rather than
 * by render, which ignores every model. Once the view exists, each emission is moved to the main
 * thread and rebuilds the list adapter through bindTickets. The subscription is kept in
 * disposables and cleared when the view is destroyed. Rows use RemainingTicketBinding, whose
 * listeners push actions through this fragment, and an empty emission shows one placeholder row.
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
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * Second tab of "my tickets": the tickets still to use, each with its count and a validate button.
 */
class RemainFragment : BaseUiFragment<Action, HomeUiModel, HomeTranslator>() {

    /**
     * Holds the subscription made for each view; clear, unlike dispose, leaves it able to take a
     * new subscription when the view is created again.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_ticket_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_tickets).layoutManager = LinearLayoutManager(requireContext())
        // Emissions are observed on the main thread because bindTickets touches views.
        translator().toUse
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bindTickets(it) }
                .addTo(disposables)
    }

    private fun bindTickets(tickets: List<ProductMyTickets>) {
        view?.findViewById<RecyclerView>(R.id.rv_tickets)?.adapter =
                if (tickets.isEmpty()) GenericAdapter(R.layout.layout_no_ticket, listOf(TorrolixTicket()), NoRemainingTicketBinding)
                else GenericAdapter(R.layout.layout_ticket_remain, tickets, RemainingTicketBinding(this))
    }

    override fun render(ui: HomeUiModel) {
    }

    /**
     * The translator is scoped to the activity, so the tabs of that activity read the same toUse
     * stream.
     */
    override fun translator(): HomeTranslator =
            ViewModelProviders.of(requireActivity(), BaseTranslator.Factory).get(HomeTranslator::class.java)

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, emissions would keep reaching bindTickets after the view is gone, and a
        // recreated view would add a second subscription.
        disposables.clear()
    }

    companion object {
        @JvmStatic
        fun newInstance() = RemainFragment()
    }
}
