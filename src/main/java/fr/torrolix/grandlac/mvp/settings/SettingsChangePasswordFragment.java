/*
 * Changes the password through Firebase Authentication in two chained tasks. First it signs in
 * again with the e-mail from the arguments and the typed current password, then it calls
 * updatePassword on the returned user with the new one. newInstance stores the e-mail under
 * KEY_EMAIL, and bindViews wires the button to change. Success confirms and removes one back stack
 * entry, and a failure at either step goes to the shared listener from failure().
 */
package fr.torrolix.grandlac.mvp.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.ticketvirtuelle.library.databasehelper.DataHelper;

/**
 * Changes the password of the account whose e-mail is given: the current password must sign in,
 * then the new one replaces it.
 */
public class SettingsChangePasswordFragment extends BaseFragment<BaseFragmentView, BaseFragmentPresenter<BaseFragmentView>, SettingsChangePasswordFragment.OnFragmentInteractionListener> {

    private static final String KEY_EMAIL = "fr.torrolix.ticket.email";

    private EditText current;
    private EditText changed;

    public static SettingsChangePasswordFragment newInstance(String email) {
        SettingsChangePasswordFragment fragment = new SettingsChangePasswordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_settings_change_password;
    }

    @Override
    public Integer getTitle() {
        return R.string.settings_password_title;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public boolean isBackIndicatorDisplayed() {
        return true;
    }

    @NonNull
    @Override
    public BaseFragmentPresenter<BaseFragmentView> createPresenter() {
        return new BaseFragmentPresenter<>();
    }

    @Override
    protected void bindViews(View view) {
        current = view.findViewById(R.id.settings_password_current);
        changed = view.findViewById(R.id.settings_password_new);
        view.findViewById(R.id.settings_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change();
            }
        });
    }

    private void change() {
        // Only the raw length is checked, before any network call: "abc12" (5 characters) is
        // refused here, while six spaces pass because nothing is trimmed.
        if (changed.getText().length() < 6) {
            changed.setError(getString(R.string.settings_password_too_short));
            return;
        }
        final String email = getArguments() != null ? getArguments().getString(KEY_EMAIL) : null;
        // Progress shows from here until one of the listeners below hides it.
        showProgress();
        // Signing in with the current password checks it before the change; the new password is
        // read from the field again once the sign-in succeeds, so it is the field's value at that
        // moment.
        DataHelper.getFirebaseAuthReference().signInWithEmailAndPassword(email, current.getText().toString())
                .addOnSuccessListener(new OnSuccessListener<com.google.firebase.auth.AuthResult>() {
                    @Override
                    public void onSuccess(com.google.firebase.auth.AuthResult result) {
                        result.getUser().updatePassword(changed.getText().toString()).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void ignored) {
                                // Firebase may answer after the fragment is detached, when
                                // getString would throw, so the listener stops here.
                                if (!isAdded()) {
                                    return;
                                }
                                hideProgress();
                                displaySnakeBar(getString(R.string.settings_password_changed));
                                // removeBackStack(1) is called only when the host activity
                                // implements BaseActivityView; otherwise the screen stays after
                                // the message.
                                if (getActivity() instanceof BaseActivityView) {
                                    ((BaseActivityView) getActivity()).removeBackStack(1);
                                }
                            }
                        }).addOnFailureListener(failure());
                    }
                }).addOnFailureListener(failure());
    }

    /**
     * Both tasks share this handler, so a failed update also ends on the current-password field
     * with the login error text; the exception itself is not shown.
     */
    private OnFailureListener failure() {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                current.setError(getString(R.string.common_alert_login_error));
            }
        };
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
