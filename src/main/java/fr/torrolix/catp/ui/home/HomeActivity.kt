/*
 * Runs the home screen: a HERE map with POI and station markers, a bottom sheet holding filter
 * chips and ticket access, a navigation drawer, and dialogs for terms and station details. User
 * clicks and lifecycle events post MapAction requests through addAction, and render reacts to each
 * MapUiModel by updating views or the map, so most features are a round trip through those two
 * methods. Marker containers are built on an io thread with RxJava and added to the map on the
 * main thread, and both subscriptions are added to disposables. onCreate lays out the bottom sheet
 * and toolbar before init wires listeners and requests theme and terms, while onResume refreshes
 * ticket state and the location prompt each time the screen returns.
 */
package fr.torrolix.catp.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.NavigationView
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.view.menu.MenuBuilder
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.widget.FrameLayout

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.JustifyContent
import com.here.android.mpa.common.CopyrightLogoPosition
import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.common.Image
import com.here.android.mpa.common.ViewObject
import com.here.android.mpa.mapping.Map
import com.here.android.mpa.mapping.MapFragment
import com.here.android.mpa.mapping.MapMarker
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import fr.torrolix.catp.BuildConfig
import fr.torrolix.catp.R
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.adapter.ChipsData
import fr.torrolix.catp.adapter.MapFiltersAdapter
import fr.torrolix.catp.adapter.MapFiltersChipsAdapter
import fr.torrolix.catp.repo.model.CGU
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.Poi
import fr.torrolix.catp.repo.model.PoiCategory
import fr.torrolix.catp.repo.model.RealtimeData
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.ui.cgv.CGVActivity
import fr.torrolix.catp.ui.contact.ContactActivity
import fr.torrolix.catp.ui.itinerary.startItinerary
import fr.torrolix.catp.ui.map.FilterState
import fr.torrolix.catp.ui.map.MapAction
import fr.torrolix.catp.ui.map.MapActivity
import fr.torrolix.catp.ui.map.MapUiModel
import fr.torrolix.catp.ui.map.PoiCategoriesWithSelection
import fr.torrolix.catp.ui.plan.PlanActivity
import fr.torrolix.catp.ui.prices.PricesActivity
import fr.torrolix.catp.ui.realtime.StationRealTimeDialogFragment
import fr.torrolix.catp.ui.schedules.SchedulesActivity
import fr.torrolix.catp.ui.search.SearchPointsOfInterestActivity
import fr.torrolix.catp.ui.ticket.VirtuelTicketActivity
import fr.torrolix.catp.ui.ticket.convertDrawerItem
import fr.torrolix.catp.ui.trafficinfos.TrafficInfosActivity
import fr.torrolix.catp.ui.transportondemand.TransportOnDemandActivity
import fr.torrolix.catp.ui.yeloselfservice.YeloSelfServiceActivity
import fr.torrolix.catp.utils.LINES_CATEGORY_ID
import fr.torrolix.catp.utils.STATIONS_CATEGORY_ID
import fr.torrolix.catp.utils.clearContent
import fr.torrolix.catp.utils.frameAnimate
import fr.torrolix.catp.utils.loadUtf8Html
import fr.torrolix.catp.utils.setMargins
import fr.torrolix.catp.utils.log
import fr.torrolix.catp.utils.markerProperties
import fr.torrolix.catp.utils.ScoopPreferences
import fr.torrolix.catp.utils.startActivity
import fr.torrolix.catp.utils.startActivityForResult
import fr.torrolix.catp.utils.startOnTop
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.visible
import fr.torrolix.grandlac.helper.AppUtils
import fr.torrolix.grandlac.helper.FeaturesHelper
import fr.torrolix.grandlac.helper.Logger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.alert_cgu_informations.view.*

import java.lang.ref.WeakReference

/**
 * Adds home-screen behaviour on top of MapActivity, which supplies map, addAction, disposables,
 * centering and filter selection used throughout.
 */
class HomeActivity : MapActivity() {

