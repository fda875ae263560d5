/*
 * Shows the list of line plans and lets each row download its plan file through the system
 * DownloadManager. Once the view exists, it sends InitPlansLine to the activity-scoped
 * PlanTranslator. render answers AllPlansLine by filling the recycler, or by switching to the
 * empty child when the list is empty. Each row's download callback enqueues a request, shows
 * progress and registers a completion receiver. The receiver is kept in broadcastList so that
 * onDestroy can unregister it.
 */
package fr.torrolix.catp.ui.plan

import android.app.DownloadManager
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import fr.torrolix.catp.R
import fr.torrolix.catp.adapter.PlanLinesAdapter
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiFragment
import fr.torrolix.catp.utils.contextApp
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.invisible
import fr.torrolix.catp.utils.snackBarError
import fr.torrolix.catp.utils.visible
import fr.torrolix.catp.views.CommonHolder
import kotlinx.android.synthetic.main.fragment_plans_line_list.*

class PlanLineFragment :
    BaseUiFragment<PlanAction, PlanUIModel, PlanTranslator>(){

    companion object {
        private const val TAG = "PlanLineFragment"

        fun newInstance(): PlanLineFragment {
            return PlanLineFragment()
        }
    }
    //region Variables / Objects
    lateinit var planLinesAdapter: PlanLinesAdapter
    //endregion

    //region Builder
    override fun translator(): PlanTranslator = ViewModelProviders
        .of(requireActivity(), BaseTranslator.Factory)
        .get(PlanTranslator::class.java)

    override fun render(ui: PlanUIModel) {
        when(ui){
            is PlanUIModel.AllPlansLine -> {
                if (ui.plansLine.isNotEmpty()) {
                    // Child 0 of the switcher holds the list; child 1 is shown instead when there
                    // are no plans.
                    switcher.displayedChild = 0
                    recycler_plans_line.visibility = View.VISIBLE
                    // A new adapter is built on every AllPlansLine, and download() hands each row
                    // the callback that starts its file download.
                    planLinesAdapter = PlanLinesAdapter(ui.plansLine,download())
                    recycler_plans_line.adapter = planLinesAdapter
                } else {
                    switcher.displayedChild = 1
                }
            }
            else -> {}
        }
    }

    //endregion

    //region UI Events
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_plans_line.isNestedScrollingEnabled = false
        recycler_plans_line.layoutManager = LinearLayoutManager(requireContext())
        recycler_plans_line.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        // Requests the line plans only after the views exist, so render can touch
        // recycler_plans_line.
        addAction(PlanAction.InitPlansLine())
    }

    //endregion

    //region Private
    val broadcastList: MutableList<BroadcastReceiver> by lazy { mutableListOf<BroadcastReceiver>() }


    override fun getLayoutId() = R.layout.fragment_plans_line_list


    override fun onDestroy() {
        // Every receiver registered by download() is unregistered here, so downloads still running
        // no longer update their rows when they finish.
        broadcastList.forEach { receiver ->
            requireContext().unregisterReceiver(receiver)
        }
        super.onDestroy()
    }
    // Returns a callback that takes the plan URL and the row's holder. Each call starts one
    // download and registers its own receiver.
    private fun download(): (String, CommonHolder) -> Unit = { url, holder ->
        val manager = contextApp.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadUri = Uri.parse(url)
        val request = DownloadManager.Request(downloadUri)
        request.setDestinationInExternalFilesDir(contextApp, null,url.split("/".toRegex()).last())
        val downloadId = manager.enqueue(request)

        holder.containerView.findViewById<ProgressBar>(R.id.progressBar).visible()
        holder.containerView.findViewById<ImageView>(R.id.img_plan_download).setImageResource(R.drawable.icon_col_a_loader)
        holder.containerView.findViewById<ImageView>(R.id.img_plan_download).setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY)

        val onComplete: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The broadcast carries the finished download's id; other rows' downloads are left
                // to their own receivers.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) != downloadId) return
                holder.containerView.findViewById<ProgressBar>(R.id.progressBar).invisible()

                // The status is read back from DownloadManager because the completion broadcast
                // only says that the download ended, not whether it succeeded.
                val query: DownloadManager.Query = DownloadManager.Query()
                query.setFilterById(downloadId)
                val c = manager.query(query)
                if (c.moveToFirst()) {
                    if(c.count > 0){
                        // Success hides the download icon and shows the downloaded group; any
                        // other status, such as failed, shows an error snackbar on the row.
                        if(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL){
                            holder.containerView.findViewById<ImageView>(R.id.img_plan_download).gone()
                            holder.containerView.findViewById<Group>(R.id.group_line_downloaded).visible()
                        } else {
                            snackBarError(holder.itemView, R.string.download_failed_label)
                        }
                    }
                }
                // The cursor is closed on every path after the query, including when moveToFirst
                // finds no row.
                c.close()
            }
        }
        requireContext().registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        broadcastList.add(onComplete)
    }
    //endregion
}
