/*
 * Shows a web page in a JavaScript-enabled WebView, reporting load progress in the window's
 * progress bar and load errors as toasts. The toolbar logo is hidden but still wired to return
 * home, and the title comes from a string resource. Up navigation behaves like the back key.
 */
package fr.torrolix.catp.ui.transportondemand

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import fr.torrolix.catp.R
import fr.torrolix.catp.ui.home.HomeActivity
import fr.torrolix.catp.utils.setupToolbar
import fr.torrolix.catp.utils.startActivity
import kotlinx.android.synthetic.main.activity_transport_on_demand.*

class TransportOnDemandActivity  : AppCompatActivity() {

    private val WEBVIEW_URL = "https://ondemand.example?iframe=1&withoutcity=1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView; requesting one afterwards
        // throws.
        this.window.requestFeature(Window.FEATURE_PROGRESS)

        setContentView(R.layout.activity_transport_on_demand)

        web_view_transport_on_demand.settings.javaScriptEnabled = true

        web_view_transport_on_demand.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // WebView reports progress as 0 to 100, while setProgress expects 0 to 10000, so
                // 45 becomes 4500.
                this@TransportOnDemandActivity.setProgress(progress * 100)
            }
        }

        web_view_transport_on_demand.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // The toast shows the error description the WebView supplies.
                Toast.makeText(this@TransportOnDemandActivity, "Oh no! $description", Toast.LENGTH_SHORT).show()
            }
        }

        web_view_transport_on_demand.loadUrl(WEBVIEW_URL)

        toolbar_logo.visibility = View.GONE
        toolbar_logo.setOnClickListener() {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent, this)
        }
        toolbar.title = resources.getString(R.string.menu_button_option2)
        setupToolbar(this, toolbar as Toolbar)

        val actionBar = supportActionBar
        // Turns on title display after setupToolbar so that the title set above appears.
        actionBar?.setDisplayShowTitleEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The base back handling finishes the activity; it does not step back through the
        // WebView's page history.
        super.onBackPressed()
        return true
    }
}
