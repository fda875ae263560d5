/*
 * Lets the user pick a station or address and hands it back to the caller as the activity result.
 * The user can type a query, ask for places nearby, or browse the history and favorites tabs. User
 * input becomes SearchAction objects sent through addAction, and each SearchUiModel that comes
 * back is handled by render. render switches between the suggestion list and the tab pager, and an
 * AddressSelected state ends the activity with the chosen address. In favorite mode the text field
 * and nearby button are hidden, and an edit menu with a delete-all option takes their place.
 */
package fr.torrolix.catp.ui.search

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.widget.PopupMenu

import com.jakewharton.rxbinding2.widget.RxTextView
import com.otaliastudios.autocomplete.Autocomplete
import com.tbruyelle.rxpermissions2.RxPermissions

import fr.torrolix.catp.R
import fr.torrolix.catp.adapter.AddressAdapter
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiActivity
import fr.torrolix.catp.ui.home.HomeActivity
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.logELib
import fr.torrolix.catp.utils.setupToolbar
import fr.torrolix.catp.utils.startActivity
import fr.torrolix.catp.utils.visible
import fr.torrolix.catp.views.actionOnRightDrawableClicked
import fr.torrolix.grandlac.views.LastSpaceDecoration

import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.activity_search_points_of_interest.*

import java.util.concurrent.TimeUnit

class SearchPointsOfInterestActivity : BaseUiActivity<SearchAction, SearchUiModel, SearchScreenTranslator>() {

    companion object {
        const val TAG = "SearchPOIA"
        const val FAVORITE_MODE = "fr.torrolix.scoop.favorite_mode"
        @JvmStatic
        fun getIntent(context: Context, stationsOnly: Boolean = false, editMode: Boolean = false, favoriteMode: Boolean = false): Intent {
            val intent = Intent(context, SearchPointsOfInterestActivity::class.java)
            intent.putExtra("search_station", stationsOnly)
            intent.putExtra("edit_mode", editMode)
            intent.putExtra(FAVORITE_MODE, favoriteMode)
            return intent
        }
    }

    private lateinit var autoCompleteAdapter: AddressAdapter
    private var autoComplete: Autocomplete<Station>? = null
    /**
     * Stays false until the first non-empty text reaches the map step in initAutoCompleteEditText.
     * Until then the suggestion branches of render always take their else path and show the tabs.
     * In favorite mode the text field is never wired, so it stays false.
     */
    private var initialized = false

    var favoriteMode: Boolean = false

    override fun render(ui: SearchUiModel) {
        when (ui) {
            is SearchUiModel.Error -> { (ui.message ?: "<empty message>").logELib() }
            is SearchUiModel.ConnectivityError -> dialogConnectivityDialog(R.string.common_alert_network_error)
            is SearchUiModel.ConnectivityTimeout -> dialogConnectivityDialog(R.string.common_alert_network_error)
            is SearchUiModel.UnRecognizableResponse -> dialogConnectivityDialog(R.string.common_alert_error)
            is SearchUiModel.StationsSuggestions -> {
                // A non-empty list shows the suggestion rows. An empty list brings back the tab
                // layout and pager, so a query with no matching station shows the history tab
                // again.
                if (!ui.stations.isEmpty() && initialized) {
                    rv_suggestion.visible()
                    autoCompleteAdapter.setStations(ui.stations)
                } else {
                    rv_suggestion.gone()
                    searchPOItabLayout.visible()
                    container.visible()
                }
            }
            is SearchUiModel.HereAddressesSuggestions -> {
                if (!ui.addresses.isEmpty() && initialized) {
                    rv_suggestion.visible()
                    autoCompleteAdapter.setAddresses(ui.addresses)
                } else {
                    rv_suggestion.gone()
                    searchPOItabLayout.visible()
                    container.visible()
                }
            }
            is SearchUiModel.TotalSuggestion -> {
                // The suggestions count as non-empty when either list has items. The tabs come
                // back only when both lists are empty.
                if (!(ui.stations.isEmpty() && ui.addresses.isEmpty()) && initialized) {
                    rv_suggestion.visible()
                    autoCompleteAdapter.setData(ui.addresses, ui.stations)
                } else {
                    rv_suggestion.gone()
                    searchPOItabLayout.visible()
                    container.visible()
                }
            }
            is SearchUiModel.AddressSelected -> {
                returnBackWithSelection(ui.address)
            }
            is SearchUiModel.GetLocationResult -> {
                // The adapter is attached to the list only once GetLocation, sent from onCreate,
                // has answered. On success the location is stored on the adapter first. On error
                // the adapter is attached without one.
                autoCompleteAdapter.currentLocation = ui.location
                rv_suggestion.adapter = autoCompleteAdapter
            }
            is SearchUiModel.GetLocationError -> {
                rv_suggestion.adapter = autoCompleteAdapter
            }

            is SearchUiModel.NearbyResult -> {
                // A nearby result is not returned directly. It goes through SaveSelectedAddress,
                // the same action the adapter's row callback sends.
                addAction(SearchAction.SaveSelectedAddress(ui.address))
            }
            else -> {}
        }
    }

