/*
 * Base for the app's activities: it tells the Batch library about start, stop, new intent and
 * destroy, and it logs every lifecycle callback it overrides. Batch is called after super on start
 * and stop, but before super on new intent and destroy.
 */
package fr.torrolix.catp.ui.base

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.app.AppCompatActivity

import com.batch.android.Batch

import fr.torrolix.catp.utils.log

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    override fun onStart() {
        super.onStart()
        Batch.onStart(this)
        // javaClass is the runtime class, so the log names the concrete subclass rather than
        // BaseActivity.
        log("onStart", javaClass.name)
    }

    override fun onStop() {
        super.onStop()
        Batch.onStop(this)
        log("onStop", javaClass.name)
    }

    override fun onRestart() {
        super.onRestart()
        log("onRestart", javaClass.name)
    }

    override fun onResume() {
        super.onResume()
        log("onResume", javaClass.name)
    }

    override fun onPause() {
        super.onPause()
        log("onPause", javaClass.name)
    }

    override fun onNewIntent(intent: Intent) {
        Batch.onNewIntent(this, intent)
        super.onNewIntent(intent)
        log("onNewIntent", javaClass.name)
    }

    override fun onDestroy() {
        Batch.onDestroy(this)
        super.onDestroy()
        log("onDestroy", javaClass.name)
    }
}
