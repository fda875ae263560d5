/*
 * Hosts two tabbed fragments in a ViewPager, a network plan page and then a line plan page, and
 * renders states from a PlanTranslator. onCreate inflates the layout and sets up the toolbar. It
 * then builds the pager before the tabs, since setupWithViewPager creates the tabs that
 * initTabLayout decorates. render only logs errors and loading, and shows a dialog on connectivity
 * failure or timeout. Every other state is ignored here and left to the fragments, which get the
 * same translator scoped to this activity.
 */
package fr.torrolix.catp.ui.plan

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fr.torrolix.catp.R
import fr.torrolix.catp.adapter.TabsPagerAdapter
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiActivity
import fr.torrolix.catp.ui.home.HomeActivity
import fr.torrolix.catp.utils.setupToolbar
import fr.torrolix.catp.utils.startOnTop
import fr.torrolix.grandlac.helper.Logger
import kotlinx.android.synthetic.main.activity_plans.*

class PlanActivity : BaseUiActivity<PlanAction, PlanUIModel, PlanTranslator>(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plans)

        toolbar_logo.visibility = View.VISIBLE

        //Toolbar
        setupToolbar(this, toolbar)
        toolbar_logo.setOnClickListener{ startOnTop<HomeActivity>() }

        // Order matters: initTabLayout reads tabCount, which stays zero until setupWithViewPager
        // in initPlanViewPager has created one tab per fragment.
        initPlanViewPager()
        initTabLayout()
    }

    //region  builder
    override fun translator() = ViewModelProviders
        .of(this, BaseTranslator.Factory)
        .get(PlanTranslator::class.java)


    override fun render(ui: PlanUIModel) {
        when(ui){
            is PlanUIModel.Error -> {Logger.d(TAG, ui.message ?: "<empty message>")}

            is PlanUIModel.ConnectivityError -> {
                dialogConnectivityDialog(
                    R.string.common_alert_network_error
                )
            }
            is PlanUIModel.ConnectivityTimeout -> {
                dialogConnectivityDialog(
                    R.string.common_alert_network_error
                )
            }
            is PlanUIModel.Loading -> Logger.d(TAG,"loading : ${ui.isLoading}")
            else -> {}
        }
    }
    //endregion

    private fun initTabLayout() {
        // Tab index i follows the order of addFragment calls in initPlanViewPager: 0 is the
        // network page and 1 is the line page. Any other index would get an undecorated header.
        for (i in 0 until  tab_layout_plans.tabCount){
            val tab = tab_layout_plans.getTabAt(i)!!
            // Inflated with a null parent, so layout params on the header's root view are not
            // applied.
            val tabHeader = LayoutInflater.from(this).inflate (R.layout.view_tablayout_plans, null)
            if (i == 0){
                tabHeader.findViewById<TextView>(R.id.tv_plan_name).text = getString(R.string.plans_button_reseau)
                tabHeader.findViewById<ImageView>(R.id.iv_plan_reseau).setBackgroundResource(R.drawable.img_plan_reseau)
            }
            if (i == 1){
                tabHeader.findViewById<TextView>(R.id.tv_plan_name).text = getString(R.string.plans_button_line)
                tabHeader.findViewById<ImageView>(R.id.iv_plan_reseau).setBackgroundResource(R.drawable.img_plan_lignes)
            }
            tab.customView = tabHeader

        }

    }
    private fun initPlanViewPager() {
        val adapter = TabsPagerAdapter(supportFragmentManager)
        adapter.addFragment(  PlanNetworkFragment.newInstance(), resources.getString(R.string.plans_button_reseau))
        adapter.addFragment( PlanLineFragment.newInstance(), resources.getString(R.string.plans_button_line))

        view_pager_plans.adapter = adapter
        tab_layout_plans.setupWithViewPager(view_pager_plans)
    }

    companion object {
        private const val TAG = "PlanActivity"
    }

    // Up navigation behaves like the back button and reports the event as handled.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

}
