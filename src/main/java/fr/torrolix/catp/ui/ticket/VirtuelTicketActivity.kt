/*
 * Hosts the virtual-ticket screens inside base_content_frame and surrounds them with a toolbar, a
 * side drawer menu and a profile-switch popup. onCreate chooses the first screen from saved state
 * or the launching intent, builds the toolbar and drawer, then opens that screen through
 * replaceFragment. Every fragment change goes through the same routine, which sends screens that
 * need authentication to ConnexionFragment and sets the title, profile picture, logout button and
 * filter button from the fragment's flags. A back-stack listener applies the same title and filter
 * updates after pops. updatePopupWindow loads otherUsers into the filter window, and
 * profilSelected later indexes into that list. EventBus delivery of ShowPageDetail works only
 * between onStart and onStop.
 */
package fr.torrolix.catp.ui.ticket

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.annotation.IdRes
import android.support.annotation.StringRes
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.view.menu.MenuBuilder
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.MenuInflater
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import fr.torrolix.catp.BuildConfig
import fr.torrolix.catp.R
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.di.initializers.sendTechnicalEmail
import fr.torrolix.catp.navigationdrawer.NavDrawerItem
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiActivity
import fr.torrolix.catp.ui.cgv.CGVActivity
import fr.torrolix.catp.ui.contact.ContactActivity
import fr.torrolix.catp.ui.home.GenericExpandableItem
import fr.torrolix.catp.ui.home.HomeActivity
import fr.torrolix.catp.ui.home.MenuItem
import fr.torrolix.catp.ui.itinerary.startItinerary
import fr.torrolix.catp.ui.plan.PlanActivity
import fr.torrolix.catp.ui.prices.PricesActivity
import fr.torrolix.catp.ui.schedules.SchedulesActivity
import fr.torrolix.catp.ui.search.SearchPointsOfInterestActivity
import fr.torrolix.catp.ui.trafficinfos.TrafficInfosActivity
import fr.torrolix.catp.ui.transportondemand.TransportOnDemandActivity
import fr.torrolix.catp.ui.yelomobile.YeloMobileActivity
import fr.torrolix.catp.ui.yeloselfservice.YeloSelfServiceActivity
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.setupToolbar
import fr.torrolix.catp.utils.startActivity
import fr.torrolix.catp.utils.startOnFinish
import fr.torrolix.catp.utils.visible
import fr.torrolix.grandlac.adapters.ProfilFilterSelectAdapter
import fr.torrolix.grandlac.callback.NavigationDrawerItemClickListener
import fr.torrolix.grandlac.callback.ShowPageDetail
import fr.torrolix.grandlac.config.NavigationDrawerItemInterface
import fr.torrolix.grandlac.helper.AppUtils
import fr.torrolix.grandlac.helper.ConfigurationHelper
import fr.torrolix.grandlac.helper.DilaogHelper
import fr.torrolix.grandlac.helper.FeaturesHelper
import fr.torrolix.grandlac.helper.Logger
import fr.torrolix.grandlac.helper.LoginHelper
import fr.torrolix.grandlac.helper.RedirectionTickethelper
import fr.torrolix.grandlac.helper.RetrofitCallsHandler
import fr.torrolix.grandlac.listeners.BaseActivityListener
import fr.torrolix.grandlac.listeners.ProfilChangedListener
import fr.torrolix.grandlac.listeners.ProfilFilterWindowsListener
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView
import fr.torrolix.grandlac.mvp.connexion.ConnexionFragment
import fr.torrolix.grandlac.mvp.contact.ContactFragment
import fr.torrolix.grandlac.mvp.detailsticket.DetailsTicketFragment
import fr.torrolix.grandlac.mvp.home.HomeFragment
import fr.torrolix.grandlac.mvp.home.HomeFragmentHolder
import fr.torrolix.grandlac.mvp.inscription.InscriptionFragment
import fr.torrolix.grandlac.mvp.panier.PanierFragment
import fr.torrolix.grandlac.mvp.panier.PanierPaymentWithCardFragment
import fr.torrolix.grandlac.mvp.payment.PaymentStep1Fragment
import fr.torrolix.grandlac.mvp.payment.PaymentStep2Fragment
import fr.torrolix.grandlac.mvp.payment.PaymentStep3Fragment
import fr.torrolix.grandlac.mvp.payment.PaymentStep4Fragment
import fr.torrolix.grandlac.mvp.productlist.ProductFragment
import fr.torrolix.grandlac.mvp.profiledit.ProfilEditFragmentStep1
import fr.torrolix.grandlac.mvp.profiledit.ProfilEditFragmentStep2
import fr.torrolix.grandlac.mvp.profilselect.ProfilSelectFragment
import fr.torrolix.grandlac.mvp.settings.SettingsChangePasswordFragment
import fr.torrolix.grandlac.mvp.settings.SettingsFragment
import fr.torrolix.grandlac.mvp.shop.ShopFragment
import fr.torrolix.grandlac.ui.validticket.ValidTicketFragment
import fr.torrolix.grandlac.views.ProfilFilterWindow
import fr.torrolix.ticketvirtuelle.library.callback.UserProfilLoggedCallback
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls

