/*
 * Dialog listing real-time data for one station in a RecyclerView, driven by a MapTranslator
 * shared with the host activity. Once the view exists it sends RequireStation, and render builds
 * an adapter when a matching result arrives, wiring its callbacks to map actions or to starting an
 * itinerary. On destroy it sends RemoveStation so the shared state drops the station. onResume
 * styles and sizes the window each time the dialog comes back.
 */
package fr.torrolix.catp.ui.realtime

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import fr.torrolix.catp.R
import fr.torrolix.catp.adapter.RealTimeForStationAdapter
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.itinerary.startItinerary
import fr.torrolix.catp.ui.map.MapAction
import fr.torrolix.catp.ui.map.MapTranslator
import fr.torrolix.catp.ui.map.MapUiModel
import fr.torrolix.catp.views.BaseDialogFragment

class StationRealTimeDialogFragment : BaseDialogFragment<MapAction, MapUiModel, MapTranslator>() {

    /**
     * Created once per fragment and shared by onCreateView and render; first access needs the
     * fragment attached, since a null activity fails the cast to Context.
     */
    val recyclerView: RecyclerView by lazy {
        RecyclerView(activity as Context)
    }

    override fun render(ui: MapUiModel) {
        // Other UI models, or a result without a station, leave the current adapter untouched.
        if (ui is MapUiModel.RequireStationResult && ui.station != null) {
            // A missing real-time map becomes an empty map, and each null value in it is replaced
            // by its empty form, so the adapter never receives nulls.
            val adapter = RealTimeForStationAdapter( ui.station, ui.realTime?.mapValues { it.value.orEmpty() } ?: mapOf())
            adapter.actionProchainsPassages = {
                addAction(MapAction.NextPassage(it))
            }
            adapter.actionFavoris = {
                addAction(MapAction.AddToFavorites(GenericAddress(it)))
            }
            adapter.actionInfoTraffic = {
                addAction(MapAction.InfoTraffic(it))
            }
            // Itineraries bypass the translator and start directly from the host activity.
            adapter.actionItineraire = {
                startItinerary(requireActivity(),it)
            }
            recyclerView.adapter = adapter
        }
    }


    override fun onDestroy() {
        // Sent before super so the activity-scoped translator clears the station even though this
        // dialog is going away.
        addAction(MapAction.RemoveStation())
        super.onDestroy()
    }

    override fun translator(): MapTranslator {
        // Scoped to the activity, so this dialog gets the same translator instance as the map
        // screen and sees its state.
        return ViewModelProviders.of(requireActivity(), BaseTranslator.Factory)[MapTranslator::class.java]
    }

    override fun onResume() {
        val window = dialog.window

        val background = requireActivity().resources.getDrawable(R.drawable.background_border_corner)
        // setTint exists only from Lollipop on; older devices show the drawable untinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            background.setTint(requireActivity().resources.getColor(R.color.scoop_white_alpha_90))
        }

        window.setBackgroundDrawable(background)

        val displayMetrics = DisplayMetrics()
        val windowManager = requireActivity().windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        // Dialog takes 90% of the screen width and 70% of its height
        val params = WindowManager.LayoutParams()
        params.copyFrom(dialog.window!!.attributes)
        // On a 1080 x 1920 screen this gives a 972 x 1344 dialog, with fractions truncated by
        // toInt.
        params.width = (width * 0.9f).toInt()
        params.height = (height * 0.7f).toInt()
        dialog.window!!.attributes = params
        super.onResume()
    }

    companion object {
        fun newInstance(): StationRealTimeDialogFragment {
            return StationRealTimeDialogFragment().also {
                // An empty arguments bundle is attached, as the dialog takes no parameters.
                it.arguments = Bundle()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        recyclerView.layoutManager = LinearLayoutManager(activity as Context)
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request goes out only after the view exists, so the resulting render has a
        // RecyclerView to fill.
        addAction(MapAction.RequireStation())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must run before the dialog content is set, which is why the title is
        // removed here, right after super creates the dialog.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
