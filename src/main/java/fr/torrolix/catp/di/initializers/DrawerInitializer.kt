/*
 * Builds the navigation drawer's list. It inflates the drawer menu resource and turns each visible
 * item into a row whose click goes through onMenuItemSelected to the IDrawerActivity callbacks. It
 * then inserts an expandable tickets group into the adapter at index 4. Ticket rows call their
 * activity-taking callbacks and close the drawer themselves. The contact row also gets a long
 * press that starts the technical e-mail job, whose Disposable goes into the caller's
 * CompositeDisposable. The activity's layout must already hold both the menu RecyclerView and the
 * drawer layout before initDrawer runs, since both are looked up by id.
 */
package fr.torrolix.catp.di.initializers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.content.FileProvider
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.view.menu.MenuBuilder
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import fr.torrolix.catp.R
import fr.torrolix.catp.ui.home.GenericExpandableItem
import fr.torrolix.catp.ui.home.MenuItem
import fr.torrolix.catp.utils.colorTint
import fr.torrolix.catp.utils.getCompatDrawable
import fr.torrolix.catp.utils.getContextApp
import fr.torrolix.catp.utils.startActivity
import fr.torrolix.grandlac.helper.AppUtils
import fr.torrolix.grandlac.helper.FeaturesHelper
import fr.torrolix.grandlac.helper.LoginHelper
import fr.torrolix.grandlac.utils.log
import fr.torrolix.ticketvirtuelle.library.databasehelper.DataHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import fr.torrolix.tarn.R as TarnR

/**
 * Recipient placed in the EXTRA_EMAIL array of the technical support intent.
 */
const val SUPPORT_EMAIL = "support@northwind.example"

/**
 * MenuBuilder and visibleItems are library-restricted API, hence the lint suppression; the builder
 * is used here only to read the inflated resource.
 */
@SuppressLint("RestrictedApi")
fun Activity.initDrawer(action: IDrawerActivity, disposables: CompositeDisposable) {
    val menuList = findViewById<RecyclerView>(TarnR.id.rv_menu_item)
    menuList.layoutManager = LinearLayoutManager(this)
    val menu = MenuBuilder(this)
    MenuInflater(this).inflate(R.menu.drawer_view, menu)
    // Only visible items get a row, in resource order; each row's click passes its own item id to
    // onMenuItemSelected.
    val items = menu.visibleItems.map {
        MenuItem(it.title.toString(), it.icon) { onMenuItemSelected(action, it.itemId, this) }
    }

    // A long press on the contact entry sends the technical support e-mail
    items.firstOrNull { it.title == getString(R.string.menu_button_contact) }?.apply {
        additionalBind = { viewHolder, _ ->
            viewHolder.itemView.setOnLongClickListener {
                // Returning true below consumes the long press, so a plain click is not also
                // delivered; each long press starts a new job whose Disposable the caller's
                // container owns.
                sendTechnicalEmail(this@initDrawer).addTo(disposables)
                true
            }
        }
    }

    val adapter = GroupAdapter<ViewHolder>().apply {
        addAll(items)
    }

    // Header of the tickets group: a click toggles the arrow checkbox for the visual state, then
    // the group's expansion.
    val groupMenuAccount =
        GenericExpandableItem(R.layout.item_menu_with_arrow_drawer) { holder, _ ->
            holder.containerView.findViewById<ImageView>(R.id.im).setImageResource(R.drawable.menu_tickets)
            holder.containerView.findViewById<TextView>(R.id.label).setText(R.string.menu_button_tickets)
            holder.itemView.setOnClickListener {
                it.findViewById<CheckBox>(R.id.toogle_arrow).toggle()
                expandable.onToggleExpanded()
            }
        }

    val group = ExpandableGroup(groupMenuAccount).apply {
        add(MenuItem(R.string.menu_label_accueil_base, R.drawable.menu_tickets_en_cours, true) {
            action.onItemTicketHome(this@initDrawer)
            mDrawerLayout.closeDrawer(GravityCompat.START)
        })

        add(MenuItem(R.string.menu_label_parameters_base, R.drawable.menu_tickets_parametres, true) {
            action.onItemTicketSetting(this@initDrawer)
            mDrawerLayout.closeDrawer(GravityCompat.START)
        })

        // Only an explicit true adds the profile row, so a null result counts as disabled.
        if (FeaturesHelper.isProfilingEnabled() == true) {
            // Unlike its siblings, this row gets a resolved string and a drawable tinted white
            // rather than resource ids.
            add(MenuItem(getString(R.string.menu_label_profile_profiling), getCompatDrawable(R.drawable.menu_mon_compte_mon_profil).colorTint(Color.WHITE), true) {
                action.onItemTicketProfil(this@initDrawer)
                mDrawerLayout.closeDrawer(GravityCompat.START)
            })
        }

        add(MenuItem(R.string.menu_label_purchases_base, R.drawable.menu_tickets_derniers_achats, true) {
            action.onItemTicketLastBuy(this@initDrawer)
            mDrawerLayout.closeDrawer(GravityCompat.START)
        })
    }
    // The group goes after the first four menu rows; with rows A to E the order becomes A, B, C,
    // D, tickets, E.
    adapter.add(4, group)
    menuList.adapter = adapter
}

