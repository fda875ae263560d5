/*
 * Activity that shows contact details. onCreate sets up the toolbar and sends InitContact,
 * ContactTranslator fetches the contact from ContactRepository, and render fills the title,
 * subtitle and web view from the result.
 */
package fr.torrolix.catp.ui.contact

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import fr.torrolix.catp.R
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiActivity
import fr.torrolix.catp.ui.home.HomeActivity
import fr.torrolix.catp.utils.loadUtf8Html
import fr.torrolix.catp.utils.setupToolbar
import fr.torrolix.catp.utils.startActivity

class ContactActivity: BaseUiActivity<ContactAction, ContactUiModel, ContactTranslator>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)

        findViewById<ImageView>(R.id.toolbar_logo).setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity in the task and closes the
            // screens above it rather than stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent, this@ContactActivity)
        }
        findViewById<ImageView>(R.id.toolbar_logo).visibility = View.VISIBLE


        findViewById<Toolbar>(R.id.toolbar).let {
            setupToolbar(this, it)
        }

        addAction(ContactAction.InitContact())
    }

    /**
     * Only the Contact model updates the views; the loading, error and connectivity models change
     * nothing here.
     */
    override fun render(ui: ContactUiModel) {
        when(ui) {
            is ContactUiModel.Contact -> {
                findViewById<TextView>(R.id.text_view_contact_title).text = ui.contact.title
                findViewById<TextView>(R.id.text_view_contact_subtitle).text = ui.contact.subTitle
                // When content is null the web view is skipped, so it keeps whatever it showed
                // before.
                ui.contact.content?.let {
                    findViewById<WebView>(R.id.web_view_contact).loadUtf8Html(it)
                }
            }
            else -> {}
        }
    }

    override fun translator(): ContactTranslator {
        // The translator is scoped to this activity and survives configuration changes.
        return ViewModelProviders.of(this, BaseTranslator.Factory).get(ContactTranslator::class.java)
    }

    /**
     * The toolbar up arrow acts as back.
     */
    override fun onSupportNavigateUp(): Boolean {
        super.onBackPressed()
        return true
    }
}