import io.reactivex.rxkotlin.addTo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call

/**
 * Implements the interaction listener of each listed fragment type, so those fragments call back
 * into this activity for navigation, progress, snackbars and profile changes.
 */
class VirtuelTicketActivity : BaseUiActivity<TicketAction, TicketUiModel, TicketTranslator>(), BaseActivityListener,
        BaseActivityView, BaseFragment.OnFragmentInteractionListener, HomeFragment.OnFragmentInteractionListener,
        ProductFragment.OnFragmentInteractionListener, ConnexionFragment.OnFragmentInteractionListener,
        InscriptionFragment.OnFragmentInteractionListener, ProfilSelectFragment.OnFragmentInteractionListener,
        ProfilEditFragmentStep1.OnFragmentInteractionListener, ProfilEditFragmentStep2.OnFragmentInteractionListener,
        ContactFragment.OnFragmentInteractionListener, SettingsFragment.OnFragmentInteractionListener,
        SettingsChangePasswordFragment.OnFragmentInteractionListener,
        DetailsTicketFragment.OnFragmentInteractionListener, ValidTicketFragment.OnFragmentInteractionListener,
        ShopFragment.OnFragmentInteractionListener, PanierFragment.OnFragmentInteractionListener,
        PaymentStep1Fragment.OnFragmentInteractionListener, PaymentStep2Fragment.OnFragmentInteractionListener,
        PaymentStep3Fragment.OnFragmentInteractionListener, PaymentStep4Fragment.OnFragmentInteractionListener,
        ProfilChangedListener, ProfilFilterWindowsListener, NavigationDrawerItemClickListener {

    /**
     * Always false for this host, whatever screen is shown.
     */
    override fun isMapOnTicketActivatedOnShopAndHome(): Boolean {
        return false
    }

    override fun openSelectMenuItem(menuHome: NavigationDrawerItemInterface?) {
        // Nothing to do
    }

    /**
     * Assigned in initDrawer. Reading it earlier, for example from onMenuItemSelected before
     * onCreate finishes, throws UninitializedPropertyAccessException.
     */
    private lateinit var mDrawerLayout: DrawerLayout

    /**
     * Holds an R.id view id of a drawer entry, not a list index. onCreate sets it from saved state
     * or the intent, and updateNavigationPosition changes it.
     */
    private var navigationDrawerPosition = 0
    /**
     * Cached by updatePopupWindow and read back through getOtherUsers. profilSelected indexes into
     * it, so it must have been loaded before a profile is picked. It stays null until the first
     * load that finds users.
     */
    private var otherUsers: MutableList<User>? = null
    /**
     * The drawer entry opened most recently. replaceFragment(NavDrawerItem) compares against it by
     * identity to skip reopening the same entry. The back-stack listener clears it when the top
     * fragment is missing or is not a BaseFragment, so that entry can be opened again.
     */
    private var selectedNavigationDrawerItem: NavDrawerItem? = null

    /**
     * Left empty, so the indicator changes requested in replaceFragment have no visible effect in
     * this class.
     */
    override fun setDrawerIndicatorEnabled(enabled: Boolean) {
    }

    override fun closeSideMenu() {
        findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START)
    }

    /**
     * Each lazy lookup runs on first use, which in onCreate comes after setContentView.
     */
    private val toolbar_for_tickets by lazy { findViewById<Toolbar>(R.id.toolbar_for_tickets) }
    private val activity_toolbar_text by lazy { findViewById<AppCompatTextView>(R.id.activity_toolbar_text) }
    private val base_content_frame by lazy { findViewById<FrameLayout>(R.id.base_content_frame) }
    private val header_picto_filter by lazy { findViewById<ImageButton>(R.id.header_picto_filter) }

    protected val imgUserProfile by lazy { findViewById<ImageView>(R.id.imgUserProfile) }
    protected val btn_user_logout by lazy { findViewById<ImageView>(R.id.btn_user_logout) }

    internal var statusBarColorResourceId: Int? = null
    /**
     * Never changed in this class. It feeds isStatusBarTransparent and so the padding from
     * getDefaultPaddingForFragment.
     */
    private var transparentStatusBar: Boolean = false

    /**
     * Collects the network calls registered through addRetrofitCall and addRetrofitCalls, and
     * onDestroy disposes of them.
     */
    protected var retrofitCallsHandler = RetrofitCallsHandler()

    /**
     * Built on first use by popupWindow, updatePopupWindow or dismissWindow. This activity is
     * handed to both the adapter and the window as their listener, which is how profile picks
     * reach profilSelected and addProfilRequest.
     */
    internal val profilFilterWindow by lazy { ProfilFilterWindow(applicationContext, ProfilFilterSelectAdapter(applicationContext, null, this, this), this) }

    /**
     * Uses the root SwipeRefreshLayout spinner as a blocking progress indicator. The layout is
     * enabled only while loading so the user cannot pull it by hand, and FLAG_NOT_TOUCHABLE makes
     * the window ignore touches until loading ends. If the layout is absent, neither the spinner
     * nor the touch flag changes.
     */
    private fun updateLoading(loading: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.activity_root_progress)?.run {
            isRefreshing = loading
            isEnabled = loading
            if (loading) {
                window.setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE)
            } else {
                window.clearFlags(FLAG_NOT_TOUCHABLE)
            }
        }
    }

    override fun hideProgress() {
        updateLoading(false)
    }

    override fun showProgress() {
        updateLoading(true)
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimension, and the method then returns
     * 0 instead of throwing.
     */
    override fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_virtual_ticket_new)

        // Saved state wins over the intent extra, and both fall back to the tickets-home view id.
        // Example: getIntent(ctx, R.id.navigation_drawer_tickets_settings) with no saved state
        // gives the settings id. After a restore, the saved value is used even if the intent
        // carried another one.
        navigationDrawerPosition =
            savedInstanceState?.getInt(NAVIGATION_POSITION, R.id.navigation_drawer_tickets_home) ?: intent?.getIntExtra(NAVIGATION_POSITION, R.id.navigation_drawer_tickets_home)
                    ?: R.id.navigation_drawer_tickets_home

        initToolbar()
        initDrawer()

        header_picto_filter?.setOnClickListener { v -> popupWindow(v) }
        // Shown before the first screen opens. replaceFragment(Fragment?, Bundle?, Boolean) is the
        // routine here that hides it again.
        showProgress()

        // The cast picks the String overload, because a bare null would be ambiguous between it
        // and the Int? overload. It hides the title until a fragment supplies one.
        updateToolbarTextOrImage(null as String?)
        // When the position matches no drawer entry, the helper's initial screen opens instead.
        val navDrawerItem: NavDrawerItem? = NavDrawerItem.getNavigationDrawerItemByViewId(this.navigationDrawerPosition)
        if (navDrawerItem != null) {
            replaceFragment(navDrawerItem)

        } else {
            launchFragment()
        }

        // Runs after every push or pop. A BaseFragment on top supplies the title and the
        // filter-button flag. Any other fragment, or an empty frame, leaves titleId null, which
        // hides the title and clears the selected drawer entry.
        supportFragmentManager.addOnBackStackChangedListener {
            var titleId: Int? = null
            val fragment = supportFragmentManager.findFragmentById(R.id.base_content_frame)
            if (fragment != null) {
                if (fragment is BaseFragment<*, *, *>) {
                    titleId = fragment.title
                    updatePopupWindow(fragment.isProfilSelectControlsShown)
                } else {
                    this@VirtuelTicketActivity.selectedNavigationDrawerItem = null
                }
            } else {
                this@VirtuelTicketActivity.selectedNavigationDrawerItem = null
            }
            updateToolbarTextOrImage(titleId)
        }

        this.initProfile()

        // Opens the first profile-edit step with true. addProfilRequest opens the same fragment
        // with false.
        imgUserProfile.setOnClickListener {
            RedirectionTickethelper.openFromMenuFragment(
                supportFragmentManager,
                this,
                ProfilEditFragmentStep1.newInstance(
                    true
                )
            )
        }
    }

    /**
     * Does nothing when no user is connected. replaceFragment calls it again after each change, so
     * the picture follows profile switches.
     */
    private fun initProfile() {
        if (LoginHelper.getConnectedUser() != null) {
            this.loadUserProfilePicture(LoginHelper.getConnectedUser().userPictureUrl)
        }
    }

    /**
     * A null URL or a failed load shows profiling_img_default. DiskCacheStrategy.ALL caches both
     * the source image and the resized result.
     */
    private fun loadUserProfilePicture(url: String?) {
        Glide.with(this).load<String>(url).error(R.drawable.profiling_img_default).fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(this.imgUserProfile)
    }

    /**
     * setupToolbar must run here first, because building drawerToggle binds toolbar_for_tickets to
     * the drawer.
     */
    private fun initToolbar() {
        this.toolbar_for_tickets.visibility = View.VISIBLE
        setupToolbar(this, toolbar_for_tickets)
        this.toolbar_for_tickets.setNavigationIcon(R.drawable.header_picto_menu)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(drawerToggle)
        drawerToggle.syncState()
    }

    /**
     * The two string resources are the toggle's open and close accessibility descriptions. Both
     * callbacks refresh the options menu and hide the keyboard, so focused input does not keep its
     * keyboard over the drawer.
     */
    private val drawerToggle by lazy {
        object : ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(R.id.drawer_layout),
            toolbar_for_tickets,
            R.string.app_name,
            R.string.app_name
        ) {
            override fun onDrawerClosed(drawerView: View) {
                invalidateOptionsMenu()
                hideKeyboard(drawerView)
                super.onDrawerClosed(drawerView)
            }

            override fun onDrawerOpened(drawerView: View) {
                invalidateOptionsMenu()
                hideKeyboard(drawerView)
                super.onDrawerOpened(drawerView)
            }
        }
    }

    /**
     * The header returns to HomeActivity. CLEAR_TOP with SINGLE_TOP reuses an instance already in
     * the task and removes the activities above it, and finish() keeps this activity from staying
     * behind.
     */
    private fun initDrawer() {
        mDrawerLayout = findViewById(R.id.drawer_layout)
        val headerLayout = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        headerLayout.setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent, this)
            finish()
            mDrawerLayout.closeDrawer(GravityCompat.START)
        }

        findViewById<RecyclerView>(R.id.rv_menu_item).layoutManager = LinearLayoutManager(this)
        val adapter = GroupAdapter<ViewHolder>()
        adapter.addAll(this.parseMenuItems())
        // Inserts the tickets group at adapter position 3, after the first three parsed entries,
        // so the menu resource must yield at least three visible items.
        adapter.add(3, setupTicketMenu())
        // External apps come last. With no theme, or no externalApp list, nothing is added.
        getExternalApps()?.toMutableList()?.let { adapter.addAll(it) }
        findViewById<RecyclerView>(R.id.rv_menu_item).adapter = adapter
        // Shows the build's version name and code, for example "ver. 2.1 (42)".
        findViewById<TextView>(R.id.tv_build_version).text = "ver. ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
    }


    /**
     * Inflates the drawer menu resource into a MenuBuilder, a restricted support-library class
     * (hence the suppression), only to read its visible items as data. Each click sends the item's
     * id to onMenuItemSelected. The contact entry is found by its displayed title. A long press on
     * it sends a technical email, and the returned disposable joins disposables. If no title
     * matches, no entry gets the long press.
     */
    @SuppressLint("RestrictedApi")
    private fun parseMenuItems(): MutableList<MenuItem> {
        val menu = MenuBuilder(this)
        MenuInflater(this).inflate(R.menu.drawer_view, menu)
        return menu.visibleItems.map {
            MenuItem(
                it.title.toString(),
                it.icon,
                action = {
                    this.onMenuItemSelected(it.itemId)
                })
        }.toMutableList().also { list ->
            list.firstOrNull { it.title == getString(R.string.menu_button_contact) }?.apply {
                additionalBind = { viewHolder, _ ->
                    viewHolder.itemView.setOnLongClickListener {
                        sendTechnicalEmail(this@VirtuelTicketActivity)
                            .addTo(disposables)
                        true
                    }
                }
            }
        }
    }


    /**
     * Builds an expandable "tickets" header whose arrow CheckBox flips on each toggle. Its
     * children open home, settings, the optional profile screen and last purchases. Each child
     * goes through replaceFragment(NavDrawerItem) and then closes the drawer.
     */
    private fun setupTicketMenu(): ExpandableGroup {
        return ExpandableGroup(
            GenericExpandableItem(
                R.layout.item_menu_with_arrow_drawer,
                onToggleListener = { it.findViewById<CheckBox>(R.id.toogle_arrow).toggle() },
                binder = { vh, _ ->
                    vh.containerView.findViewById<ImageView>(R.id.im).setImageResource(R.drawable.menu_tickets)
                    vh.containerView.findViewById<TextView>(R.id.label).setText(R.string.menu_button_tickets)
                }
            )
        ).also { expand ->
            expand.add(
                MenuItem(
                    R.string.menu_label_accueil_base,
                    R.drawable.menu_tickets_en_cours,
                    sub = true,
                    action = {
                        this.replaceFragment(NavDrawerItem.MENU_VIRTUEL_TICKET_HOME)
                        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
                    }
                )
            )
            expand.add(
                MenuItem(
                    R.string.menu_label_parameters_base,
                    R.drawable.menu_tickets_parametres,
                    sub = true,
                    action = {
                        this.replaceFragment(NavDrawerItem.MENU_VIRTUEL_TICKET_SETTINGS)
                        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
                    }
                )
            )
            // The profile entry is added only when profiling is enabled, so the group has three or
            // four children.
            if (FeaturesHelper.isProfilingEnabled() == true) {
                expand.add(
                    MenuItem(
                        R.string.menu_label_profile_profiling,
                        R.drawable.menu_mon_compte_mon_profil,
                        sub = true,
                        action = {
                            this.replaceFragment(NavDrawerItem.MENU_VIRTUEL_TICKET_PROFIL)
                            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
                        }
                    )
                )
            }
            expand.add(
                MenuItem(
                    R.string.menu_label_purchases_base,
                    R.drawable.menu_tickets_derniers_achats,
                    sub = true,
                    action = {
                        this.replaceFragment(NavDrawerItem.MENU_VIRTUEL_TICKET_LAST_PURCHASES)
                        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
                    }
                )
            )
        }
    }

    /**
     * Maps each external app of the current theme to a drawer entry that opens its store page.
     * Returns null when there is no theme or no list.
     */
    private fun getExternalApps(): List<MenuItem>? {
        return ScoopApplication.theme?.externalApp?.map {
            MenuItem(it.title, it.icon, action = { goToStore(it.url_android) })
        }
    }

    /**
     * An id that matches no branch finishes the activity. The drawer is closed afterwards in every
     * case.
     */
    private fun onMenuItemSelected(itemId: Int) {
        when (itemId) {
            R.id.item_schedule -> goToSchedules()
            R.id.item_itinerary -> goToItinerary()
            R.id.item_plans -> goToPlans()
            R.id.item_price -> goToPrices()
            R.id.item_cgv -> goToCgv()
            R.id.item_trad -> goToTransportOnDemand()
            R.id.item_infostrafic -> goToTrafficInfos()
            R.id.item_favorite -> goToFavorites()
            R.id.item_contact -> goToContact()
            R.id.item_yelo_mobile -> goToYeloMobile()
            R.id.item_self_service_yelo -> goToYeloSelfService()
            else -> finish()
        }
        mDrawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * url is a package id. The market: scheme goes to an installed store app, and if no activity
     * handles it, the same id is opened as a web store page in the browser.
     */
    private fun goToStore(url: String) {
        try {
            this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$url")))
        } catch (detailE: ActivityNotFoundException) {
            this.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$url")
                )
            )
        }
    }

    /**
     * Each of these destinations starts its activity and then finishes this one, so back does not
     * return to the tickets.
     */
    private fun goToFavorites() {
        startActivity(SearchPointsOfInterestActivity.getIntent(this, false, true), this)
        finish()
    }

    private fun goToItinerary() {
        startItinerary(this)
        finish()
    }

    private fun goToYeloSelfService() {
        val intent = Intent(this, YeloSelfServiceActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent, this)
        finish()
    }

    private fun goToYeloMobile() {
        val intent = Intent(this, YeloMobileActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent, this)
        finish()
    }

    private fun goToPrices() {
        val intent = Intent(this, PricesActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent, this)
        finish()
    }

    private fun goToTrafficInfos() {
        val intent = Intent(this, TrafficInfosActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent, this)
        finish()
    }

    /**
     * Unlike the other destinations, this one keeps the activity alive, so back returns here.
     */
    private fun goToCgv() {
        startActivity(Intent(this, CGVActivity::class.java))
    }

    private fun goToSchedules() {
        SchedulesActivity.getIntent(this).startOnFinish(this)
    }

    private fun goToPlans() {
        val intent = Intent(this, PlanActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent, this)
        finish()
    }

    private fun goToTransportOnDemand() {
        val intent = Intent(this, TransportOnDemandActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent, this)
        finish()
    }

    private fun goToContact() {
        val intent = Intent(this, ContactActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent, this)
        finish()
    }

    /**
     * A null id becomes null text, which hides the title.
     */
    override fun updateToolbarTextOrImage(@StringRes resId: Int?) {
        updateToolbarTextOrImage(if (resId != null) getString(resId) else null)
    }

    /**
     * The label shows only for non-empty text. Both null and "" make hasToolbartText other than
     * true, so the label is set to gone.
     */
    override fun updateToolbarTextOrImage(toolbartText: String?) {
        val hasToolbartText = toolbartText?.isNotEmpty()

        if (hasToolbartText == true) {
            activity_toolbar_text.visible()
            activity_toolbar_text.text = toolbartText
        }
        if (hasToolbartText != true) activity_toolbar_text.gone()
    }


    override fun getContext(): Context {
        return this
    }

    override fun launchFragment() {
        RedirectionTickethelper.openInitFragment(supportFragmentManager, this)
    }

    /**
     * Defaults to no bundle and adding to the back stack.
     */
    override fun replaceFragment(fragment: Fragment) {
        replaceFragment(fragment, null, true)
    }

    override fun replaceFragment(fragment: Fragment, addToBackstack: Boolean) {
        replaceFragment(fragment, null, addToBackstack)
    }

    /**
     * Every fragment change passes through here. It picks the screen, applies its toolbar flags,
     * adds it to the frame, and then resets progress, the popup and the profile picture.
     */
    override fun replaceFragment(f: Fragment?, bundle: Bundle?, addToBackStack: Boolean) {
        var fragment = f
        // A null argument means the helper's initial screen. The cast throws if that screen is not
        // a Fragment.
        if (fragment == null) {
            fragment = RedirectionTickethelper.getInitFragment(this) as Fragment
        }
        // Any BaseFragment that requires authentication is replaced by the login screen unless the
        // user is connected at step 2.
        if (fragment is BaseFragment<*, *, *> && fragment.isAuthenticationRequired && !LoginHelper.isConnectedStep2(
                this.applicationContext
            )
        ) {
            fragment = ConnexionFragment.newInstance()
        }
        var titleId: Int? = null
        val isBaseFragment = fragment is BaseFragment<*, *, *>
        // A fragment that is not a BaseFragment skips these updates, so titleId stays null and the
        // title is hidden.
        if (fragment is BaseFragment<*, *, *>) {
            val isBackIndicatorDisplayed = fragment.isBackIndicatorDisplayed
            titleId = fragment.title
            if (isBackIndicatorDisplayed || !fragment.isProfilSelectControlsShown) {
                setDrawerIndicatorEnabled(false)
            } else if (LoginHelper.isConnectedStep2(this.applicationContext)) {
                setDrawerIndicatorEnabled(true)
            } else if (LoginHelper.isConnectedStep2(this.applicationContext)) {
                setDrawerIndicatorEnabled(false)
            }

            if (fragment.isProfilePictureDisplayed) {
                imgUserProfile.visible()
            } else {
                imgUserProfile.gone()
            }

            if (fragment.isLogoutDisplayed) {
                btn_user_logout.visible()
            } else {
                btn_user_logout.gone()
            }

            updatePopupWindow(fragment.isProfilSelectControlsShown)
        }
        updateToolbarTextOrImage(titleId)
        hideKeyboard()

        // Uses the class name as the tag, so one tag stands for every instance of a screen class.
        AppUtils.addFragment(
            fragment, bundle, (fragment as Fragment).javaClass.name, addToBackStack, this,
            R.id.base_content_frame
        )
        hideProgress()
        dismissWindow()
        // This second call decides the final filter-button state from isAuthenticationRequired.
        // Example: a screen with isProfilSelectControlsShown true but no authentication
        // requirement ends with the button hidden. The back-stack listener uses
        // isProfilSelectControlsShown instead.
        if (isBaseFragment) {
            updatePopupWindow((fragment as BaseFragment<*, *, *>).isAuthenticationRequired)
        } else {
            updatePopupWindow(false)
        }
        initProfile()
        // Tests the argument f, not the fragment actually added. A shop or payment screen swapped
        // for the login screen still reaches TicketFragmentHelper.
        if (f is HomeFragmentHolder
                || f is ProductFragment
                || f is PanierFragment
                || f is PanierPaymentWithCardFragment
                || f is PaymentStep1Fragment
                || f is PaymentStep2Fragment
                || f is PaymentStep3Fragment
                || f is PaymentStep4Fragment
        ) {
            TicketFragmentHelper(f)
        }
    }

    /**
     * Null or empty messages are ignored. The bar is always anchored on the drawer layout,
     * whatever view is passed. The message also serves as the action label, and the bar lasts
     * LENGTH_LONG.
     */
    override fun displaySnakeBar(view: View?, message: String?, listener: View.OnClickListener?) {
        if (message == null || message.isEmpty()) {
            return
        }
        val snackbar = Snackbar.make(
            findViewById<View>(R.id.drawer_layout) as DrawerLayout,
            message,
            Snackbar.LENGTH_LONG
        )
        if (message.isNotEmpty()) {
            snackbar.setAction(message, listener).show()
        }

        snackbar.show()
    }

    override fun displaySnakeBar(view: View?, message: String?) {
        displaySnakeBar(view, message, null)
    }

    override fun displaySnakeBar(message: String?) {
        displaySnakeBar(null, message, null)
    }

    /**
     * Returns the connectivity state at once. When offline, the error dialog appears one second
     * later. With quitFragmentIsNotConnected true, confirming it triggers onBackPressed. Callers
     * are expected to stop when false comes back.
     */
    override fun requireConnexion(quitFragmentIsNotConnected: Boolean): Boolean {
        val ret = AppUtils.isConnectedTointernet(this)
        if (!ret) {
            Handler().postDelayed({
                DilaogHelper.showDialogWithConfirmation(
                    this,
                    getString(R.string.app_name),
                    getString(R.string.common_alert_network_error),
                    DialogInterface.OnClickListener { _, _ ->
                        if (quitFragmentIsNotConnected) this@VirtuelTicketActivity.onBackPressed()
                    })
            }, 1000)
        }
        return ret
    }

    override fun setFullScreen() {
        if (supportActionBar != null) {
            supportActionBar?.hide()
        }
    }

    override fun restaureFullScreen() {
        if (supportActionBar != null) {
            supportActionBar?.show()
        }
    }

    // listener from AbstractProfilSelectAdapter
    override fun profilChangedListener() {
        // After a profile switch, the initial ticket screen reopens for the new profile.
        Logger.d(TAG, this.javaClass.simpleName + ".profilChangedListener()")
        hideProgress()
        RedirectionTickethelper.openInitFragment(supportFragmentManager, this)
    }

    // listener from AbstractProfilSelectAdapter
    override fun profilChangedEditListener() {
        Logger.d(TAG, this.javaClass.simpleName + ".profilChangedEditListener()")
        hideProgress()
        RedirectionTickethelper.openNewProfilSelectedForEditFragment(supportFragmentManager, this)
    }

    // listener from AbstractProfilSelectAdapter
    override fun profilChangedBuyListener() {
        Logger.d(TAG, this.javaClass.simpleName + ".profilChangedBuyListener()")
        hideProgress()
        RedirectionTickethelper.openNewProfilSelectedForPurchaseFragment(supportFragmentManager, this)
    }

    override fun hideKeyboard(view: View?) {
        hideKeyboard()
    }

    /**
     * Example: if actionBarSize resolves to 112 px, padding is 112 with an opaque status bar. With
     * a transparent 48 px status bar it is 160.
     */
    override fun getDefaultPaddingForFragment(): Int {
        return (if (isStatusBarTransparent) statusBarHeight else 0) + actionBarHeight
    }

    /**
     * Resolves the theme's actionBarSize attribute and converts the dimension to pixels with the
     * display metrics. Returns 0 when the attribute does not resolve.
     */
    override fun getActionBarHeight(): Int {
        val tv = TypedValue()
        return if (theme?.resolveAttribute(android.R.attr.actionBarSize, tv, true) == true) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            0
        }
    }

    override fun isStatusBarTransparent(): Boolean {
        return transparentStatusBar
    }

    override fun getNavigationBarHeight(): Int {
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * Acts only when there are at least two entries. With one entry it does nothing, whatever
     * count is asked for.
     */
    override fun removeBackStack(numberOfItemsToRemoveFromBackstack: Int) {
        if (supportFragmentManager.backStackEntryCount > 1) {
            RedirectionTickethelper.removeBackStack(supportFragmentManager, numberOfItemsToRemoveFromBackstack)
        }
    }

    override fun openInitFragmentAfterRegistration() {
        RedirectionTickethelper.openInitFragmentAfterRegistration(supportFragmentManager, this)
    }

    override fun newProfilCreated() {
        RedirectionTickethelper.openAfterNewProfilCreated(supportFragmentManager, this)
    }

    /**
     * Order matters: an open drawer closes first. A single back-stack entry finishes the activity
     * instead of popping to an empty frame. Anything deeper pops normally.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else if (this.supportFragmentManager.backStackEntryCount == 1) {
            this.finish()
        } else {
            super.onBackPressed()
        }
    }

    private fun popupWindow(v: View) {
        profilFilterWindow.toggleTooltip(v)
    }

    /**
     * Passes every result, whatever its request code, to the fragment currently in the content
     * frame.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        supportFragmentManager.findFragmentById(R.id.base_content_frame)?.onActivityResult(requestCode, resultCode, imageReturnedIntent)
    }

    /**
     * Returns the number of other users when the button can apply. Examples: connected, profiling
     * on and two users gives button shown and 2. An empty list gives button shown and 0. A null
     * list gives button hidden and 0. Not connected or profiling off gives button hidden and 0,
     * with otherUsers left unchanged.
     */
    override fun updatePopupWindow(showHeaderProfilChangeButton: Boolean): Int {
        if (showHeaderProfilChangeButton && LoginHelper.isConnectedStep2(applicationContext)) {
            if (FeaturesHelper.isProfilingEnabled()) {
                otherUsers = LoginHelper.getOtherUsers(applicationContext)
                if (otherUsers != null) {
                    profilFilterWindow.setItems(otherUsers!!)
                    showProfilSelectControls()
                } else {
                    dismissWindow()
                    hideProfilSelectControls()
                }
                return if (otherUsers?.isEmpty() != false) 0 else otherUsers!!.size
            }
        }
        hideProfilSelectControls()
        return 0
    }

    /**
     * userIndex points into otherUsers as last loaded by updatePopupWindow, so an index beyond
     * that list throws. On success only the first returned user becomes the connected profile. A
     * null or empty list changes nothing and does not call the listener. Either answer hides the
     * progress shown for the call.
     */
    override fun profilSelected(context: Context, userIndex: Int, listener: ProfilChangedListener?) {
        dismissWindow()
        if (requireConnexion(false)) {
            showProgress()
            val url: String = ConfigurationHelper.getVirtuelTicketURL()
            RestWSCalls.getLoggedProfileUserFromWS(
                context,
                url,
                getOtherUsers()!![userIndex].userId,
                LoginHelper.getUserFirebaseToken(),
                ConfigurationHelper.getVirtuelTicketNetworkID().toString(),
                object : UserProfilLoggedCallback {
                    override fun successUserProfilLogged(aListUsers: MutableList<out User>?, timstamp: Int) {
                        hideProgress()
                        if (aListUsers != null && aListUsers.isNotEmpty()) {
                            LoginHelper.setUserProfilConnected(aListUsers[0])
                            listener?.profilChangedListener()
                        }
                    }

                    override fun errorUserProfilLogged(mMessage: String) {
                        hideProgress()
                        this@VirtuelTicketActivity.displaySnakeBar(getString(R.string.common_alert_login_error))
                    }
                })
        }
    }

    /**
     * The context argument is ignored.
     */
    override fun addProfilRequest(context: Context) {
        addProfilRequest()
    }

    private fun hideProfilSelectControls() {
        header_picto_filter.gone()
    }

    private fun showProfilSelectControls() {
        header_picto_filter.visibility = View.VISIBLE
    }

    override fun dismissWindow() {
        profilFilterWindow.dismissTooltip()
    }

    override fun getOtherUsers(): MutableList<User>? {
        return this.otherUsers
    }

    /**
     * Opens the first profile-creation step without adding it to the back stack, then closes the
     * filter popup if it is showing.
     */
    override fun addProfilRequest() {
        val profilEditFragment = ProfilEditFragmentStep1.newInstance(false)
        replaceFragment(profilEditFragment, false)
        if (profilFilterWindow.isTooltipShown) {
            profilFilterWindow.dismissTooltip()
        }
    }

    /**
     * The isRegistered check avoids registering twice. Any exception is only logged, so onStart
     * still completes.
     */
    override fun onStart() {
        super.onStart()
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            Logger.e(TAG, e)
        }
    }

    /**
     * Unregisters before super.onStop, so no ShowPageDetail arrives while the activity is stopped.
     */
    override fun onStop() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            Logger.e(TAG, e)
        }

        super.onStop()
    }

    override fun onDestroy() {
        // Disposes of the pending calls before the activity is torn down.
        retrofitCallsHandler.dispose()
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: ShowPageDetail) {
        // A null item opens nothing. It is passed under the "tickets" key, and the detail screen is
        // not added to the back stack.
        event.item?.let {
            val bundle = Bundle()
            bundle.putParcelable("tickets", it)
            AppUtils.addFragment(
                DetailsTicketFragment.newInstance(),
                bundle,
                DetailsTicketFragment::class.java.canonicalName,
                false,
                this,
                R.id.base_content_frame
            )
        }
    }

    override fun addRetrofitCall(retrofitCall: Call<*>) {
        retrofitCallsHandler.addCall(retrofitCall)
    }

    override fun <T : Any?> addRetrofitCalls(retrofitCalls: MutableList<out Call<T>>) {
        retrofitCallsHandler.addCalls(retrofitCalls)
    }

    /**
     * Forwards to openSelectMenuItem, which does nothing here.
     */
    override fun oepnSelectMenuItem(menuHome: NavigationDrawerItemInterface?) {
        openSelectMenuItem(menuHome)
    }


    /**
     * Identity comparison means tapping the entry that is already open only closes the drawer.
     * Example: choosing settings twice opens it once. The position is updated only when the entry
     * has a view id.
     */
    private fun replaceFragment(navDrawerItem: NavDrawerItem) {
        if (navDrawerItem !== selectedNavigationDrawerItem) {
            selectedNavigationDrawerItem = navDrawerItem
            RedirectionTickethelper.openFromMenuFragment(
                supportFragmentManager,
                this,
                AppUtils.getFragment(this, selectedNavigationDrawerItem!!.navigationDrawerItem)
            )
            selectedNavigationDrawerItem?.viewId?.let(::updateNavigationPosition)
        }
        closeSideMenu()
    }

    /**
     * Only records the id. Nothing in this class saves it to the instance state.
     */
    fun updateNavigationPosition(@IdRes position: Int) {
        this.navigationDrawerPosition = position
    }

    /**
     * Left empty, so TicketUiModel updates change nothing on screen.
     */
    override fun render(ui: TicketUiModel) {
    }

    /**
     * ViewModelProviders returns the same TicketTranslator for this activity across configuration
     * changes.
     */
    override fun translator(): TicketTranslator {
        return ViewModelProviders.of(this, BaseTranslator.Factory).get(TicketTranslator::class.java)
    }

    companion object {

        private var TAG = "VirtuelTicketActivity"

        /**
         * Shared key for the intent extra written by getIntent and for the saved-state value read
         * in onCreate.
         */
        private val NAVIGATION_POSITION: String = "NavigationPosition"

        /**
         * These flag strings match the literals that convertDrawerItem turns into drawer view ids.
         */
        @JvmField
        val SETTING_FLAG = "fr.torrolix.catp.setting"
        @JvmField
        val LAST_BUY_FLAG = "fr.torrolix.catp.last_buy"
        @JvmField
        val PROFIL_FLAG = "fr.torrolix.catp_profil"
        @JvmField
        val TICKET_HOME_FLAG = "fr.torrolix.catp.my_tickets"

        /**
         * flag should be a drawer view id such as one from convertDrawerItem. Example:
         * "fr.torrolix.catp.setting".convertDrawerItem() gives the settings id, and onCreate then
         * opens settings.
         */
        @JvmStatic
        fun getIntent(context: Context, flag: Int): Intent {
            val intent = Intent(context, VirtuelTicketActivity::class.java)
            intent.putExtra(NAVIGATION_POSITION, flag)
            return intent
        }
    }

}

/**
 * Compares against the companion flag values. Any other string, including
 * "fr.torrolix.catp.profil" with a dot where the profile flag has an underscore, falls back to the
 * tickets-home id.
 */
fun String.convertDrawerItem() = when {
    this == "fr.torrolix.catp.last_buy"   -> R.id.navigation_drawer_tickets_last_purchases
    this == "fr.torrolix.catp_profil"     -> R.id.navigation_drawer_tickets_profil
    this == "fr.torrolix.catp.my_tickets" -> R.id.navigation_drawer_tickets_home
    this == "fr.torrolix.catp.setting"    -> R.id.navigation_drawer_tickets_settings
    else                                -> R.id.navigation_drawer_tickets_home
}
