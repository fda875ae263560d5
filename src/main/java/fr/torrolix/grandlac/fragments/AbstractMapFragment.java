package fr.torrolix.grandlac.fragments;

import android.view.View;
import android.widget.ImageView;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;

/**
 * A ticket screen that can swap its content for a map panel. The activity's map button toggles
 * the panel; it is shown only when the activity offers the map on the shop and home screens.
 */
public abstract class AbstractMapFragment<V extends BaseFragmentView, P extends BaseFragmentPresenter<V>, L extends BaseFragment.OnFragmentInteractionListener>
        extends BaseFragment<V, P, L> {

    protected ImageView fabToMap;
    protected boolean mapVisible = false;
    private View mapPanel;

    @Override
    protected void bindViews(View rootView) {
        if (fabToMap == null) {
            fabToMap = (ImageView) requireActivity().findViewById(R.id.fab_map_access);
        }
        mapPanel = rootView.findViewById(R.id.panel_map_container_with_station_details);
        boolean mapOffered = getActivity() instanceof BaseActivityView
                && ((BaseActivityView) getActivity()).isMapOnTicketActivatedOnShopAndHome();
        if (fabToMap != null) {
            fabToMap.setVisibility(mapOffered ? View.VISIBLE : View.GONE);
            fabToMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mapVisible = !mapVisible;
                    updateUI();
                }
            });
        }
    }

    /** Shows the map panel or the screen's own content, as mapVisible says. */
    public void updateUI() {
        if (mapPanel != null) {
            mapPanel.setVisibility(mapVisible ? View.VISIBLE : View.GONE);
        }
        if (mapVisible) {
            updateMapUI();
        } else {
            updateNonMapUI();
        }
    }

    /** Back first closes an open map; returns true when it did. */
    public boolean onBackPressed() {
        if (mapVisible) {
            mapVisible = false;
            updateUI();
            return true;
        }
        return false;
    }

    protected abstract void updateMapUI();

    protected abstract void updateNonMapUI();
}
