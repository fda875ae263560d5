/*
 * Shows a list of prices and, when one is tapped, swaps the list for that price's name and its
 * HTML description in a web view. onCreate queues InitAllPrices and sets up the toolbar and list
 * divider. render fills the list from an AllPrices model. onBackPressed, also reached through the
 * up arrow, undoes the swap before it leaves the screen.
 */
package fr.torrolix.catp.ui.prices

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.arch.lifecycle.ViewModelProviders
import fr.torrolix.catp.R
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiActivity
import fr.torrolix.catp.ui.home.HomeActivity
import fr.torrolix.catp.ui.prices.adapters.RecyclerPricesAdapter
import fr.torrolix.catp.utils.loadUtf8Html
import fr.torrolix.catp.utils.setupToolbar
import fr.torrolix.catp.utils.startActivity
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.visible

class PricesActivity : BaseUiActivity<PricesAction, PricesUiModel, PricesTranslator>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prices)

        addAction(PricesAction.InitAllPrices())

        findViewById<ImageView>(R.id.toolbar_logo).visible()
        findViewById<Toolbar>(R.id.toolbar).apply {
            setupToolbar(this@PricesActivity, this)
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<RecyclerView>(R.id.recycler_prices).apply {
            addItemDecoration(DividerItemDecoration(baseContext, DividerItemDecoration.VERTICAL))
        }

        findViewById<ImageView>(R.id.toolbar_logo).apply {
            setOnClickListener {
                // Tapping the logo returns to HomeActivity. CLEAR_TOP together with SINGLE_TOP
                // reuses an existing HomeActivity on the stack rather than creating a new one.
                Intent(this@PricesActivity, HomeActivity::class.java).apply {
                    //Clear all upper Activity
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }.startActivity(this@PricesActivity)
            }
        }
    }

    /**
     * Only AllPrices changes the views. Loading, Error and the connectivity models fall to the
     * empty else branch and leave the screen as it is.
     */
    override fun render(ui: PricesUiModel) {
        when (ui) {
            is PricesUiModel.AllPrices -> {
                findViewById<RecyclerView>(R.id.recycler_prices).apply {
                    // A new layout manager and adapter are built for every AllPrices model,
                    // replacing the previous list.
                    layoutManager = LinearLayoutManager(this@PricesActivity)
                    // The callback receives the tapped Price and enters detail mode in three
                    // steps: the title gets its name, the web view is shown and the list is
                    // hidden. onBackPressed reverses these same three steps.
                    adapter = RecyclerPricesAdapter(this@PricesActivity, ui.prices) {
                        this@PricesActivity.findViewById<TextView>(R.id.text_view_prices_title).apply {
                            text = it.name // set price caption
                        }
                        this@PricesActivity.findViewById<WebView>(R.id.web_view_prices_description).apply {
                            visible() // show webview
                        }
                        // With a null description the web view is still shown, but it keeps
                        // whatever HTML it last loaded.
                        if (it.description != null) {
                            this@PricesActivity.findViewById<WebView>(R.id.web_view_prices_description)
                                    .loadUtf8Html(it.description) // set price description
                        }
                        this@PricesActivity.findViewById<RecyclerView>(R.id.recycler_prices).apply {
                            gone() // hide prices list
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * The up arrow goes through onBackPressed, so it closes an open detail view before it closes
     * the activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        findViewById<RecyclerView>(R.id.recycler_prices).apply {
            // A GONE list means a price detail is open. This state is read from view visibility
            // and is not kept in a field.
            if (visibility == View.GONE) { //If price list is hidden
                this@PricesActivity.findViewById<RecyclerView>(R.id.recycler_prices).apply {
                    visible() // show price list
                }
                this@PricesActivity.findViewById<TextView>(R.id.text_view_prices_title).apply {
                    // Restores the list title that was replaced by the tapped price's name.
                    text = this@PricesActivity.resources.getString(R.string.menu_button_tarifs) // set normal caption
                }
                this@PricesActivity.findViewById<WebView>(R.id.web_view_prices_description).apply {
                    gone() // hide webview
                }
            } else {
                // With the list already visible, back leaves the screen normally.
                super.onBackPressed()
            }
        }
    }

    /**
     * ViewModelProviders scopes the translator to this activity, so the same instance is kept
     * across configuration changes.
     */
    override fun translator(): PricesTranslator  = ViewModelProviders.of(this, BaseTranslator.Factory).get(PricesTranslator::class.java)
}
