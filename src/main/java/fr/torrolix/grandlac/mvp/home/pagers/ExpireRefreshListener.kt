package fr.torrolix.grandlac.mvp.home.pagers

import android.view.View

import fr.torrolix.grandlac.mvp.home.mvvm.Action

/**
 * Refresh button of an expired ticket row: asks for the wallet again.
 */
internal class ExpireRefreshListener(private val binding: ExpiredTicketBinding) : View.OnClickListener {
    override fun onClick(view: View) {
        binding.fragment.actions.onNext(Action.RefreshTicket())
    }
}
