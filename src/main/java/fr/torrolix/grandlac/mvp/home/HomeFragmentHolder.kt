/*
 * Runs the home ticket wallet screen: a three-page pager of valid, remaining and expired tickets,
 * alongside the map handled by the base class. Presenter callbacks from HomeView are turned into
 * Action values pushed into a PublishSubject that the activity-scoped HomeTranslator consumes, and
 * each HomeUiModel it emits is rendered on the main thread. Rendering drives refresh, navigation
 * to ticket details or the shop, and ticket validation, which either goes through QR scanning or a
 * confirmation dialog that calls the presenter. The translator must be wired in onViewCreated
 * before the first wallet refresh, and its subscriptions are cleared in onDestroyView.
 */
package fr.torrolix.grandlac.mvp.home

import android.Manifest
import android.accounts.NetworkErrorException
import android.app.AlertDialog
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import fr.torrolix.grandlac.App
import fr.torrolix.grandlac.R
import fr.torrolix.grandlac.callback.ActivateTicketEvent
import fr.torrolix.grandlac.callback.OpenNewValidTicketDetails
import fr.torrolix.grandlac.config.Config
import fr.torrolix.grandlac.config.NavigationDrawerItem
import fr.torrolix.grandlac.fragments.AbstractMapFragment
import fr.torrolix.grandlac.helper.AppUtils
import fr.torrolix.grandlac.helper.AudioPlayer
import fr.torrolix.grandlac.helper.ConfigurationHelper
import fr.torrolix.grandlac.helper.DilaogHelper
import fr.torrolix.grandlac.helper.FeaturesHelper
import fr.torrolix.grandlac.helper.LoginHelper
import fr.torrolix.grandlac.mvp.home.mvvm.Action
import fr.torrolix.grandlac.mvp.home.mvvm.HomeTranslator
import fr.torrolix.grandlac.mvp.home.mvvm.HomeUiModel
import fr.torrolix.grandlac.mvp.home.pagers.ExpireFragment
import fr.torrolix.grandlac.mvp.home.pagers.RemainFragment
import fr.torrolix.grandlac.mvp.home.pagers.VavFragment
import fr.torrolix.grandlac.mvp.productlist.ProductFragment
import fr.torrolix.grandlac.mvp.qrvalidation.QRValidationFragment
import fr.torrolix.grandlac.ui.base.BaseTranslator
import fr.torrolix.grandlac.ui.validticket.TicketDetailFragment
import fr.torrolix.grandlac.utils.getDate
import fr.torrolix.grandlac.utils.log
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

import java.util.Date

class HomeFragmentHolder : AbstractMapFragment<HomeView, HomePresenter, HomeFragment.OnFragmentInteractionListener>(), HomeView {

