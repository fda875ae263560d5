/*
 * Shows a fixed web page inside a JavaScript-enabled WebView, feeds its load progress into the
 * window's progress bar and toasts load errors. onCreate wires everything in one pass, after which
 * the toolbar's up arrow simply goes back.
 */
package fr.torrolix.catp.ui.yelomobile

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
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
import kotlinx.android.synthetic.main.activity_yelo_mobile.*

class YeloMobileActivity : AppCompatActivity() {
    private val WEBVIEW_URL = "https://www.yelomobile.fr/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, because requesting them once
        // content is added throws.
        window.requestFeature(Window.FEATURE_PROGRESS)
        setContentView(R.layout.activity_yelo_mobile)

        web_view_yelo_mobile.settings.javaScriptEnabled = true

        web_view_yelo_mobile.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // WebView reports progress from 0 to 100 while the window bar spans 0 to 10000, so
                // 50 percent becomes 5000, which is half the bar.
                this@YeloMobileActivity.setProgress(progress * 100)
            }
        }

        web_view_yelo_mobile.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView, errorCode: Int, description: String, failingUrl: String
            ) {
                Toast.makeText(this@YeloMobileActivity, "Oh no! $description", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        web_view_yelo_mobile.loadUrl(WEBVIEW_URL)

        toolbar_logo.visibility = View.GONE

        toolbar_logo.setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            // Together with SINGLE_TOP, this returns to a home screen already in the stack and
            // closes every screen above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.startActivity(this)
        }

        toolbar.title = resources.getString(R.string.menu_button_option3)
        setupToolbar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves like back, and returning true marks the navigation as handled.
        super.onBackPressed()
        return true
    }

}