    /**
     * Weak so that holding the last station dialog here does not keep a dismissed fragment alive;
     * onNewIntent dismisses it if it still exists.
     */
    private var dialogFragment: WeakReference<DialogFragment>? = null
    /**
     * Assigned in initDrawer; onMenuItemSelected and onOptionsItemSelected read it, so they must
     * not run before init has finished.
     */
    private lateinit var mDrawerLayout: DrawerLayout
    /**
     * Written inside addMapObjectAsync's callable on an io thread with the latest category list;
     * reading it before the first PoiCategories or UpdatePoiModel model throws, being lateinit.
     */
    private lateinit var listPoi: List<PoiCategory>
    private var zone = ZONE_DEFAULT

    /**
     * Hands the base class a lambda that posts MapAction.Init; when it is invoked is decided by
     * MapActivity.
     */
    override fun setInitAction(): () -> Unit = {
        addAction(MapAction.Init())
    }

    /**
     * Lets the base class handle the model first, then dispatches on its type; models not listed
     * fall into the empty else branch.
     */
    override fun render(ui: MapUiModel) {
        super.render(ui)
        when (ui) {
            is MapUiModel.PoiCategories -> addMapObjectAsync(ui.poiCategories)
            is MapUiModel.FilterSelection -> filterSelectionUpdate(
                ui.poiCategories.filter {
                    // Drops the category labelled "around_label_lines" before updating filters, so
                    // it never appears in the checklist or the chips.
                    it.poiCategory.label != "around_label_lines"
                }
            )
            is MapUiModel.UpdatePoiModel -> addMapObjectAsync(ui.poiCategories)
            is MapUiModel.ShowPoiDetails -> displayPoiDetails(ui.poi, ui.category)
            is MapUiModel.ShowStationDetails -> displayStationDetails(ui.station, ui.realTime)
            is MapUiModel.SelectedPOI -> updatePoiOnMap(ui.address)
            is MapUiModel.GoToItinerary -> startItinerary(this, ui.address)
            is MapUiModel.FavoriteAdded -> notifyThatFavoriteAdded(ui.address)
            is MapUiModel.NextPassageNoti -> goToSchedules(ui.station.name)
            is MapUiModel.InfoTrafficNoti -> goToTrafficInfos()
            is MapUiModel.TicketStateResult -> updateTicketMenuItem(ui.haveValidTickets, ui.ticketsToUse, ui.ticketInUse)
            is MapUiModel.AllStations -> {
                // Station markers are grouped into one container on an io thread, then added to
                // the map on the main thread, whatever the order of the two scheduler calls.
                Observable
                    .fromCallable { populateStationsContainer(ui.stations) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe { container ->
                        map?.addMapObject(container)
                        // Posted only after the station container is on the map, so the
                        // "around_label_stop" filter step runs against a map that already holds
                        // the stations.
                        addAction(MapAction.ReadyFilter("around_label_stop"))
                    }
                    .addTo(disposables)

            }
            is MapUiModel.CGUModel -> {
                // Stored terms code, 0 when the key has never been written; neither key is written
                // in this activity.
                val toCompare = ScoopApplication.sharePreference.getLong("fr.torrolix.scoop.cgu_code", 0L)
                // Shows the terms when the first-start flag is true (true when absent) or the
                // stored code differs from update_at; for example a stored 0 against any non-zero
                // update_at shows the dialog.
                if (ScoopApplication.sharePreference.getBoolean("fr.torrolix.scoop.first_start",
                        true
                    ) || toCompare != ui.cgu.update_at
                ) {
                    cguDisplay(ui.cgu)
                }
            }
            is MapUiModel.GetThemeModel -> {
                // Kept globally so later screens can read the same theme before its external apps
                // are appended to the drawer.
                ScoopApplication.theme = ui.theme
                val rv = findViewById<RecyclerView>(R.id.rv_menu_item)
                rv.apply {
                    (adapter as? GroupAdapter<ViewHolder>)?.apply {
                        ScoopApplication.theme?.externalApp?.forEach {
                            add(MenuItem(it.title, it.icon) {
                                GoToStoreAction(it, this, this@HomeActivity)()
                            })
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Errors are only printed, in which case no containers reach the map; on success every
     * container from populatePoiContainers is added in one call.
     */
    private fun addMapObjectAsync(poiCategories: List<PoiCategory>) {
        Observable
            .fromCallable {
                listPoi = poiCategories
                populatePoiContainers(poiCategories)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error -> error.printStackTrace() },
                onNext = { containers -> map?.addMapObjects(containers) }
            )
            .addTo(disposables)
    }

    override fun onResume() {
        super.onResume()
        // Re-requested on each resume, so the toolbar ticket icon reflects tickets bought or used
        // in other screens.
        addAction(MapAction.TicketState())
        // Re-evaluated on each resume so that returning from the settings screens hides or keeps
        // the location prompt.
        initRationalLocationPermission()
    }

    /**
     * In-use tickets take priority over unused ones; for example (true, 2, 1) shows the animated
     * in-use icon with no count, (true, 3, 0) shows the plain icon with count 3, and (true, 0, 0)
     * or any call with false hides both views.
     */
    private fun updateTicketMenuItem(haveValidTickets: Boolean, ticketsToUse: Int, ticketInUse: Int) {
        if (haveValidTickets && (ticketsToUse != 0 || ticketInUse != 0)) {
            toolbar_ticket.visible()
            if (ticketInUse != 0) {
                toolbar_ticket.setImageResource(R.drawable.header_ticket_en_cours)
                tv_ticket_count.gone()
                toolbar_ticket.frameAnimate()
            } else if (ticketsToUse != 0) {
                tv_ticket_count.visible()
                tv_ticket_count.text = ticketsToUse.toString()
                toolbar_ticket.setImageResource(R.drawable.picto_button_ticket)
            }
        } else {
            toolbar_ticket.gone()
            tv_ticket_count.gone()
        }
    }

    companion object {
        private const val TAG = "HomeActivity"
        private const val MAX_HEIGHT = 600
        /**
         * Shared by search and favorites; onActivityResult handles both results the same way.
         */
        private const val POI_SEARCH_REQUEST = 236
        private const val YELO_MOBILE_PACAKGE_NAME = "com.yelomobile.larochelle"
        private const val YELO_MOBILE_SCHEMA = "yelomobile://yelomobile"
        private const val ZONE_DEFAULT = 2000F
    }

    /**
     * Plain acknowledgment dialog whose title is the favorite's name wrapped in double quotes; OK
     * only dismisses it.
     */
    private fun notifyThatFavoriteAdded(address: GenericAddress) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.favoris_add)
            .setTitle("\"" + address.name + "\"")
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * A single marker is reused for every selected POI: created lazily at 0,0 and moved on each
     * selection, so at most one POI marker is shown.
     */
    private val poiMarker: MapMarker by lazy {
        MapMarker(GeoCoordinate(0.0, 0.0), Image().apply {
            setImageResource(R.drawable.ic_poimarker)
        })
    }

    /**
     * Mirrors the chosen POI in the search field, moves the shared marker there, makes it visible
     * and centers the map on it.
     */
    private fun updatePoiOnMap(address: GenericAddress) {
        home_search_input.setText(address.name)
        poiMarker.coordinate = GeoCoordinate(address.latitude, address.longitude)
        poiMarker.isVisible = true
        map?.addMapObject(poiMarker)
        centerOnPosition(address.latitude, address.longitude)
    }

    private fun displayStationDetails(station: Station, realtime: kotlin.collections.Map<String, List<RealtimeData>?>) {
        // The station is selected like any POI so the shared marker and search text follow it; the
        // dialog is then shown without waiting for that selection.
        addAction(MapAction.SelectPOI(GenericAddress(station)))
        showStationDialog()
    }

    private fun showStationDialog() {
        // Showing a DialogFragment after the activity has saved its state makes the fragment
        // commit fail, so in that window the dialog is skipped.
        if (!supportFragmentManager.isStateSaved) {
            val fm = supportFragmentManager
            val dialog = StationRealTimeDialogFragment.newInstance()
            dialog.show(fm, "fragment_edit_name")
            dialogFragment = WeakReference(dialog)
        }
    }

    /**
     * The description is loaded as UTF-8 HTML before the panel swap, and the map glides linearly
     * to the POI.
     */
    private fun displayPoiDetails(poi: Poi, category: PoiCategory) {
        view_poi_description.loadUtf8Html(poi.description)
        switchToPoiInfo()
        centerOnPosition(poi.lat, poi.lon, Map.Animation.LINEAR)
    }

    private fun switchToPoiInfo() {
        // If the sheet is already hidden the method returns here, so the details panel and ticket
        // layout are left as they are.
        if (bottomSheet.state == BottomSheetBehavior.STATE_HIDDEN)
            return
        // The behaviour only accepts STATE_HIDDEN while isHideable is true, so the flag has to be
        // set before the state.
        bottomSheet.isHideable = true
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        view_poi_details_panel.visible()
        ticket_layout.gone()
    }

    /**
     * Collapses the sheet back to its peek height and makes it non-hideable again so users cannot
     * swipe it away; the panels are switched in every case.
     */
    private fun switchToMainMenu() {
        if (bottomSheet.state != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
            bottomSheet.isHideable = false
        }
        view_poi_details_panel.gone()
        ticket_layout.visible()
    }

    /**
     * Resolved on first use from the bottom_sheet view, so it needs the layout to be inflated by
     * then.
     */
    private val bottomSheet: BottomSheetBehavior<FrameLayout> by lazy {
        val view = findViewById<FrameLayout>(R.id.bottom_sheet)
        BottomSheetBehavior.from(view)
    }

    private val dp16 by lazy { AppUtils.convertDpToPixel(16f, this@HomeActivity) }

    private fun hidePoiDerails() {
        switchToMainMenu()
    }

    /**
     * Bottom sheet setup comes first because its post and listeners need the views; init runs last
     * once the toolbar is installed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBottomSheet()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionbar = supportActionBar
        actionbar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            // The home-as-up slot shows the menu icon; onOptionsItemSelected turns its click into
            // opening the drawer.
            setHomeAsUpIndicator(R.drawable.header_picto_menu)
        }

        init()
    }

    /**
     * Pixel sum that becomes the sheet's peek height; with arrow 40, chips 100, ticket 200 and
     * dp16 48 it is 388. Views measure 0 before layout, so it is only called from a post or layout
     * listener.
     */
    private fun currentHeight() = (slideUpDirectionArrow.height + filterChipsView.height + ticket_layout.height + dp16)

    private fun initBottomSheet() {
        // Posted to the decor view so it runs after the first layout pass, when the measured
        // heights are real.
        window.decorView.post {
            // The spacer is given the ticket layout's height.
            space.layoutParams = space.layoutParams.apply {
                height = ticket_layout.height
            }

            val h = currentHeight()
            // Lifts the FAB above the collapsed sheet: with h at 388 and dp16 at 48, the bottom
            // margin becomes 436.
            val targetFabMargin: Int = Math.max(ticket_layout.height, h)
            bottomSheet.peekHeight = h
            bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
            centerCurrentLocationFAB.setMargins(0, 0, dp16, dp16 + targetFabMargin)
            (fragmentManager.findFragmentById(R.id.map_fragment) as? MapFragment)?.apply {
                copyrightLogoPosition = CopyrightLogoPosition.TOP_RIGHT
                copyrightMargin = this@HomeActivity.home_search_input.height + dp16
            }
        }

        // Reacts when sheet content changes size, for example filter chips wrapping onto a new
        // row, and only updates when the computed peek height actually differs.
        drag_view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val previousPeekHeight = bottomSheet.peekHeight
            val height = drag_view.height
            val h = currentHeight()
            if (previousPeekHeight != h) {
                bottomSheet.peekHeight = h
                // When expanded, the FAB sits above the whole drag view; otherwise it sits above
                // the new peek height.
                if (bottomSheet.state == BottomSheetBehavior.STATE_EXPANDED) {
                    centerCurrentLocationFAB.setMargins(0, 0, dp16, dp16 + height)
                } else {
                    centerCurrentLocationFAB.setMargins(0, 0, dp16, dp16 + h)
                }
            }
        }
        // click_mask is hidden only while the sheet is fully expanded and shown in every other
        // state.
        bottomSheet.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                click_mask.visibility = if (newState == BottomSheetBehavior.STATE_EXPANDED)
                    View.GONE else View.VISIBLE
            }

            override fun onSlide(bs: View, slideOffset: Float) {
                // Negative offsets occur between collapsed and hidden; the FAB is left where it is
                // then.
                if (slideOffset < 0) {
                    return
                }
                // Interpolates from peek height at offset 0 to full sheet height at 1; with a 1000
                // px sheet, 388 peek and offset 0.5 it gives 612 × 0.5 + 388 = 694, so the margin
                // is 742 with dp16 at 48.
                val translatedFABHeight = (bottom_sheet.height - bottomSheet.peekHeight) * slideOffset + bottomSheet.peekHeight
                val targetMargin = translatedFABHeight.toInt()
                centerCurrentLocationFAB.setMargins(0, 0, dp16, targetMargin + dp16)
            }
        })
        // The toolbar logo is a shortcut back to the main sheet content from POI details.
        toolbar_logo.setOnClickListener { switchToMainMenu() }
    }

    private fun init() {
        // Posted before initDrawer creates the drawer adapter; render's GetThemeModel branch can
        // only append items once that adapter exists.
        addAction(MapAction.GetTheme())
        initTicketAccess()
        initExternalLinks()
        poi_panel_close.setOnClickListener { hidePoiDerails() }
        initFilters()
        home_search_input.setOnClickListener { goToSearch() }
        initTutorials()
        initLocationFloatingButton()
        initDrawer()
        // Terms are requested last; render decides from stored values whether the dialog appears.
        addAction(MapAction.GetCGU())
    }

    /**
     * Modal terms dialog that neither the back key nor an outside touch can close; the accept
     * button's listener decides when it ends.
     */
    private fun cguDisplay(cgu: CGU) {
        val context = this@HomeActivity
        val alertDialog = AlertDialog.Builder(context).setCancelable(false).create()
        alertDialog.setCanceledOnTouchOutside(false)
        val view = LayoutInflater.from(context).inflate(
            R.layout.alert_cgu_informations,
            null
        )
        // The flag-taking fromHtml exists from API 24; older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.wv_contenu.text = Html.fromHtml(cgu.term, Html.FROM_HTML_MODE_COMPACT)
        } else {
            view.wv_contenu.text = Html.fromHtml(cgu.term)
        }
        // Accepting is handled by CguAcceptClickListener with the terms and the dialog; the
        // checkbox listener receives the inflated view.
        view.tv_ok.setOnClickListener(CguAcceptClickListener(cgu, alertDialog))

        view.checkbox.setOnCheckedChangeListener(CguCheckedChangeListener(view))
        val window = alertDialog.window
        // Transparent window background so only the inflated layout is drawn, without the default
        // dialog frame colour.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
        // Set after show because the dialog installs its own layout when first shown, which would
        // replace a view set earlier.
        alertDialog.setContentView(view)
    }

