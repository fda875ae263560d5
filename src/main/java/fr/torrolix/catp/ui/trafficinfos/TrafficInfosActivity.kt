/*
 * Hosts the traffic information screens. onCreate builds the toolbar, then puts a
 * TrafficInfoFragment for the requested line into the container. The translator emits
 * TrafficInfosUIModel states, and render swaps in an AlertFragment when an alert state arrives. Up
 * navigation behaves like the back key.
 */
package fr.torrolix.catp.ui.trafficinfos

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import fr.torrolix.catp.R
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiActivity
import fr.torrolix.catp.ui.home.HomeActivity
import fr.torrolix.catp.utils.setupToolbar
import fr.torrolix.catp.utils.startActivity
import fr.torrolix.catp.utils.visible
import kotlinx.android.synthetic.main.activity_trafficinfos.*

/**
 * Traffic info activity
 */
class TrafficInfosActivity : BaseUiActivity<TrafficInfosAction, TrafficInfosUIModel, TrafficInfosTranslator>() {

    companion object {
        const val LINE_REQUEST = "line_request"
    }

    // ViewModelProviders keeps one translator per activity scope, so the same instance survives
    // configuration changes.
    override fun translator(): TrafficInfosTranslator {
        return ViewModelProviders.of(this, BaseTranslator.Factory).get(TrafficInfosTranslator::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trafficinfos)
        (toolbar_logo as ImageView).visible()
        setupToolbar(this, toolbar as Toolbar)

        toolbar_logo.setOnClickListener() {
            val intent = Intent(this, HomeActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP removes activities above an existing HomeActivity and
            // reuses that instance instead of creating a new one.
            intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent, this)
        }

        // getStringExtra returns null when the extra is absent, and that null is passed to the
        // fragment unchanged.
        val lineRequest = intent.getStringExtra(LINE_REQUEST)

        // The first fragment is not added to the back stack, so pressing back from it finishes the
        // activity.
        supportFragmentManager.beginTransaction().replace(fr.torrolix.tarn.R.id.container,TrafficInfoFragment.newInstance(lineRequest), "TrafficInfoFragment").commit()
    }

    // Only ManageAlertModel is handled here; the alert screen goes on the back stack so back
    // returns to the traffic list.
    override fun render(ui: TrafficInfosUIModel) {
        when (ui) {
            is TrafficInfosUIModel.ManageAlertModel ->
                supportFragmentManager.beginTransaction().replace(fr.torrolix.tarn.R.id.container, AlertFragment.newInstance()).addToBackStack(null).commit()
            else -> {}
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        super.onBackPressed()
        return true
    }
}
