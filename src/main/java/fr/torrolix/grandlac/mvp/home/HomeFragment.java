package fr.torrolix.grandlac.mvp.home;

import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;

/**
 * Holds the listener of the "my tickets" screen, which HomeFragmentHolder shows.
 */
public final class HomeFragment {

    private HomeFragment() {
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
