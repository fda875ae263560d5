/*
 * Embeds a fixed web page in a WebView with JavaScript on, mirrors page load progress in the
 * window's progress bar and shows the WebView's error description in a short toast. All setup
 * happens in onCreate, where the toolbar gets a title from resources, and its up arrow then acts
 * as back.
 */
package fr.torrolix.catp.ui.yeloselfservice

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
import kotlinx.android.synthetic.main.activity_self_service_yello.*

class YeloSelfServiceActivity : AppCompatActivity() {

    private val WEBVIEW_URL = "https://yelo.agglo-larochelle.fr/velos"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, since window features cannot be requested once
        // content is added.
        window.requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_self_service_yello)

        web_view_self_service_yello.settings.javaScriptEnabled = true

        web_view_self_service_yello.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // Scales the 0 to 100 page progress to the window's 0 to 10000 range, so at 100
                // the bar reaches 10000 and completes.
                this@YeloSelfServiceActivity.setProgress(progress * 100)
            }
        }

        web_view_self_service_yello.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView, errorCode: Int, description: String, failingUrl: String
            ) {
                Toast.makeText(this@YeloSelfServiceActivity, "Oh no! $description", Toast.LENGTH_SHORT).show()
            }
        }

        web_view_self_service_yello.loadUrl(WEBVIEW_URL)

        toolbar_logo.visibility = View.GONE

        toolbar_logo.setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            // With SINGLE_TOP, an existing home screen is brought forward and the screens above it
            // are finished, rather than a second copy being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.startActivity(this)
        }

        toolbar.title = resources.getString(R.string.menu_button_option1)
        setupToolbar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }


    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


}
