package fr.torrolix.catp.ui.trafficinfos

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import fr.torrolix.catp.R
import fr.torrolix.catp.adapter.GenericAdapter
import fr.torrolix.catp.repo.model.Line
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiFragment
import fr.torrolix.catp.utils.rootView
import fr.torrolix.catp.utils.setLineColors
import fr.torrolix.catp.utils.snack
import fr.torrolix.grandlac.views.LastSpaceDecoration
import kotlinx.android.synthetic.main.fragment_alerts.*
import kotlinx.android.synthetic.main.item_alerts.view.*

class AlertFragment : BaseUiFragment<TrafficInfosAction, TrafficInfosUIModel, TrafficInfosTranslator>() {
    companion object {
        const val SUBSCRIPTION_ON = "fr.torrolix.share_preference.subscription_on"
        const val SUBSCRIPTION_SHARE = "fr.torrolix.share_preference.subscription"
        fun newInstance() = AlertFragment()
    }

    override fun getLayoutId() = R.layout.fragment_alerts

    override fun render(ui: TrafficInfosUIModel) {

        when (ui) {
            is TrafficInfosUIModel.GetAllLinesResult   -> {
            }
            is TrafficInfosUIModel.ConnectivityError   -> {
                refresh.isRefreshing = false
                snack(requireActivity().rootView, "Connection error!!")
            }
            is TrafficInfosUIModel.SubscribeLineModel -> {
                // Reload the statuses after a change so each row's switch matches the result.
                addAction(TrafficInfosAction.GetSubscriptionStatus())
            }
            is TrafficInfosUIModel.DiscribeLineModel -> {
                addAction(TrafficInfosAction.GetSubscriptionStatus())
            }

            is TrafficInfosUIModel.GetLinesStatus -> {
                // The adapter is built once; later status results refresh its data in place.
                if (rv_alerts.adapter == null) {
                    rv_alerts.adapter = GenericAdapter(R.layout.item_alerts, ui.lines) { item: Line, index: Int ->
                        containerView.tv_line.setLineColors(item.color)
                        containerView.tv_line.text = item.lineId
                        // Detach the old listener before setting the state, so binding a recycled
                        // row does not send a subscribe or unsubscribe action.
                        containerView.btn_switch_item.setOnCheckedChangeListener(null)
                        containerView.btn_switch_item.isChecked = item.registered
                        containerView.btn_switch_item.setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked)
                                addAction(TrafficInfosAction.SubscribeLine(item.lineId, index))
                            else
                                addAction(TrafficInfosAction.UnSubscribeLine(item.lineId, index))
                        }
                    }
                } else {
                    @Suppress("UNCHECKED_CAST")
                    (rv_alerts.adapter as? GenericAdapter<Line>)?.apply {
                        update(ui.lines, true)
                    }
                }
                // Receiving statuses means alerts are active, so show the list and remember the on
                // state.
                switcher.displayedChild = 1
                storeSubscriptionActivation(true)
            }
            is TrafficInfosUIModel.UnSubscribeAll -> {
                storeSubscriptionActivation(false)
                switcher.displayedChild = 0
            }
            is TrafficInfosUIModel.Loading             -> refresh.isRefreshing = ui.isLoading

            is TrafficInfosUIModel.Error               -> {
                refresh.isRefreshing = false
            }
            is TrafficInfosUIModel.ConnectivityTimeout -> {
                refresh.isRefreshing = false
            }
            else -> {}
        }

    }

    // Scoped to the activity, so other fragments of the same activity share this translator.
    override fun translator() = ViewModelProviders.of(requireActivity(), BaseTranslator.Factory)[TrafficInfosTranslator::class.java]


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Swipe-to-refresh is off; the spinner only shows loading progress.
        refresh.isEnabled = false
        // Restore the switch before attaching its listener, so the restore does not send a
        // duplicate status request.
        btn_switch.isChecked = isSubscriptionon()
        btn_switch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                addAction(TrafficInfosAction.GetSubscriptionStatus())
            }
            if (isChecked.not()) {
                storeSubscriptionActivation(false)
                switcher.displayedChild = 0
            }
        }
        if (isSubscriptionon()) {
            addAction(TrafficInfosAction.GetSubscriptionStatus())
        }

        rv_alerts.addItemDecoration(LastSpaceDecoration(resources.getDimensionPixelOffset(R.dimen.dim_margin_default)))
        rv_alerts.layoutManager = LinearLayoutManager(requireContext())
    }

    // Reads false until a value has been stored.
    private fun isSubscriptionon() = requireActivity().getSharedPreferences(SUBSCRIPTION_SHARE, Context.MODE_PRIVATE).getBoolean(SUBSCRIPTION_ON, false)

    private fun storeSubscriptionActivation(isOn: Boolean) {
        val editor = requireActivity().getSharedPreferences(SUBSCRIPTION_SHARE, Context.MODE_PRIVATE).edit()
        editor.putBoolean(SUBSCRIPTION_ON, isOn)
        // apply() writes to disk in the background without reporting failure.
        editor.apply()
    }
}
