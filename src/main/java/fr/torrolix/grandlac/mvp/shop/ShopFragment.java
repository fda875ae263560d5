/*
 * Shows the shop screen and wires its buttons to profile editing, settings or the initial ticket
 * screen. One instance is cached in a static field: getInstance creates it lazily through
 * newInstance, and newInstance replaces it on every call. In onViewCreated the profiling feature
 * flag decides whether the profiling container is visible and which fragment each button opens.
 * Navigation goes through mListener from BaseFragment, and the skip action goes through
 * RedirectionTickethelper.
 */
package fr.torrolix.grandlac.mvp.shop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.config.NavigationDrawerItem;
import fr.torrolix.grandlac.helper.FeaturesHelper;
import fr.torrolix.grandlac.helper.RedirectionTickethelper;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.grandlac.mvp.profiledit.ProfilEditFragmentStep1;
import fr.torrolix.grandlac.mvp.settings.SettingsFragment;

public class ShopFragment extends BaseFragment<ShopView, ShopPresenter, ShopFragment.OnFragmentInteractionListener> implements ShopView {

    /**
     * Written only by newInstance and read by getInstance, so it always holds the most recently
     * created fragment.
     */
    static ShopFragment mFragment;

    @NonNull
    @Override
    public ShopPresenter createPresenter() {
        return new ShopPresenter();
    }

    /**
     * Creates a fragment only when none is cached; later calls return the same object until
     * newInstance runs again.
     */
    public static ShopFragment getInstance() {

        if (mFragment == null) {
            newInstance();
        }

        return mFragment;
    }

    /**
     * Each call overwrites the cached instance, so a getInstance call made afterwards returns this
     * newest fragment.
     */
    public static ShopFragment newInstance() {
        mFragment = new ShopFragment();
        return mFragment;
    }

    @Override
    public Integer getTitle() {
        return R.string.menu_label_shop_base;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void bindViews(View view) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any of these views may be missing from the layout, so every use below is null-checked
        // and a missing view is simply left unwired.
        View rl = view.findViewById(R.id.profiling_enabled_container);
        Button addKidButton = (Button) view.findViewById(R.id.button_add_kid);
        Button editKidButton = (Button) view.findViewById(R.id.button_edit_kid);
        TextView skipButton = (TextView) view.findViewById(R.id.validate_registration_button_skip);

        // The flag is read once here to choose the wiring; the add button's handler reads it again
        // when clicked.
        if (FeaturesHelper.isProfilingEnabled()) {

            if (rl != null) {
                rl.setVisibility(View.VISIBLE);

                // The add button is wired only when the container was found, so a layout without
                // the container leaves it inert.
                if (addKidButton != null) {
                    addKidButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Because the flag is re-read at click time, a flag that turns off
                            // after the view was built sends the user to settings instead of
                            // profile creation.
                            if (FeaturesHelper.isProfilingEnabled())
                                mListener.replaceFragment(ProfilEditFragmentStep1.newInstance(false));
                            else
                                mListener.replaceFragment(SettingsFragment.newInstance());
                        }
                    });
                }
            }

            // Passing true opens profile editing for an existing profile, whereas the add button
            // passes false.
            if (editKidButton != null) {

                editKidButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.replaceFragment(ProfilEditFragmentStep1.newInstance(true));
                    }
                });
            }
        } else {

            // With profiling off, the add button gets no listener and the edit button opens
            // settings instead.
            if (rl != null) {
                rl.setVisibility(View.GONE);
            }

            if (editKidButton != null) {

                editKidButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.replaceFragment(SettingsFragment.newInstance());
                    }
                });
            }
        }


        if (skipButton != null) {
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host activity must implement BaseActivityView, or this cast throws
                    // ClassCastException on click.
                    RedirectionTickethelper.openInitFragment(getActivity().getSupportFragmentManager(), (BaseActivityView) getActivity());
                }
            });
        }


    }

    @Override
    public NavigationDrawerItem getMenuItem() {
        return null;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public boolean isProfilSelectControlsShown() {
        return true;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }

}
