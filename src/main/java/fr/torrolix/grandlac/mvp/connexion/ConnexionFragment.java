/*
 * Signs a user in: the login button checks the network, starts a Firebase e-mail and password
 * sign-in and hands its task to connect. connect then chains the ID token fetch, the ticket server
 * login and the choice of the next screen, and any failure along that chain ends in fail, which
 * hides progress and shows the login error. The static methods take the fragment as a parameter
 * and use no instance fields, so the chain needs only a BaseFragment that still has its context
 * and, for navigation, a host that is a BaseActivityView.
 */
package fr.torrolix.grandlac.mvp.connexion;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.GetTokenResult;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.helper.FeaturesHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.grandlac.mvp.inscription.InscriptionFragment;
import fr.torrolix.ticketvirtuelle.library.callback.UserProfilLoggedCallback;
import fr.torrolix.ticketvirtuelle.library.databasehelper.DataHelper;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

import java.util.List;

/**
 * Login screen: signs in with e-mail and password, then logs in on the ticket server. With a
 * single profile (or profiling off) the account's profile is connected at once; otherwise the
 * profile choice comes next.
 */
public class ConnexionFragment extends BaseFragment<BaseFragmentView, BaseFragmentPresenter<BaseFragmentView>, ConnexionFragment.OnFragmentInteractionListener> {

    /**
     * Set in bindViews and read only when the login button is pressed.
     */
    private EditText email;
    private EditText password;

    public static ConnexionFragment newInstance() {
        return new ConnexionFragment();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_connexion;
    }

    @Override
    public Integer getTitle() {
        return R.string.login_title;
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
        email = view.findViewById(R.id.login_email);
        password = view.findViewById(R.id.login_password);
        view.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false keeps this screen open when offline; in that case no sign-in
                // starts and no progress is shown.
                if (requireConnexion(false)) {
                    showProgress();
                    // The e-mail is trimmed so stray spaces do not break the sign-in, while the
                    // password is sent exactly as typed.
                    connect(ConnexionFragment.this, DataHelper.getFirebaseAuthReference()
                            .signInWithEmailAndPassword(email.getText().toString().trim(), password.getText().toString()), false);
                }
            }
        });
        view.findViewById(R.id.login_create_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration screen through the host listener.
                mListener.replaceFragment(InscriptionFragment.newInstance());
            }
        });
    }

    /**
     * Follows a Firebase sign-in: keeps its token (login step 1), logs in on the ticket server, and
     * connects the profile (step 2) when there is no choice to make. Then the activity opens the
     * screen that suits, the one after a registration when asked.
     */
    public static void connect(final BaseFragment<?, ?, ?> fragment, Task<AuthResult> signIn, final boolean afterRegistration) {
        // One listener is shared by the sign-in step and the token step, so a failure at either
        // ends the same way.
        final OnFailureListener failure = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                fail(fragment);
            }
        };
        signIn.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult result) {
                // Passing true asks Firebase for a fresh ID token rather than a cached one before
                // it is sent to the ticket server.
                result.getUser().getIdToken(true).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                    @Override
                    public void onSuccess(GetTokenResult token) {
                        login(fragment, token.getToken(), afterRegistration);
                    }
                }).addOnFailureListener(failure);
            }
        }).addOnFailureListener(failure);
    }

    /**
     * Stores the Firebase token, then uses it with the configured URL and network id to ask the
     * ticket server for the account's profiles.
     */
    private static void login(final BaseFragment<?, ?, ?> fragment, String firebaseToken, final boolean afterRegistration) {
        final Context context = fragment.getContext();
        // The fragment may have left its activity while Firebase was answering; with no context
        // nothing can be stored or requested, so the chain stops here.
        if (context == null) {
            return;
        }
        LoginHelper.setFireBaseToken(context, firebaseToken);
        RestWSCalls.getLoggedProfileUserFromWS(context, ConfigurationHelper.getVirtuelTicketURL(), null, firebaseToken,
                String.valueOf(ConfigurationHelper.getVirtuelTicketNetworkID()), new UserProfilLoggedCallback() {
                    @Override
                    public void successUserProfilLogged(List<User> users, int timestamp) {
                        // An account with no profile on the server is treated as a failed login.
                        if (users == null || users.isEmpty()) {
                            fail(fragment);
                            return;
                        }
                        LoginHelper.setTimestamp(context, timestamp);
                        // Example: with one profile, it is connected at once; with three profiles
                        // and profiling on, none is connected and the next screen is left to offer
                        // the choice; with profiling off, the first profile of the list is used
                        // whatever the count.
                        if (users.size() == 1 || !FeaturesHelper.isProfilingEnabled()) {
                            LoginHelper.setUserProfilConnected(users.get(0));
                        }
                        fragment.hideProgress();
                        // This is also false when the fragment is detached and getActivity returns
                        // null, in which case only the progress is hidden.
                        if (fragment.getActivity() instanceof BaseActivityView) {
                            BaseActivityView activity = (BaseActivityView) fragment.getActivity();
                            if (afterRegistration) {
                                activity.openInitFragmentAfterRegistration();
                            } else {
                                activity.launchFragment();
                            }
                        }
                    }

                    @Override
                    public void errorUserProfilLogged(String message) {
                        fail(fragment);
                    }
                });
    }

    /**
     * Progress is always hidden, but the message needs getString, which requires an attached
     * context, so it is skipped otherwise.
     */
    private static void fail(BaseFragment<?, ?, ?> fragment) {
        fragment.hideProgress();
        if (fragment.getContext() != null) {
            fragment.displaySnakeBar(fragment.getString(R.string.common_alert_login_error));
        }
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