    /**
     * Three cases: permission missing, permission granted but GPS off, or both fine; the first two
     * show the prompt with a button that opens a different settings screen.
     */
    private fun initRationalLocationPermission() {
        // Nothing is done while ScoopPreferences says the prompt should not be displayed.
        if (!ScoopPreferences.shouldDisplayRational()) return
        // Only coarse location is checked; when it is not granted the button opens this app's
        // details screen in settings.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            showRational()
            btn_active_position.setOnClickListener {
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName, null)
                    ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                )
            }
            // Records the denial in ScoopPreferences.
            ScoopPreferences.newLocationPermissionDenied()
        } else if (!checkPositionAndPermission()) {
            showRational()
            btn_active_position.setOnClickListener { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
        } else {
            // Both conditions hold, so the recorded denials are cleared and the prompt hidden.
            ScoopPreferences.clearPermission()
            view_rational_permission.gone()
        }
    }

    /**
     * Returns true only when the GPS provider is enabled; any exception from the query leaves the
     * result false, and other providers are not considered.
     */
    private fun checkPositionAndPermission(): Boolean {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gpsEnabled = false
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }

        return gpsEnabled
    }

    private fun showRational() {
        animated_icon.frameAnimate()
        view_rational_permission.visible()
        // The close button only hides the view; the prompt comes back on the next resume if the
        // conditions still hold.
        rational_permission_close.setOnClickListener { view_rational_permission.gone() }
    }

    /**
     * A new intent resets the screen: shared marker hidden, search text cleared, selection cleared
     * through the model, sheet back to main content and any open station dialog dismissed.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        poiMarker.isVisible = false
        home_search_input.setText("")
        addAction(MapAction.ClearSelection())
        switchToMainMenu()
        dialogFragment?.get()?.apply {
            dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from both search and favorites arrive with POI_SEARCH_REQUEST; cancelled or
        // data-less results are ignored.
        if (requestCode == POI_SEARCH_REQUEST && data != null && resultCode == Activity.RESULT_OK) {
            val poiAddress = data.getParcelableExtra<GenericAddress>("poi_address")
            // Stations go through ShowStationDetails with their stopId; any other address is
            // selected as a plain POI.
            if (poiAddress.isStation) {
                addAction(MapAction.ShowStationDetails(poiAddress.stopId))
            } else {
                addAction(MapAction.SelectPOI(poiAddress))
            }
        }
    }

    private fun initLocationFloatingButton() {
        // Tapping the FAB also dismisses the location prompt before centering on the device.
        centerCurrentLocationFAB.setOnClickListener {
            if (view_rational_permission.visibility == View.VISIBLE) {
                view_rational_permission.gone()
            }
            centerOnDevicePosition()
        }
    }

    private fun initTicketAccess() {
        ticket_access.visible()
        // Both entry points open the default tickets screen.
        ticket_access.setOnClickListener { goToTicket() }
        toolbar_ticket.setOnClickListener { goToTicket() }
    }

    private fun initExternalLinks() {
        iv_itineraires.setOnClickListener { addAction(MapAction.GoToItinerary()) }

        // After a POI has been selected the search field holds its name, which is then passed on
        // as the station name to schedules; an empty field opens them unfiltered.
        iv_next_passage.setOnClickListener {
            val searchPOiText = home_search_input.text
            if (searchPOiText.length > 0) {
                goToSchedules(home_search_input.text.toString())
            } else {
                goToSchedules()
            }
        }
        iv_trafic.setOnClickListener { goToTrafficInfos() }
        iv_favoris.setOnClickListener { goToFavorites() }
    }

    /**
     * The drawer list is built from the menu resource, then the expandable ticket group is
     * inserted at index 3, which needs at least three parsed items.
     */
    private fun initDrawer() {
        mDrawerLayout = findViewById(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.getHeaderView(0).setOnClickListener { mDrawerLayout.closeDrawers() }
        val rv = findViewById<RecyclerView>(R.id.rv_menu_item)
        rv.layoutManager = LinearLayoutManager(this@HomeActivity)
        val adapter = GroupAdapter<ViewHolder>()
        adapter.addAll(parseMenuItems())
        adapter.add(3, setupTicketMenu())
        rv.adapter = adapter
        // Shows the build's version name and code at the bottom of the drawer.
        tv_build_version.text = "ver. ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
    }

    /**
     * MenuBuilder is restricted API, hence the lint suppression; it is used only to inflate the
     * drawer menu resource and read its visible items.
     */
    @SuppressLint("RestrictedApi")
    private fun parseMenuItems(): List<MenuItem> {
        val mainMenu = MenuBuilder(this@HomeActivity)
        MenuInflater(this@HomeActivity).inflate(R.menu.drawer_view, mainMenu)
        val list: MutableList<MenuItem> = mainMenu.visibleItems.map {
            // Each row keeps the platform menu item, and its click hands that item to
            // MenuItemSelectAction.
            MenuItem(it.title.toString(), it.icon) {
                MenuItemSelectAction(it, this@HomeActivity)()
            }
        }.toMutableList()

        // The contact row is found by comparing titles with the string resource; if none matches,
        // no long-click binding is added.
        list.find { it.title.equals(getString(R.string.menu_button_contact)) }?.let {
            it.additionalBind = MenuItemLongClickBinder(this@HomeActivity)
        }
        return list
    }

    /**
     * Expandable header whose children each open the tickets screen with their own flag and close
     * the drawer; the order is current tickets, parameters, optional profile, then last purchases.
     */
    private fun setupTicketMenu(): ExpandableGroup = ExpandableGroup(
        GenericExpandableItem(
            R.layout.item_menu_with_arrow_drawer,
            ToggleArrowClickAction,
            TicketMenuBinder
        )
    ).apply {
        add(
                MenuItem(
                    R.string.menu_label_accueil_base,
                    R.drawable.menu_tickets_en_cours,
                    true
                ) {
                    goToTicket("fr.torrolix.catp.my_tickets")
                    drawer_layout.closeDrawer(GravityCompat.START)
                }
            )
        add(
                MenuItem(
                    R.string.menu_label_parameters_base,
                    R.drawable.menu_tickets_parametres,
                    true
                ) {
                    goToTicket("fr.torrolix.catp.setting")
                    drawer_layout.closeDrawer(GravityCompat.START)
                }
            )
        // Compared with true so that a null result, as well as false, leaves the profile entry
        // out.
        if (FeaturesHelper.isProfilingEnabled() == true) {
            add(
                MenuItem(
                    R.string.menu_label_profile_profiling,
                    R.drawable.menu_mon_compte_mon_profil,
                    true
                ) {
                    goToTicket("fr.torrolix.catp_profil")
                    drawer_layout.closeDrawer(GravityCompat.START)
                }
            )
        }
        add(
                MenuItem(
                    R.string.menu_label_purchases_base,
                    R.drawable.menu_tickets_derniers_achats,
                    true
                ) {
                    goToTicket("fr.torrolix.catp.last_buy")
                    drawer_layout.closeDrawer(GravityCompat.START)
                }
            )
    }

    /**
     * Maps drawer item ids to screens; an unknown id acts as back, and the drawer is closed in
     * every case.
     */
    internal fun onMenuItemSelected(itemId: Int) {
        when (itemId) {
            R.id.item_yelo_mobile -> goToYeloMobile()
            R.id.item_itinerary -> addAction(MapAction.GoToItinerary())
            R.id.item_price -> goToPrices()
            R.id.item_self_service_yelo -> goToYeloSelfService()
            R.id.item_schedule -> goToSchedules()
            R.id.item_favorite -> goToFavorites()
            R.id.item_contact -> goToContact()
            R.id.item_trad -> goToTransportOnDemand()
            R.id.item_plans -> goToPlans()
            R.id.item_infostrafic -> goToTrafficInfos()
            R.id.item_cgv -> goToCgv()
            else -> onBackPressed()
        }
        mDrawerLayout.closeDrawers()
    }

    /**
     * Tries the store app's market scheme first and falls back to the store's web page when no
     * activity handles it.
     */
    internal fun goToStore(appPackageName: String) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: android.content.ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    /**
     * Built lazily by MapFilterAdapterFactory and shared between initFilters and
     * filterSelectionUpdate.
     */
    private val mapFilterAdapter: MapFiltersAdapter by lazy { MapFilterAdapterFactory(this@HomeActivity)() }

    private val mapFilterChipsAdapter by lazy { MapFiltersChipsAdapter(this@HomeActivity) }

    /**
     * The checklist is a vertical list, while the chips flow left to right and wrap onto new rows,
     * centered vertically.
     */
    private fun initFilters() {
        mapFilterChecklist.layoutManager = LinearLayoutManager(this)
        mapFilterChecklist.adapter = mapFilterAdapter
        val flexboxLayoutManager = com.google.android.flexbox.FlexboxLayoutManager(this)
        flexboxLayoutManager.apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
            flexWrap = FlexWrap.WRAP
            alignItems = AlignItems.CENTER
        }
        filterChipsView.layoutManager = flexboxLayoutManager
        filterChipsView.adapter = mapFilterChipsAdapter
    }

    /**
     * The checklist receives every category, but only the SELECTED ones become chips; with three
     * categories and two selected, two chips show. selectFilters then passes the same list to the
     * base class.
     */
    private fun filterSelectionUpdate(poiCategories: List<PoiCategoriesWithSelection>) {
        mapFilterAdapter.setPoiCategories(poiCategories)
        mapFilterChipsAdapter.setPoiFilters(poiCategories.filter { it.selected == FilterState.SELECTED }
            .map {
                ChipsData(it.poiCategory.label)
            })
        selectFilters(poiCategories)
    }

    override fun onBackPressed() {
        // Back first closes the drawer, then leaves POI details when the other-features view is not
        // shown, and only then acts as the default back.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else if (!view_other_features_access.isShown) {
            hidePoiDerails()
        } else super.onBackPressed()
    }

    private fun goToSearch(query: String? = null) {
        // Opens search for a result; the chosen address comes back through onActivityResult.
        SearchPointsOfInterestActivity.getIntent(this).startActivityForResult(this, POI_SEARCH_REQUEST)
    }

    private fun goToSchedules(stationName: String? = null) {
        // A null station name opens schedules without a preselected station.
        SchedulesActivity.getIntent(this, stationName).startOnTop(this)
    }

    /**
     * Reuses the search screen in editable favorite mode, with the same request code so a chosen
     * favorite is handled like a search result.
     */
    private fun goToFavorites() {
        startActivityForResult(
            SearchPointsOfInterestActivity.getIntent(
                this,
                stationsOnly = false,
                editMode = true,
                favoriteMode = true
            ), POI_SEARCH_REQUEST
        )
    }

    private fun addToFavorites(station: Station) {
        Logger.d(TAG, "addToFavorites(" + station + ")")
        addAction(MapAction.AddToFavorites(GenericAddress(station)))
    }

    /**
     * Three-step chain: the YELO_MOBILE_SCHEMA deep link; on failure, the package's launch intent
     * if installed, else its market page; and if no activity handles that, the store's web page.
     */
    private fun goToYeloMobile() {
        val yeloMobileIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(HomeActivity.YELO_MOBILE_SCHEMA)
        )
        try {
            // Set inside the try so that failing to start the deep link falls through to the store
            // fallbacks.
            yeloMobileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(yeloMobileIntent)
        } catch (e: Exception) {
            e.log("")
            val playStoreIntent =
                packageManager.getLaunchIntentForPackage(HomeActivity.YELO_MOBILE_PACAKGE_NAME) ?: Intent(
                    Intent.ACTION_VIEW
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse("market://details?id=" + HomeActivity.YELO_MOBILE_PACAKGE_NAME)
                }
            try {
                startActivity(playStoreIntent)
            } catch (anfe: android.content.ActivityNotFoundException) {
                anfe.printStackTrace()
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + HomeActivity.YELO_MOBILE_PACAKGE_NAME
                        )
                    )
                )
            }
        }
    }
    /**
     * The flag is converted by convertDrawerItem before opening tickets; the default flag is the
     * current-tickets one.
     */
    private fun goToTicket(flag: String = "fr.torrolix.catp.my_tickets") {
        VirtuelTicketActivity.getIntent(this, flag.convertDrawerItem()).startOnTop(this)
    }
    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // The toolbar's home button, shown as the menu icon, opens the drawer instead of
            // navigating up.
            mDrawerLayout.openDrawer(GravityCompat.START)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun getLayoutResourceId(): Int = R.layout.activity_home

    /**
     * Only the first selectable marker is acted on and makes the method return true; markers
     * without properties, of the lines category or in a hidden container are skipped, and false is
     * returned if none qualifies.
     */
    override fun onMapObjectsSelected(objects: MutableList<ViewObject>?): Boolean {
        super.onMapObjectsSelected(objects)
        objects?.forEach {
            if (it is MapMarker) {
                val markerProperties = it.markerProperties ?: return@forEach
                val categoryId = markerProperties.categoryId

                val container = getMapCategoryContainer(markerProperties.categoryLabel)
                // Markers of category "-2" are not selectable; "-1" marks a station
                if (categoryId == LINES_CATEGORY_ID || !container.isVisible) {
                    return@forEach
                }
                // The when's value is discarded; .let { true } makes the method return true right
                // after posting the action.
                return when (categoryId) {
                    STATIONS_CATEGORY_ID -> {
                        addAction(MapAction.ShowStationDetails(markerProperties.id))
                    }
                    else -> {
                        // The old description is cleared before the request, so the previous POI's
                        // text is not shown while the new one loads.
                        view_poi_description.clearContent()
                        addAction(MapAction.ShowPoiDetails(categoryId, markerProperties.id.toInt()))
                    }
                }.let { true }
            }
        }
        return false
    }

    private fun goToCgv() {
        startActivity(Intent(this, CGVActivity::class.java))
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance of the screen in this task and removes
     * the activities above it rather than stacking a new copy; the screens below use the same
     * flags.
     */
    private fun goToContact() {
        val intent = Intent(this, ContactActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.startActivity(this)
    }

    private fun goToPrices() {
        val intent = Intent(this, PricesActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.startActivity(this)
    }

    private fun goToPlans() {
        val intent = Intent(this, PlanActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.startActivity(this)
    }

    private fun goToTrafficInfos() {
        val intent = Intent(this, TrafficInfosActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.startActivity(this)
    }

    private fun goToTransportOnDemand() {
        val intent = Intent(this, TransportOnDemandActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.startActivity(this)
    }

    private fun goToYeloSelfService() {
        val intent = Intent(this, YeloSelfServiceActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.startActivity(this)
    }

    private fun initTutorials() {

    }
}
