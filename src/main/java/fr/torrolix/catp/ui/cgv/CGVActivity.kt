/*
 * Activity that shows the CGV text in a web view. onCreate sets up the toolbar and sends Init,
 * CGVTranslator turns that action into a CGU request, and render loads the returned term as UTF-8
 * HTML.
 */
package fr.torrolix.catp.ui.cgv

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import fr.torrolix.catp.R
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiActivity
import fr.torrolix.catp.ui.home.HomeActivity
import fr.torrolix.catp.utils.loadUtf8Html
import fr.torrolix.catp.utils.setupToolbar
import fr.torrolix.catp.utils.startActivity

class CGVActivity: BaseUiActivity<CGVAction, CGVUiModel, CGVTranslator>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cgv)

        findViewById<ImageView>(R.id.toolbar_logo).setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            // With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity in the task is brought
            // forward and the activities above it are closed, instead of a new home screen being
            // stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent, this@CGVActivity)
        }
        findViewById<ImageView>(R.id.toolbar_logo).visibility = View.VISIBLE


        findViewById<Toolbar>(R.id.toolbar).let {
            setupToolbar(this, it)
        }

        addAction(CGVAction.Init())
    }

    /**
     * Only GGVTextModel changes the view; Error leaves the page as it was.
     */
    override fun render(ui: CGVUiModel) {
        when(ui) {
            is CGVUiModel.GGVTextModel -> {
                findViewById<WebView>(R.id.web_view_cgv).loadUtf8Html(ui.cgu.term);
            }
            else -> {}
        }
    }

    override fun translator(): CGVTranslator {
        // ViewModelProviders keeps this translator, scoped to the activity, across configuration
        // changes.
        return ViewModelProviders.of(this, BaseTranslator.Factory).get(CGVTranslator::class.java)
    }

    /**
     * The toolbar up arrow acts like back, and returning true marks the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        super.onBackPressed()
        return true
    }
}