/**
 * Looked up on every access; the cast throws if the view is missing or is not a DrawerLayout.
 */
private val Activity.mDrawerLayout
    get() = findViewById<View>(TarnR.id.drawer_layout) as DrawerLayout

/**
 * Maps menu resource ids to IDrawerActivity callbacks; any unlisted id falls back to
 * onBackPressed.
 */
private fun onMenuItemSelected(action: IDrawerActivity, menuItemId: Int, activity: Activity) {
    when (menuItemId) {
        TarnR.id.item_infostrafic -> action.onItemInfoTraffic()
        TarnR.id.item_itinerary -> action.onItemItinerary()
        TarnR.id.item_plans -> action.onItemPlan()
        TarnR.id.item_schedule -> action.onItemSchedule()
        TarnR.id.item_yelo_mobile -> action.onItemYeloMobile()
        TarnR.id.item_price -> action.onItemPrice()
        TarnR.id.item_favorite -> action.onItemFavorite()
        TarnR.id.item_trad -> action.onItemTransportDemand()
        TarnR.id.item_self_service_yelo -> action.onItemSelfService()
        TarnR.id.item_contact -> {
            action.onItemContact()
        }
        else -> {
            activity.onBackPressed()
        }
    }
    // Every selection, including the back fallback, ends by closing the drawer at the start edge.
    activity.mDrawerLayout.closeDrawer(GravityCompat.START)
}

/**
 * The attachment file is built on the IO scheduler, and the send intent is started on the main
 * thread, the file shared through the app's FileProvider. A failure to build it is logged.
 */
fun sendTechnicalEmail(context: Context): Disposable = Observable.fromCallable { AppUtils.getTechnicalAttachmentFile(getContextApp()) }
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ attachment ->
            val uri = FileProvider.getUriForFile(getContextApp(), getContextApp().packageName + ".fr.torrolix.catp.provider", attachment)
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_EMAIL, arrayOf(SUPPORT_EMAIL))
                putExtra(Intent.EXTRA_SUBJECT, "Informations techniques")
                putExtra(Intent.EXTRA_TEXT, generateTechnicalEmailContent())
                putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the receiving app read the content URI of the attachment.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }.startActivity(context)
        }, { it.log() })

/**
 * Builds the body as "* label : value" lines; the user id lines appear only when a value exists.
 */
private fun generateTechnicalEmailContent() = with(StringBuffer()) {
    // OS
    append("* OS : Android\n")

    // OS Version
    append("* OS Version : ${Build.VERSION.RELEASE}\n")

    // Device Model
    append("* Model : ${Build.MODEL}\n")

    // App version
    val packageManager = getContextApp().packageManager
    val packageName = getContextApp().packageName
    val packageInfo = packageManager.getPackageInfo(packageName, 0)
    // The version line joins versionName and versionCode, for example 2.1(42).
    append("* Version de l'application : ${packageInfo.versionName}(${packageInfo.versionCode})\n")

    // Firebase informations
    DataHelper.getCurrentUser()?.let {
        append("* Firebase UID : ${it.uid}\n")
    }

    // Backend user UID
    LoginHelper.getUserID()?.takeIf { it.isNotEmpty() }?.let {
        append("* Northwind UID : $it\n")
    }

    toString()
}
