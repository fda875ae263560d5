/*
 * Fetches the profiles of the logged-in account when the view is created and lists them through
 * ProfilSelectAdapter, which reports a chosen row back through profilSelected. The fetched list is
 * kept in users so that a row position can be turned back into a user. That user is stored as the
 * connected profile before the listener passed by the adapter is told.
 */
package fr.torrolix.grandlac.mvp.profilselect;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.adapters.ProfilSelectAdapter;
import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.listeners.ProfilChangedListener;
import fr.torrolix.grandlac.listeners.ProfilSelectExtendedListener;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.ticketvirtuelle.library.callback.UserProfilLoggedCallback;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

import java.util.List;

/**
 * Second login step, for an account with several profiles: lists them, and connects the one
 * chosen.
 */
public class ProfilSelectFragment extends BaseFragment<BaseFragmentView, BaseFragmentPresenter<BaseFragmentView>, ProfilSelectFragment.OnFragmentInteractionListener>
        implements ProfilSelectExtendedListener {

    private RecyclerView profiles;
    /**
     * Null until the server answers, and profilSelected does nothing before then.
     */
    private List<User> users;

    public static ProfilSelectFragment newInstance() {
        return new ProfilSelectFragment();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_profil_select;
    }

    @Override
    public Integer getTitle() {
        return R.string.profile_select_title;
    }

    @Override
    public boolean isProfilePictureDisplayed() {
        return false;
    }

    @NonNull
    @Override
    public BaseFragmentPresenter<BaseFragmentView> createPresenter() {
        return new BaseFragmentPresenter<>();
    }

    @Override
    protected void bindViews(View view) {
        profiles = view.findViewById(R.id.profil_select_recyclerview);
        profiles.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a connection nothing is fetched and the list stays empty.
        if (!requireConnexion(false)) {
            return;
        }
        showProgress();
        // Profiles are requested with the stored Firebase token and the network id as a string.
        presenter.addRetrofitCall(RestWSCalls.getLoggedProfileUserFromWS(getContext(), ConfigurationHelper.getVirtuelTicketURL(), null,
                LoginHelper.getUserFirebaseToken(), String.valueOf(ConfigurationHelper.getVirtuelTicketNetworkID()), new UserProfilLoggedCallback() {
                    @Override
                    public void successUserProfilLogged(List<User> list, int timestamp) {
                        hideProgress();
                        users = list;
                        // Progress is hidden first, but the adapter needs a context, so it is
                        // built only while the fragment is attached.
                        if (getContext() != null) {
                            // The activity is told of profile changes only if it implements
                            // ProfilChangedListener. Otherwise the adapter gets null, and a
                            // selection only sets the connected profile.
                            profiles.setAdapter(new ProfilSelectAdapter(getContext(), list, ProfilSelectFragment.this,
                                    getActivity() instanceof ProfilChangedListener ? (ProfilChangedListener) getActivity() : null));
                        }
                    }

                    @Override
                    public void errorUserProfilLogged(String message) {
                        hideProgress();
                        // The server's message is shown unchanged.
                        displaySnakeBar(message);
                    }
                }));
    }

    @Override
    public void profilSelected(Context context, int position, ProfilChangedListener listener) {
        // Positions outside the fetched list are ignored, which also covers a click arriving
        // before users is set.
        if (users != null && position < users.size()) {
            // The profile is stored before the listener runs, so the listener sees the new
            // connected profile.
            LoginHelper.setUserProfilConnected(users.get(position));
            if (listener != null) {
                listener.profilChangedListener();
            }
        }
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
