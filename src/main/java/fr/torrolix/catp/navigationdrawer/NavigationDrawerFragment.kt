/*
 * Builds the side navigation drawer: it inflates the drawer layout, routes taps on the menu rows
 * into selectItem, and reports the chosen entry to a host listener. The host context must
 * implement NavigationDrawerItemClickListener. onAttach stores it in listener, and onViewCreated
 * then hands it to the virtual-ticket side menu view. selectItem scans every NavDrawerItem entry,
 * marks only the row whose id matches, and forwards that entry to the listener. A long press on
 * the contact row builds a technical-report e-mail with an attached file, and a tap on the header
 * runs the optional headerClick callback.
 */
package fr.torrolix.catp.navigationdrawer

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import fr.torrolix.catp.R
import fr.torrolix.catp.utils.getContextApp
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.startActivity
import fr.torrolix.catp.utils.visible
import fr.torrolix.catp.views.TicketsVirtuelleSideMenuView
import fr.torrolix.grandlac.callback.NavigationDrawerItemClickListener
import fr.torrolix.grandlac.config.NavigationDrawerItemInterface
import fr.torrolix.grandlac.helper.AppUtils
import fr.torrolix.grandlac.helper.LoginHelper
import fr.torrolix.grandlac.utils.log
import fr.torrolix.ticketvirtuelle.library.databasehelper.DataHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NavigationDrawerFragment : Fragment() {

    /**
     * Filled in onAttach with the host context. selectItem reads it, and onViewCreated copies it
     * into the side menu view only when it is non-null.
     */
    var listener: NavigationDrawerItemClickListener? = null

    /**
     * Runs when the header image is tapped. While it is null, the tap does nothing.
     */
    var headerClick : (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Inside apply, the bare listener refers to the side menu view's own property, while the
        // qualified one is this fragment's field.
        view!!.findViewById<TicketsVirtuelleSideMenuView>(R.id.navigation_drawer_virtuel_ticket)?.apply {

            visible()
            this@NavigationDrawerFragment.listener?.let {
                listener = it
            }
        }

        // Each row passes the tapped view itself, so selectItem matches the row by that view's id.
        view!!.findViewById<LinearLayout>(R.id.item_home).apply { setOnClickListener { selectItem(it) } }
        view!!.findViewById<LinearLayout>(R.id.item_schedule).apply { setOnClickListener { selectItem(it) } }
        view!!.findViewById<LinearLayout>(R.id.item_itinerary).apply { setOnClickListener { selectItem(it) } }
        view!!.findViewById<LinearLayout>(R.id.item_trad).apply { setOnClickListener { selectItem(it) } }
        view!!.findViewById<LinearLayout>(R.id.item_yelo_mobile).apply { setOnClickListener { selectItem(it) } }
        view!!.findViewById<LinearLayout>(R.id.item_self_service_yelo).apply { setOnClickListener { selectItem(it) } }

        view!!.findViewById<LinearLayout>(R.id.item_plans).apply { setOnClickListener { selectItem(it) } }
        view!!.findViewById<LinearLayout>(R.id.item_infostrafic).apply { setOnClickListener { selectItem(it) } }
        view!!.findViewById<LinearLayout>(R.id.item_price).apply { setOnClickListener { selectItem(it) } }
        view!!.findViewById<LinearLayout>(R.id.item_favorite).apply { setOnClickListener { selectItem(it) } }
        view!!.findViewById<LinearLayout>(R.id.item_contact).apply {
            setOnClickListener { selectItem(it) }
            // Long press sends the technical report by e-mail
            setOnLongClickListener {
                // The attachment file is built on the IO scheduler; the intent is built and
                // started on the main thread once the file is ready, the file shared through the
                // app's FileProvider. A failure to build it is logged.
                Observable.fromCallable { AppUtils.getTechnicalAttachmentFile(getContextApp()) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ file ->
                            val path = FileProvider.getUriForFile(getContextApp(), getContextApp().packageName + ".fr.torrolix.catp.provider", file)
                            // The file URI goes in EXTRA_STREAM, and the read-grant flag lets the
                            // receiving app open it.
                            val emailIntent = Intent(Intent.ACTION_SEND)
                            emailIntent.type = "text/plain"
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"));
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Informations techniques")
                            emailIntent.putExtra(Intent.EXTRA_TEXT, generateTechnicalEmailContent())
                            emailIntent.putExtra(Intent.EXTRA_STREAM, path)
                            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            emailIntent.startActivity(requireContext())
                        }, { it.log() })
                // Returning false leaves the long press unconsumed, so the view may still treat
                // the release as an ordinary click.
                false
            }
        }

        // These rows keep the click listeners set above but are hidden, so they cannot be tapped.
        view!!.findViewById<LinearLayout>(R.id.item_trad).apply { gone() }
        view!!.findViewById<LinearLayout>(R.id.item_yelo_mobile).apply { gone() }
        view!!.findViewById<LinearLayout>(R.id.item_self_service_yelo).apply { gone() }
        view!!.findViewById<ImageView>(R.id.side_menu_header).apply {
            setOnClickListener { headerClick?.invoke() }
        }
    }

    /**
     * Builds one "* key : value" line per field. The Firebase line appears only when a current
     * user exists, and the Torrolix line only for a non-empty user id.
     */
    internal fun generateTechnicalEmailContent(): String {
        // The let block only groups the appends, and each one adds a single newline-terminated
        // line.
        val body = StringBuffer()
        body.let {
            body.append("* OS : Android\n")
            body.append("* OS Version : ${Build.VERSION.RELEASE}\n")
            body.append("* Model : ${Build.MODEL}\n")
            with(getContextApp().packageManager) {
                val packageName = getContextApp().packageName
                val info = getPackageInfo(packageName, 0)
                // For example, versionName "2.3" with versionCode 45 yields "* Version de
                // l'application : 2.3(45)".
                body.append("* Version de l'application : ${info.versionName}(${info.versionCode})\n")
            }
            DataHelper.getCurrentUser()?.let {
                body.append("* Firebase UID : ${it.uid}\n")
            }
            LoginHelper.getUserID()?.let {
                // A null or empty id adds no line.
                if (it.isNotEmpty()) body.append("* Torrolix UID : $it\n")
            }
        }

        return body.toString()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails at attach time rather than on the
        // first tap.
        if (context !is NavigationDrawerItemClickListener) {
            throw RuntimeException("$context must implement NavigationDrawerItemClickListener")
        } else {
            listener = context
        }

        // On a first attach the fragment has no view yet, so this call only takes effect when a
        // view already exists.
        view?.findViewById<TicketsVirtuelleSideMenuView>(R.id.navigation_drawer_virtuel_ticket)?.apply {
            setNavigationDrawerFragment(context)
        }
    }


    fun selectItem(view: View) {
        selectItem(view.id)
    }

    /**
     * Every entry with a viewId has its selected state rewritten, so the previous highlight is
     * cleared. For example, resId = R.id.item_home selects only the home row and passes its entry
     * to the listener. If no entry matches, or the fragment has no view, every row is left
     * unselected and the listener is not called.
     */
    fun selectItem(resId: Int) {

        var selectedItem: NavigationDrawerItemInterface? = null
        //set layout selected

        NavDrawerItem.values().forEach { navDrawerItem ->
            navDrawerItem.viewId?.let { viewId ->
                view?.let { rootView ->
                    val drawerItemView: View = rootView.findViewById(viewId)
                    if (drawerItemView.id == resId) {
                        drawerItemView.isSelected = true
                        // If several entries share the same view id, the last one in values()
                        // order wins.
                        selectedItem = navDrawerItem
                    } else drawerItemView.isSelected = false
                }
            }
        }

        //call fragment
        selectedItem?.let { listener?.openSelectMenuItem(it) }
    }

    /**
     * Pushes the header image down by the status-bar height as a top margin. It needs the view to
     * exist, since it dereferences view with !!.
     */
    fun addMargin(statusBarHeight: Int) {
        AppUtils.addMargins(view!!.findViewById<ImageView>(R.id.side_menu_header), 0, statusBarHeight, 0, 0)
    }
}
