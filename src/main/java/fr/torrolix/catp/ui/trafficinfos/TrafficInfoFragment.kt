/*
 * Shows the traffic info list with a search field and a banner asking for notifications.
 * onViewCreated installs the RecyclerView's GroupAdapter and queues the initial AllTrafficInfos
 * action. render then reacts to each UI model: the full list, which also starts watching the
 * search field, search results, or the refresh spinner state. Each typed text becomes a Search
 * action, and every list update rebuilds the adapter as one ExpandableGroup per info. The search
 * subscription is kept in textChangeDisposable and released in onDestroyView.
 */
package fr.torrolix.catp.ui.trafficinfos

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

import com.jakewharton.rxbinding2.widget.RxTextView
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.TrafficInfo
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiFragment
import fr.torrolix.catp.utils.frameAnimate
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.hideKeyboard
import fr.torrolix.catp.utils.start
import fr.torrolix.catp.utils.stop
import fr.torrolix.catp.utils.visible

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class TrafficInfoFragment :
    BaseUiFragment<TrafficInfosAction, TrafficInfosUIModel, TrafficInfosTranslator>() {


  companion object {
    const val TAG = "TrafficInfoFragment"
    /**
     * When lineRequest is null no arguments bundle is attached, so onViewCreated skips the
     * prefill. Otherwise "line_request" seeds the search field.
     */
    fun newInstance(lineRequest: String? = null): TrafficInfoFragment {
      val fragment = TrafficInfoFragment()
      val arguments = Bundle()
      if (lineRequest != null) {
        arguments.putString("line_request", lineRequest)
      } else return fragment
      fragment.arguments = arguments
      return fragment
    }

  }

  /**
   * Holds the single search-field subscription. Its size doubles as the already-subscribed flag
   * checked in render, and onDestroyView resets it so a recreated view subscribes again.
   */
  private val textChangeDisposable = CompositeDisposable()
  override fun render(ui: TrafficInfosUIModel) {
    when (ui) {
      is TrafficInfosUIModel.AllTrafficInfos -> {
        allTrafficInfos(ui.trafficInfos)
        // Subscribe to the search field only once per view
        if (textChangeDisposable.size() == 0)
          // textChanges emits the current text on subscription, so subscribing fires a Search at
          // once with whatever the field holds, including a prefilled line_request.
          RxTextView.textChanges(requireView().findViewById(R.id.et_select_line)).subscribe{
            search(it.toString())
          }.addTo(textChangeDisposable)

        requireView().findViewById<EditText>(R.id.et_select_line).hideKeyboard()
      }
      is TrafficInfosUIModel.SearchResult ->
        requireView().findViewById<RecyclerView>(R.id.rv_trafficinfos)
            .apply {
              (adapter as? GroupAdapter<*>)?.apply {
                // Clearing before addAll replaces the list wholesale. An empty result leaves the
                // list empty, while the switcher stays on whichever child was last shown.
                clear()
                addAll(toItemView(ui.trafficInfos))
              }
            }

      is TrafficInfosUIModel.Loading -> if (ui.isLoading) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).start()
      } else requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).stop()

      else -> {}
    }
  }

  override fun translator(): TrafficInfosTranslator =
      ViewModelProviders.of(requireActivity(), BaseTranslator.Factory)
          .get(TrafficInfosTranslator::class.java)

  override fun getLayoutId(): Int = R.layout.fragment_trafficinfos
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    addAction(TrafficInfosAction.AllTrafficInfos())
    // getString may return null here, which setText shows as an empty field.
    arguments?.let {
      view.findViewById<EditText>(R.id.et_select_line).setText(
          it.getString("line_request"))
    }

    view.findViewById<Button>(R.id.btn_manage_alert).setOnClickListener {
      addAction(TrafficInfosAction.ManageAlert())
    }
    // The layout manager and GroupAdapter must be set here, because render casts the adapter to
    // GroupAdapter and does nothing otherwise.
    view.findViewById<RecyclerView>(R.id.rv_trafficinfos).layoutManager =
        LinearLayoutManager(requireContext())
    view.findViewById<RecyclerView>(R.id.rv_trafficinfos).apply {
      adapter = GroupAdapter<ViewHolder>()
    }
  }

  override fun onResume() {
    super.onResume()

    // Checked on every resume, so returning from system settings with notifications enabled hides
    // the banner.
    if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
      requireView().findViewById<View>(R.id.no_notification_layout).visible()
      requireView().findViewById<Button>(R.id.btn_active_notification).setOnClickListener {
        // Opens the app's system settings page so notifications can be enabled
        fun getSettingsIntent(): Intent {
          return Intent().apply {
            action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            data = Uri.fromParts("package", requireContext().packageName, null)
          }
        }
        startActivity(getSettingsIntent().apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
      }
      requireView().findViewById<ImageView>(R.id.im_close_notification).setOnClickListener {
        // Dismissing only hides the banner until the next onResume checks the notification state
        // again.
        requireView().findViewById<View>(R.id.no_notification_layout).gone()
      }
      requireView().findViewById<ImageView>(R.id.im_notif_tuto).frameAnimate()
    } else {
      requireView().findViewById<View>(R.id.no_notification_layout).gone()
    }
  }

  fun search(text: String) {
    addAction(TrafficInfosAction.Search(text))
  }


  /**
   * Maps each info to an ExpandableGroup whose header is a TrafficInfoItem and whose single child
   * is a TrafficInfoDescriptionItem holding a reference back to that header. For example, three
   * infos give three groups, or six visible items when all are expanded.
   */
  private fun toItemView(trafficInfos: List<TrafficInfo>): List<ExpandableGroup> =
      trafficInfos.map { trafficInfo ->
        val item =
            TrafficInfoItem(trafficInfo)
        // Constructing ExpandableGroup with the item calls its setExpandableGroup, which fills the
        // lateinit field before any bind.
        ExpandableGroup(item).apply {
          add(TrafficInfoDescriptionItem(
              trafficInfo, item))
        }

      }


  /**
   * Chooses the ViewSwitcher child: 0 shows the refreshed list. 1 shows the empty-state layout
   * with the no-alerts message and starts its image drawable if it is an AnimationDrawable. Always
   * returns true, which render ignores.
   */
  private fun allTrafficInfos(trafficInfos: List<TrafficInfo>): Boolean {
    if (trafficInfos.isNotEmpty()) {
      requireView()
          .findViewById<ViewSwitcher>(R.id.switcher)
          .displayedChild = 0

      requireView()
          .findViewById<RecyclerView>(R.id.rv_trafficinfos)
          .run {
            (adapter as? GroupAdapter<*>)?.apply {
              clear()
              addAll(toItemView(trafficInfos))
            }
          }
    } else {

      requireView()
          .findViewById<ViewSwitcher>(R.id.switcher).displayedChild = 1
      requireView().findViewById<View>(R.id.no_passage_layout).run {
        findViewById<TextView>(R.id.tv_erreur_text).text =
            getString(R.string.common_message_traffic_noalerts)

        val drawable = findViewById<ImageView>(R.id.im_horaire_tuto).drawable
        if (drawable is AnimationDrawable) {
          drawable.start()
        }
      }
    }
    return true
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // clear() keeps the container reusable and makes size() 0, so the next view's first full-list
    // render subscribes again.
    textChangeDisposable.clear()
  }

}