    companion object {
        const val TAG = "HomeFragmentHolder"

        /**
         * Argument key holding the pager index to open first; onViewCreated ignores it when absent
         * (-1) or when it is 3 or more.
         */
        const val KEY_NAVIGATION = "fr.torrolix.ticket.key-navigation"

        /**
         * 3 × 60 × 1000 ms; validating a ticket whose start date is within this window asks for
         * confirmation first.
         */
        private const val THREE_MINS_MILLE_SEC = 180000

        @JvmStatic
        @JvmOverloads
        fun newInstance(bundle: Bundle? = null): HomeFragmentHolder {
            val fragment = HomeFragmentHolder()

            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Scoped to the activity, not the fragment, so the same HomeTranslator outlives view
     * recreation; first access calls requireActivity, which throws if the fragment is detached.
     */
    private val translator by lazy {
        ViewModelProviders.of(requireActivity(), BaseTranslator.Factory).get(HomeTranslator::class.java)
    }

    /**
     * A PublishSubject drops items emitted while nothing subscribes, which is why initTranslator
     * runs before the first presenter call.
     */
    private val actions = PublishSubject.create<Action>()

    /**
     * Cleared rather than disposed in onDestroyView, so the same container accepts new
     * subscriptions when the view is recreated.
     */
    private val disposables = CompositeDisposable()

    override fun updateNonMapUI() {
        fabToMap.setImageResource(R.drawable.picto_button_map_v2)
    }

    override fun updateMapUI() {
        fabToMap.setImageResource(R.drawable.picto_button_ticket_new)
    }

    /**
     * Pages are nested through childFragmentManager; the fixed count of 3 must match the three tab
     * icons set in onViewCreated and the navigation < 3 check, and any other position falls back
     * to the valid-ticket page.
     */
    inner class Adapter : FragmentPagerAdapter(childFragmentManager) {
        override fun getItem(pos: Int): Fragment {
            when (pos) {
                0 -> return VavFragment.newInstance()
                1 -> return RemainFragment.newInstance()
                2 -> return ExpireFragment.newInstance()
                else -> return VavFragment.newInstance()
            }
        }

        /**
         * Positions outside 0..2 get no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return getString(R.string.common_menu_valide)
                1 -> return getString(R.string.common_menu_remainingticket)
                2 -> return getString(R.string.common_menu_expired)
            }
            return null
        }

        override fun getCount(): Int {
            return 3;
        }
    }

    /**
     * Null lists are replaced by an empty list so the translator always receives a list.
     */
    override fun updatedToUserWallet(productMyTickets: List<ProductMyTickets>?) {
        actions.onNext(Action.SendToUse(productMyTickets ?: listOf()))
    }

    /**
     * After a failed validation the translator is asked to refresh so the wallet shows the current
     * state.
     */
    override fun showMessageErrorValidationImpossible() {
        displaySnakeBar(getString(R.string.common_alert_error))
        actions.onNext(Action.RefreshTicket())
    }

    override fun showListOfTicket(listTickets: List<ProductMyTickets>?) {
        actions.onNext(Action.SendToUse(listTickets ?: listOf()))
    }

    /**
     * A null or empty list sent here leads render to switch to page 1 once the translator answers
     * with an empty InUseResult.
     */
    override fun updatedInUserWallet(inUseWallet: ArrayList<TorrolixTicket>?) {


        actions.onNext(Action.SendInUse(inUseWallet ?: listOf()))
    }

    override fun showMessageError() {
        displaySnakeBar(getString(R.string.common_alert_error))
        // No throwable is passed, so setupError does not switch to offline mode for this generic
        // error.
        actions.onNext(Action.SendError())
    }

    /**
     * On success the wallet is refreshed, a sound plays and the pager scrolls to page 0, the valid
     * tickets.
     */
    override fun showMessageSuccess() {
        displaySnakeBar(resources.getString(R.string.succes_validate_ticket))
        actions.onNext(Action.RefreshTicket())

        val sound = AudioPlayer()
        sound.play(activity, R.raw.ibeacon)

        view!!.findViewById<ViewPager>(R.id.pager_ticket).setCurrentItem(0, true)


    }

    override fun showNoNetworkError() {
        displaySnakeBar(getString(R.string.common_alert_network_error))
        // setupError only checks the exception type, not this message, to trigger offline
        // initialisation.
        actions.onNext(Action.SendError(NetworkErrorException("Not Connected")))
    }

    /**
     * Each model maps to one UI step; an InUseResult with tickets does nothing, while an empty one
     * moves to the remaining-tickets page.
     */
    private fun render(ui: HomeUiModel) {

        when (ui) {

            is HomeUiModel.GotoFullTicket -> gotoFullTicket(ui.item)
            is HomeUiModel.GotoValidTicket -> validTicket(ui.item)
            is HomeUiModel.Refresh -> refreshTicket()
            is HomeUiModel.NavigateToShop -> gotoShop()
            is HomeUiModel.Error -> setupError(ui.throwable)
            is HomeUiModel.Loading -> view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = ui.isLoading
            is HomeUiModel.InUseResult -> if (ui.ticket.isEmpty()) {
                view!!.findViewById<ViewPager>(R.id.pager_ticket).setCurrentItem(1, true)
            }
        }
    }

    /**
     * Any error stops the refresh spinner; a NetworkErrorException also feeds InitOffLine back
     * into the same action stream.
     */
    private fun setupError(error: Throwable) {


        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        if (error is NetworkErrorException) {
            actions.onNext(Action.InitOffLine())
        }
    }

    /**
     * Same reload as the first display and pull-to-refresh, here triggered by the translator.
     */
    private fun refreshTicket() {
        presenter.updateWalletInBackground(requireContext())
    }

    override fun createPresenter(): HomePresenter = HomePresenter()

    override fun getMenuItem(): NavigationDrawerItem = NavigationDrawerItem.MENU_HOME

    override fun getTitle(): Int? = R.string.menu_label_accueil_base

    override fun getLayout(): Int = R.layout.layout_frag_home_v2

    override fun showProgress() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
    }

    override fun hideProgress() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
    }

    /**
     * The ticket travels as a parcelable under Config.MY_VALID_TICKET.
     */
    private fun gotoFullTicket(mItem: OpenNewValidTicketDetails) {
        val args = Bundle()
        args.putParcelable(Config.MY_VALID_TICKET, mItem.getmTicket())
        mListener.replaceFragment(TicketDetailFragment.newInstance(), args, true)
    }

    /**
     * A null anywhere in the ticket, info or start-date chain skips the recent-validation check
     * and validates directly.
     */
    private fun validTicket(mItem: ActivateTicketEvent) {

        var ticketDate: Date? = null
        val tDate = mItem.getmItem().myTickets?.ticketInfo?.startDate
        if (tDate != null) {
            ticketDate = tDate.getDate()
        }

        // Started 2 minutes ago: 120000 ≤ 180000, so the dialog is shown; 4 minutes ago: 240000 >
        // 180000, so validation continues directly. A start date in the future gives a negative
        // difference and also shows the dialog; Cancel only dismisses.
        if (ticketDate != null && System.currentTimeMillis() - ticketDate.time <= THREE_MINS_MILLE_SEC) {

            AlertDialog.Builder(requireContext()).
                    setTitle(R.string.checkout_informations_label_validation).
                    setMessage(R.string.common_alert_secondvalidation)
                    .setPositiveButton(R.string.common_button_ok, DialogInterface.OnClickListener { dialog, i ->
                        continueValidate(mItem)
                    }).setNegativeButton(R.string.common_button_cancel, DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
                    .show()

        } else {
            continueValidate(mItem)
        }

    }

    /**
     * With QR activation enabled, the presenter first checks ML Kit availability: success goes to
     * QR scanning, failure falls back to the dialog with a message that QR is down. With the
     * feature off, the dialog uses the standard validation message.
     */
    private fun continueValidate(mItem: ActivateTicketEvent) {
        if (FeaturesHelper.isQRActivationEnabled()) {
            presenter.checkIfMlKitIsAvailable(context, object : CompletListener {
                override fun onComplete(vararg t: Any) {

                    processValidationWithQR(mItem)
                }

                override fun onError(message: String) {

                    processValidationWithoutQR(mItem, resources.getString(R.string.common_alert_qr_code_down))

                }

            })
        } else {


            processValidationWithoutQR(mItem, resources.getString(R.string.common_alert_validate_ticket))
        }
    }

    /**
     * Without camera permission, the user is told the camera is needed; Yes still opens QR
     * validation, No just dismisses.
     */
    private fun processValidationWithQR(mItem: ActivateTicketEvent) {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {


            DilaogHelper.showDialogWithConfirmation(activity,
                    getString(R.string.app_name), getString(R.string.common_alert_camera_access_qrcode),
                    DialogInterface.OnClickListener { _, _ -> goToQrValidation(mItem) },
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                    getString(R.string.common_button_yes), getString(R.string.common_button_no))

        } else {
            goToQrValidation(mItem)
        }

    }

    /**
     * Hands the ticket's myTickets to the QR screen through its own argument builder.
     */
    internal fun goToQrValidation(mItem: ActivateTicketEvent) {

        mListener.replaceFragment(QRValidationFragment.newInstance(), QRValidationFragment.getArguments(mItem.getmItem().myTickets), false)
    }


    /**
     * Connectivity is checked on each press of the positive button: offline shows the network
     * error, which also switches the translator to offline mode, and returns before sending;
     * online sends the validation with the configured URL and the logged-in user's id and token.
     */
    private fun processValidationWithoutQR(mItem: ActivateTicketEvent, dialogMessage: String) {
        DilaogHelper.showDialogWithConfirmation(activity, getString(R.string.app_name), dialogMessage, DialogInterface.OnClickListener { dialog, which ->

            if (!AppUtils.isConnectedTointernet(App.getContext())) {
                showNoNetworkError()
                return@OnClickListener
            } else {
                presenter.sendValidTicket(activity, fragmentManager, ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getUserID(), LoginHelper.getUserToken(), mItem.getmItem().myTickets, null)
                dialog.dismiss()

            }
        }, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
    }


    /**
     * Order matters: the translator is wired before the first wallet refresh so no action is lost,
     * and the pager is set up before the tab icons because setupWithViewPager creates the tabs
     * that getTabAt reads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        log("onViewCreated")

        ViewCompat.setElevation(this.view!!.findViewById(R.id.panel_map_container_with_station_details), resources.getDimension(R.dimen.dim_margin_default_small))

        initTranslator()


        setupViewPager()

        this.view!!.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.setIcon(R.drawable.slt_menu_ok) ;
        this.view!!.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.setIcon(R.drawable.slt_menu_clear) ;
        this.view!!.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)?.setIcon(R.drawable.slt_menu_expire) ;

        presenter.updateWalletInBackground(requireContext())


      this.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setOnRefreshListener {
                presenter.updateWalletInBackground(requireContext())
            }

        }

        this.view!!.findViewById<View>(R.id.btn_to_shop).setOnClickListener {
            gotoShop()
        }
        // Null when there are no arguments, -1 when the key is missing.
        val navigation = arguments?.getInt(KEY_NAVIGATION, -1)

        if (navigation != null && navigation != -1 && navigation < 3) {


            this.view!!.findViewById<ViewPager>(R.id.pager_ticket).setCurrentItem(navigation)

        }

    }

    /**
     * Does nothing if no listener is attached.
     */
    private fun gotoShop() {

        mListener?.let {

            it.replaceFragment(ProductFragment.newInstance())

        }


    }

    private fun setupViewPager() {

        view!!.findViewById<ViewPager>(R.id.pager_ticket).apply {

            adapter = Adapter()

        }
        // With only three pages, a limit of 3 keeps every page alive when switching tabs.
        view!!.findViewById<ViewPager>(R.id.pager_ticket).offscreenPageLimit = 3
        view!!.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.pager_ticket))
        // Extends the tab listener so the indicator stays in sync; pull-to-refresh is disabled
        // while a horizontal swipe is dragging or settling and re-enabled once the pager is idle.
        view!!.findViewById<ViewPager>(R.id.pager_ticket).addOnPageChangeListener(object : TabLayout.TabLayoutOnPageChangeListener(view!!.findViewById<TabLayout>(R.id.tab_layout)) {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                this@HomeFragmentHolder.toggleRefreshing(state == ViewPager.SCROLL_STATE_IDLE)
            }
        })
    }

    private fun toggleRefreshing(enabled: Boolean) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.let {
            it.isEnabled = enabled
        }
    }

    private fun initTranslator() {

        // Both the action feed and the UI stream subscriptions go into disposables; results are
        // observed on the main thread because render touches views.
        translator.sendAction(actions).addTo(disposables)
        translator.uiModel
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    render(it)
                }
                .addTo(disposables)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops rendering after the view is gone, where each view!! lookup in render would throw.
        disposables.clear()
        fabToMap.visibility = View.GONE

    }

    override fun applyDefaultPadding(): Boolean = false
    override fun isAuthenticationRequired(): Boolean = false

    override fun isProfilSelectControlsShown(): Boolean = true


}
