/*
 * Binds each PlanReseau to a network plan row showing its name and, when it has a URL, whether the
 * matching file already exists in the app's external files directory. If it exists, the download
 * icon is hidden and the downloaded group is shown. The check icon opens the file through a
 * FileProvider URI. The download icon forwards the URL and holder to the optional callback. Here
 * the callback comes first in the constructor, so positional callers must pass it before the list.
 */
package fr.torrolix.catp.adapter

import android.content.Intent
import android.support.v4.content.FileProvider

import com.crashlytics.android.Crashlytics

import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.PlanReseau
import fr.torrolix.catp.utils.contextApp
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.startActivity
import fr.torrolix.catp.utils.visible
import fr.torrolix.catp.views.CommonHolder

import kotlinx.android.synthetic.main.view_plans_reseau_item.view.*

import java.io.File

class PlanNetworkAdapter(val download: ((url: String, commonHolder: CommonHolder) -> Unit)? = null, var plans: List<PlanReseau>) : CommonAdapter() {

    override fun getItemCount(): Int = plans.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val plan = plans[position]
        holder.containerView.tv_plan_name.text = plan.name
        // Without a URL only the name is bound; visibility and listeners are not set.
        plan.url ?: return

        // For example, a URL ending in maps/net.png is looked up as net.png in the external files
        // directory.
        val fileName = plan.url.split("/").last()
        val file = File(contextApp.getExternalFilesDir(null), fileName)
        when {
            file.exists() -> {
                holder.containerView.img_plan_download.gone()
                holder.containerView.group_network_downloaded.visible()
            }
            !file.exists() -> {
                holder.containerView.img_plan_download.visible()
                holder.containerView.group_network_downloaded.gone()
            }
        }

        holder.containerView.iv_check.setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                val type = if (fileName.split(".").last() == "pdf") "application/pdf" else "image/*"
                intent.setDataAndType(FileProvider.getUriForFile(contextApp, contextApp.packageName + ".fr.torrolix.catp.provider", file), type)
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // set flag to give temporary permission to external app to use your FileProvider
                intent.startActivity(it.context)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
        }
        holder.containerView.img_plan_download.setOnClickListener {
            download?.invoke(plan.url, holder)
        }
    }

    override fun getLayout(viewType: Int): Int = R.layout.view_plans_reseau_item
}
