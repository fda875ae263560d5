/*
 * Checks the typed e-mail and passwords in order and stops at the first failure, so only that
 * field is marked with an error. When every check passes and requireConnexion(false) returns true,
 * it hides the keyboard, shows progress and hands the sign-in call to ConnexionFragment.connect.
 * bindViews stores the three fields and wires the button to register, so register relies on
 * bindViews having run first.
 */
package fr.torrolix.grandlac.mvp.inscription;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.AppUtils;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.grandlac.mvp.connexion.ConnexionFragment;
import fr.torrolix.ticketvirtuelle.library.databasehelper.DataHelper;

/**
 * Registration screen: an e-mail and a password typed twice. The account is opened by its first
 * sign-in, then the user goes on as after a login.
 */
public class InscriptionFragment extends BaseFragment<BaseFragmentView, BaseFragmentPresenter<BaseFragmentView>, InscriptionFragment.OnFragmentInteractionListener> {

    private EditText email;
    private EditText password;
    private EditText passwordConfirm;

    public static InscriptionFragment newInstance() {
        return new InscriptionFragment();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_inscription;
    }

    @Override
    public Integer getTitle() {
        return R.string.registration_title;
    }

    @Override
    public boolean isBackIndicatorDisplayed() {
        return true;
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
        email = view.findViewById(R.id.inscription_email);
        password = view.findViewById(R.id.inscription_password);
        passwordConfirm = view.findViewById(R.id.inscription_password_confirm);
        view.findViewById(R.id.inscription_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Only the e-mail is trimmed; the passwords are measured and compared exactly as typed.
        String mail = email.getText().toString().trim();
        // The pattern must match the whole trimmed text, so text without an @ is refused here.
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            email.setError(getString(R.string.common_error_email));
            return;
        }
        // Spaces count as characters: a five-character password is refused, a six-character one
        // passes.
        if (password.getText().length() < 6) {
            password.setError(getString(R.string.settings_password_too_short));
            return;
        }
        // The comparison is exact, so a trailing space in only one of the two fields counts as a
        // mismatch.
        if (!password.getText().toString().equals(passwordConfirm.getText().toString())) {
            passwordConfirm.setError(getString(R.string.registration_password_mismatch));
            return;
        }
        // When requireConnexion(false) returns false, nothing further happens and no progress is
        // shown.
        if (requireConnexion(false)) {
            AppUtils.hideKeyboard(requireActivity(), email);
            showProgress();
            // Reuses the connect path of the login screen, passing true as its last argument.
            ConnexionFragment.connect(this, DataHelper.getFirebaseAuthReference()
                    .signInWithEmailAndPassword(mail, password.getText().toString()), true);
        }
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
