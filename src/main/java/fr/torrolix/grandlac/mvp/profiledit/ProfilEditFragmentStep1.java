/*
 * Edits the identity of the connected profile or creates a new profile of the account, depending
 * on a flag stored in the arguments. bindViews fills the fields from the connected user in edit
 * mode and wires the save button to save. save validates with check, then either updates the
 * connected user on the server or creates a profile and replaces itself with the document step for
 * the new profile's id. Both server callbacks stop early when the fragment is no longer added, and
 * both send errors to failed.
 */
package fr.torrolix.grandlac.mvp.profiledit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.helper.FeaturesHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

/**
 * A profile's identity: first and last name, birth date and phone. In edit mode it is the
 * connected profile, saved in place; otherwise a new profile of the account is created, and its
 * documents come next.
 */
public class ProfilEditFragmentStep1 extends BaseFragment<BaseFragmentView, BaseFragmentPresenter<BaseFragmentView>, ProfilEditFragmentStep1.OnFragmentInteractionListener> {

    private static final String KEY_EDIT = "fr.torrolix.ticket.profile-edit";

    private EditText firstName;
    private EditText lastName;
    private EditText birthDate;
    private EditText phone;

    public static ProfilEditFragmentStep1 newInstance(boolean edit) {
        ProfilEditFragmentStep1 fragment = new ProfilEditFragmentStep1();
        Bundle args = new Bundle();
        args.putBoolean(KEY_EDIT, edit);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isEdit() {
        // A fragment built without arguments counts as create mode.
        return getArguments() != null && getArguments().getBoolean(KEY_EDIT);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_profil_edit_step1;
    }

    @Override
    public Integer getTitle() {
        return R.string.profile_edit_title;
    }

    @Override
    public boolean isAuthenticationRequired() {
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
        firstName = view.findViewById(R.id.profile_first_name);
        lastName = view.findViewById(R.id.profile_last_name);
        birthDate = view.findViewById(R.id.profile_birth_date);
        phone = view.findViewById(R.id.profile_phone);
        User user = LoginHelper.getConnectedUser();
        // Without a connected user the fields stay empty, even in edit mode.
        if (isEdit() && user != null) {
            firstName.setText(user.getUserName());
            lastName.setText(user.getUserLastname());
            birthDate.setText(user.getBirthdayDate());
            phone.setText(user.getUserPhoneNumer());
        }
        view.findViewById(R.id.profile_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** Names are required; so are the birth date and the phone where the network asks for them. */
    private boolean check() {
        boolean ok = true;
        // Every field is checked rather than stopping at the first empty one, so all missing
        // required fields show their error at once.
        for (EditText field : new EditText[]{firstName, lastName, birthDate, phone}) {
            boolean required = field == firstName || field == lastName
                    || (field == birthDate && FeaturesHelper.isBirthDateMandatory()) || (field == phone && FeaturesHelper.isPhoneMandatory());
            // A value made only of spaces counts as empty, matching the trimmed values that save
            // sends.
            if (required && field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.common_error_field_required));
                ok = false;
            }
        }
        return ok;
    }

    private void save() {
        // Validation runs first and short-circuits the connection check. Field errors therefore
        // appear even offline, and the connection is checked only for valid input.
        if (!check() || !requireConnexion(false)) {
            return;
        }
        showProgress();
        if (isEdit()) {
            // In edit mode the trimmed values are written onto the user returned by the login
            // helper, and that whole user is sent.
            User user = LoginHelper.getConnectedUser();
            user.setUserName(firstName.getText().toString().trim());
            user.setUserLastname(lastName.getText().toString().trim());
            user.setBirthdayDate(birthDate.getText().toString().trim());
            user.setUserPhoneNumer(phone.getText().toString().trim());
            presenter.addRetrofitCall(RestWSCalls.updateUser(getContext(), ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getUserToken(),
                    user, null, new CompletListener() {
                        @Override
                        public void onComplete(Object... results) {
                            // The answer may arrive after the user has left the screen. Touching
                            // views or resources at that point would fail, so the callback
                            // returns.
                            if (!isAdded()) {
                                return;
                            }
                            hideProgress();
                            displaySnakeBar(getString(R.string.settings_button_save));
                        }

                        @Override
                        public void onError(String message) {
                            failed();
                        }
                    }));
        } else {
            // The network id and the default profile status are sent as strings; the argument
            // order puts phone before birth date.
            presenter.addRetrofitCall(RestWSCalls.createProfile(getContext(), ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getUserToken(),
                    String.valueOf(ConfigurationHelper.getVirtuelTicketNetworkID()), firstName.getText().toString().trim(),
                    lastName.getText().toString().trim(), phone.getText().toString().trim(), birthDate.getText().toString().trim(),
                    String.valueOf(ConfigurationHelper.getDefaultProfilStatus()), new CompletListener() {
                        @Override
                        public void onComplete(Object... results) {
                            if (!isAdded()) {
                                return;
                            }
                            hideProgress();
                            // The server returns the created user, and its id is what the document
                            // step uploads against.
                            mListener.replaceFragment(ProfilEditFragmentStep2.newInstance(((User) results[0]).getUserId()), false);
                        }

                        @Override
                        public void onError(String message) {
                            failed();
                        }
                    }));
        }
    }

    private void failed() {
        hideProgress();
        // The message needs a context, which a detached fragment no longer has.
        if (getContext() != null) {
            displaySnakeBar(getString(R.string.common_alert_error));
        }
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
