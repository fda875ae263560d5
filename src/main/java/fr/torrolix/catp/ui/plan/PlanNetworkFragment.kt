/*
 * Shows the network plans in a list and lets each row download its file through the system
 * DownloadManager. onViewCreated sets up the list and sends InitPlansNetwork to the translator.
 * The translator's models come back through render, which builds the adapter or shows the empty
 * state. A tap on a row calls download, which enqueues the file and registers a receiver for that
 * download alone. Each receiver is kept in broadcastList so that onDestroy can unregister them
 * all.
 */
package fr.torrolix.catp.ui.plan

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.arch.lifecycle.ViewModelProviders

import fr.torrolix.catp.R
import fr.torrolix.catp.adapter.PlanNetworkAdapter
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiFragment
import fr.torrolix.catp.utils.contextApp
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.invisible
import fr.torrolix.catp.utils.snackBarError
import fr.torrolix.catp.utils.visible
import fr.torrolix.catp.views.CommonHolder

import kotlinx.android.synthetic.main.fragment_plans_network_list.*

class PlanNetworkFragment : BaseUiFragment<PlanAction, PlanUIModel, PlanTranslator>() {
    // Gains one receiver per download tap and is never trimmed while the fragment lives, so
    // onDestroy can unregister every receiver it registered.
    val broadcastList: MutableList<BroadcastReceiver> by lazy {
        mutableListOf<BroadcastReceiver>()
    }
    // A new adapter is built on each non-empty AllPlansReseau model; reading this before the first
    // such render throws UninitializedPropertyAccessException.
    lateinit var planNetworkAdapter: PlanNetworkAdapter

    override fun getLayoutId(): Int = R.layout.fragment_plans_network_list


    companion object {
        private const val TAG = "PlanNetworkFragment"

        fun newInstance(): PlanNetworkFragment {
            return PlanNetworkFragment()
        }
    }

    // Only AllPlansReseau changes the screen; error, loading and line models reach the empty else
    // branch and leave the view as it was.
    override fun render(ui: PlanUIModel) {
        when (ui) {

            is PlanUIModel.AllPlansReseau -> {
                if (ui.plansReseau.isNotEmpty()) {

                    // Child 0 holds the list and child 1 the empty state chosen below.
                    switcher.displayedChild = 0
                    // The callback passes the tapped row's url and holder into download, so the
                    // same row gets the progress and result updates.
                    planNetworkAdapter = PlanNetworkAdapter({ url: String, holder: CommonHolder -> download(url, holder) },ui.plansReseau)
                    recycler_plans_network.adapter = planNetworkAdapter
                    recycler_plans_network.visibility = View.VISIBLE

                } else {
                    switcher.displayedChild = 1
                }
            }
            else -> {}
        }
    }

    // Because it is scoped to the activity, this translator outlives fragment recreation and is
    // shared with any other fragment of that activity that asks for PlanTranslator.
    override fun translator(): PlanTranslator {
        return ViewModelProviders.of(requireActivity(), BaseTranslator.Factory).get(PlanTranslator::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_plans_network.isNestedScrollingEnabled = false
        recycler_plans_network.layoutManager = LinearLayoutManager(activity)
        recycler_plans_network.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        // Starts the load; the result arrives later through render.
        addAction(PlanAction.InitPlansNetwork())
    }

    private fun download(url: String,holder: CommonHolder): Unit {
        val downloadManager: DownloadManager = contextApp.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
        request.setDestinationInExternalFilesDir(contextApp, null, url.split("/".toRegex()).last())
        // The returned id is what the receiver below matches against to find this download's
        // broadcast.
        val downloadId = downloadManager.enqueue(request)
        // Switches the row to its in-progress look right away; the receiver hides the progress bar
        // when the download finishes.
        holder.containerView.findViewById<ProgressBar>(R.id.progressbar).visible()
        holder.containerView.findViewById<ImageView>(R.id.img_plan_download).setImageResource(R.drawable.icon_col_a_loader)
        holder.containerView.findViewById<ImageView>(R.id.img_plan_download).setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY)

        // Updates the row once the download manager reports that this row's download finished
        val onComplete = object : BroadcastReceiver() {
            override fun onReceive(ctxt: Context, intent: Intent) {
                // Other rows' downloads are left to their own receivers.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) != downloadId) return

                holder.containerView.findViewById<ProgressBar>(R.id.progressbar).invisible()
                val query = DownloadManager.Query()
                // Reads the status for this row's download id.
                query.setFilterById(downloadId)
                val c = downloadManager.query(query)

                // If no row exists for this id, only the progress bar is hidden and the row keeps
                // its loader icon.
                if (c.moveToFirst()) {

                    val size = c.count
                    if (size > 0) {
                        val columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS)
                        // Any status other than successful, e.g. failed, shows the error snackbar
                        // and leaves the loader icon in place.
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            holder.containerView.findViewById<ImageView>(R.id.img_plan_download).gone()
                            holder.containerView.findViewById<Group>(R.id.group_network_downloaded).visible()

                        } else {
                            snackBarError(holder.itemView, R.string.download_failed_label)
                        }
                    }

                }
                // The cursor is closed whether or not a row was found.
                c.close()
            }
        }

        // Every registered receiver gets every completion broadcast and relies on the id check
        // above to act only for its own row.
        requireContext().registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        broadcastList.add(onComplete)

    }

    override fun onDestroy() {
        // A download that finishes after this point no longer updates the row.
        broadcastList.forEach { requireContext().unregisterReceiver(it) }
        super.onDestroy()
    }


}