    /**
     * The address goes back under the "poi_address" extra with RESULT_OK. The finish override
     * below hides the keyboard a second time.
     */
    private fun returnBackWithSelection(genericAddress: GenericAddress) {
        hideKeyboard()
        autoComplete?.dismissPopup()
        val returnIntent = Intent()
        returnIntent.putExtra("poi_address", genericAddress)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_points_of_interest)
        // initTabs reads this flag to choose the starting page, and the branch below uses it to
        // choose between the text field and the edit button, so it must be set before both.
        favoriteMode = intent.getBooleanExtra(FAVORITE_MODE, false)

        toolbar_logo.visible()
        setupToolbar(this, toolbar)
        // CLEAR_TOP with SINGLE_TOP goes back to a running HomeActivity and removes the activities
        // above it, rather than stacking a new home screen.
        toolbar_logo.setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent, this)
        }

        initTabs()

        if (!favoriteMode) {
            initAutoCompleteEditText()
        } else {
            suggestionsEditText.gone()
            btn_nearby.gone()
            btn_edit.visible()
            btn_edit.setOnClickListener {
                PopupMenu(this@SearchPointsOfInterestActivity, btn_edit).apply {
                    menuInflater.inflate(R.menu.edit, menu)
                    setOnMenuItemClickListener { item ->
                        when (item.itemId) {
                            R.id.cancelAll -> {
                                // Closing the menu is enough
                            }
                            // Only removeAll sends an action. cancelAll and any other item simply
                            // return true, which consumes the click.
                            R.id.removeAll -> {
                                addAction(SearchAction.DeleteAll())
                            }
                        }
                        true
                    }
                }.show()
            }
        }

        // Init carries the three launch flags to the translator. The adapter is assigned just
        // below, and GetLocation is sent after it, because both location branches of render use
        // autoCompleteAdapter.
        addAction(SearchAction.Init(
                intent.getBooleanExtra("search_station", false),
                intent.getBooleanExtra("edit_mode", false),
                favoriteMode
        ))
        rv_suggestion.layoutManager = LinearLayoutManager(this@SearchPointsOfInterestActivity)
        autoCompleteAdapter = AddressAdapter(action = {
            addAction(SearchAction.SaveSelectedAddress(it))
        })
        addAction(SearchAction.GetLocation(this))
        rv_suggestion.addItemDecoration(LastSpaceDecoration(resources.getDimensionPixelOffset(R.dimen.dim_margin_default_big)))
        btn_nearby.setOnClickListener {
            // The nearby search runs only once fine-location permission is granted; a denial does
            // nothing. The subscription is added to disposables, and the station-only launch flag
            // is passed to GetNearby.
            RxPermissions(this@SearchPointsOfInterestActivity)
                    .request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe({ granted ->
                        if (granted) {
                            val searchStation = intent.getBooleanExtra("search_station", false)
                            addAction(SearchAction.GetNearby(this@SearchPointsOfInterestActivity, searchStation))
                        }
                    }).addTo(disposables)
        }
    }

    private fun initTabs() {
        // The two fragments are created once per adapter, and getCount is fixed at 2 to match the
        // list. Index 0 is history and index 1 is favorites, which is why favorite mode opens page
        // 1 and why the tab labels below are set by position.
        container.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            val listFragment = listOf<SearchTabFragment>(HistoryTabFragment(), FavoritesTabFragment())

            override fun getItem(position: Int): Fragment {
                return listFragment[position]
            }

            override fun getCount(): Int {
                return 2
            }
        }

        container.currentItem = if (favoriteMode) {
            1
        } else {
            0
        }

        // setupWithViewPager builds the tabs from the pager, so the text and icons can only be set
        // afterwards. getTabAt with ?. skips a tab that does not exist.
        searchPOItabLayout.setupWithViewPager(container)
        searchPOItabLayout.getTabAt(0)?.setText(R.string.resultat_recherche_label_historique)?.setIcon(R.drawable.picto_historique)
        searchPOItabLayout.getTabAt(1)?.setText(R.string.resultat_recherche_label_favoris)?.setIcon(R.drawable.picto_favoris)
    }

    private fun initAutoCompleteEditText() {
        // Text changes are debounced by 300 ms, so quickly typing "gare" emits once, for the full
        // word. Empty text shows the tabs again and is then filtered out. Non-empty text hides the
        // tabs, sets initialized and sends a Suggestion. RxJava's debounce emits on a computation
        // scheduler, which is why the view changes go through runOnUiThread. The map step returns
        // Unit, and the empty subscribe ignores it.
        RxTextView.textChanges(suggestionsEditText)
                .debounce(300, TimeUnit.MILLISECONDS)
                .doOnNext {
                    if (it.toString() == "") {
                        runOnUiThread {
                            rv_suggestion.gone()
                            searchPOItabLayout.visible()
                            container.visible()
                        }
                    }
                }
                .filter { it.toString() != "" }
                .doOnNext {
                    runOnUiThread {
                        searchPOItabLayout.gone()
                        container.gone()
                    }
                }
                .map {
                    initialized = true
                    addAction(SearchAction.Suggestion(it.toString()))
                }
                .subscribe { }
                .addTo(disposables)

        // Tapping the field's right drawable asks for an itinerary to the nearest point. Returning
        // true consumes the touch.
        suggestionsEditText.actionOnRightDrawableClicked {
            addAction(SearchAction.ItineraryNearest(this@SearchPointsOfInterestActivity))
            true
        }
        suggestionsEditText.requestFocus()
    }

    /**
     * Nothing is inflated here, so the options menu is shown with no items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }

    }

    override fun onBackPressed() {
        // When autoComplete is null, the comparison with true is false, so back falls through to
        // the default behavior.
        if (autoComplete?.isPopupShowing == true)
            autoComplete?.dismissPopup()
        else super.onBackPressed()
    }

    /**
     * Hiding the keyboard here covers every way of closing the activity, including
     * returnBackWithSelection, which already hid it.
     */
    override fun finish() {
        hideKeyboard()
        super.finish()
    }

    /**
     * Up navigation calls super.onBackPressed directly, so it skips the popup check in the
     * override above.
     */
    override fun onSupportNavigateUp(): Boolean {
        super.onBackPressed()
        return true
    }

    /**
     * Obtained through ViewModelProviders with BaseTranslator.Factory, so the translator belongs
     * to this activity's ViewModelStore and survives configuration changes.
     */
    override fun translator(): SearchScreenTranslator = ViewModelProviders.of(this, BaseTranslator.Factory)
            .get(SearchScreenTranslator::class.java)
}
