package fr.torrolix.grandlac.mvp.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.torrolix.grandlac.App;
import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.adapters.CardInfosAdapter;
import fr.torrolix.grandlac.config.NavigationDrawerItem;
import fr.torrolix.grandlac.helper.AppUtils;
import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.helper.FeaturesHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.listeners.BankInfoItemtemListener;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.ticketvirtuelle.library.database.DatabaseHelper;
import fr.torrolix.ticketvirtuelle.library.models.cardlist.EXTRA;
import fr.torrolix.ticketvirtuelle.library.models.logoutresponse.LogOutMessage;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddressUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/**
 * Account settings screen for a parent user: profile form, profile photo, registered bank cards
 * and logout. The token is locked from onViewCreated until onDestroy.
 */
public class SettingsFragment
        extends BaseFragment<SettingsView, SettingsPresenter, SettingsFragment.OnFragmentInteractionListener>
        implements SettingsView, BankInfoItemtemListener {


    public static final int PHOTO_PROFIL = 1;
    /**
     * Shared by getInstance and newInstance. Calling newInstance replaces it, so later getInstance
     * calls return that newest fragment.
     */
    static SettingsFragment mFragment;
    TextInputLayout settingsLayoutLastName;
    TextInputEditText settingsLastName;
    TextInputLayout settingsLayoutFirstFame;
    TextInputEditText settingsFirstFame;
    TextInputLayout settingsLayoutEmail;
    TextInputEditText settingsEmail;
    TextInputLayout settingsLayoutPhone;
    TextInputEditText settingsPhone;
    TextInputLayout settingsLayoutAddressNo;
    TextInputEditText settingsAddressNo;
    TextInputLayout settingsLayoutAddressPostal;
    TextInputEditText settingsAddressPostal;
    TextInputLayout settingsLayoutAddressStreet;
    TextInputEditText settingsAddressStreet;
    TextInputLayout settingsLayoutAddressCity;
    TextInputEditText settingsAddressCity;
    View updatePasswordLayout;
    View dividerSettingsUpdatePassword;


    TextView updatePasswordText, settingsPhotoAddLabel;
    ImageView updatePasswordImage;
    CircleImageView imageProfil;
    private String oldEmailAddress;
    private User parentUserData;
    View cardInfosContainer;
    RecyclerView cardInfosRecyclerview;
    private CardInfosAdapter mCardInfosAdapter;
    Button settingsButton;
    private String urlImageProfil;
    private File fileImageProfil;

    /** Has form data been edited. */
    private boolean dataEdited = false;
    /** Is parent infos form filled. */
    private boolean formFilled = false;
    /** Registered bank cards. */
    private ArrayList<EXTRA> cards;
    View settingsImageAddContainer, settingsImageLabel, settingsImageDivider;


    public SettingsFragment() {
        // Required empty public constructor.
    }

    /**
     * This method is called to bind layout views.
     *
     * @param view inflated view.
     */
    @Override
    protected void bindViews(View view) {

        settingsLayoutLastName = view.findViewById(R.id.settings_layout_last_name);
        settingsLastName = view.findViewById(R.id.settings_last_name);
        settingsLayoutFirstFame = view.findViewById(R.id.settings_layout_first_name);
        settingsFirstFame = view.findViewById(R.id.settings_first_name);
        settingsLayoutEmail = view.findViewById(R.id.settings_layout_email);
        settingsEmail = view.findViewById(R.id.settings_email);
        settingsLayoutPhone = view.findViewById(R.id.settings_layout_phone);
        settingsPhone = view.findViewById(R.id.settings_phone);
        settingsLayoutAddressNo = view.findViewById(R.id.settings_layout_address_no);
        settingsAddressNo = view.findViewById(R.id.settings_address_no);
        settingsLayoutAddressPostal = view.findViewById(R.id.settings_layout_address_postal);
        settingsAddressPostal = view.findViewById(R.id.settings_address_postal);
        settingsLayoutAddressStreet = view.findViewById(R.id.settings_layout_address_street);
        settingsAddressStreet = view.findViewById(R.id.settings_address_street);
        settingsLayoutAddressCity = view.findViewById(R.id.settings_layout_address_city);
        settingsAddressCity = view.findViewById(R.id.settings_address_city);
        updatePasswordLayout = view.findViewById(R.id.settings_update_password);
        dividerSettingsUpdatePassword = view.findViewById(R.id.divider_settings_update_password);
        updatePasswordText = view.findViewById(R.id.settings_update_password_text);
        updatePasswordImage = view.findViewById(R.id.settings_update_password_image);

        settingsPhotoAddLabel = view.findViewById(R.id.settings_photo_add_label);
        imageProfil = view.findViewById(R.id.profile_image);
        cardInfosContainer = view.findViewById(R.id.card_infos_container);
        settingsImageLabel = view.findViewById(R.id.settings_image_label);
        settingsImageDivider = view.findViewById(R.id.settings_image_divider);
        settingsImageAddContainer = view.findViewById(R.id.settings_photo_add_container);
        cardInfosRecyclerview = view.findViewById(R.id.card_infos_recyclerview);
        settingsButton = view.findViewById(R.id.settings_button);


        // Hide changing password option if user connected with social account.
        if (LoginHelper.isFacebookUser()) {
            updatePasswordLayout.setVisibility(View.GONE);
            dividerSettingsUpdatePassword.setVisibility(View.GONE);
        }

        // Register save button listener.
        if (settingsButton != null) {
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateAccountListener(view);
                }
            });
        }


        View.OnClickListener profileImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profilImageChooser();
            }
        };

        // Register profile picture click listener.
        if (imageProfil != null) {
            imageProfil.setOnClickListener(profileImageClickListener);
        }

        if (settingsPhotoAddLabel != null) {
            settingsPhotoAddLabel.setOnClickListener(profileImageClickListener);
        }

        View.OnClickListener editPasswordClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPassword(view);
            }
        };

        if (updatePasswordText != null) {
            updatePasswordText.setOnClickListener(editPasswordClickListener);
        }

        if (updatePasswordImage != null) {
            updatePasswordImage.setOnClickListener(editPasswordClickListener);
        }

        if (FeaturesHelper.isPhoneMandatory()){
            settingsLayoutPhone.setHint(getString(R.string.registration_placeholder_phone_number_opt));
        }else{
            settingsLayoutPhone.setHint(getString(R.string.registration_placeholder_phonenumber_base));
        }

        // Register logout button listener.
        requireActivity().findViewById(R.id.btn_user_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickdisconnect();
            }
        });
    }

    /**
     * Returns fragment new instance.
     *
     * @return fragment new instance.
     */
    public static SettingsFragment getInstance() {

        // Creates the fragment on the first call only, then returns the same cached instance.
        if (mFragment == null) {
            mFragment = newInstance();
        }
        return mFragment;
    }

    /**
     * Returns fragment new instance.
     *
     * @return fragment new instance.
     */
    public static SettingsFragment newInstance() {
        // Overwrites the cached instance, so getInstance returns this fragment afterwards.
        mFragment = new SettingsFragment();
        return mFragment;
    }

    @Override
    public Integer getTitle() {
        return R.string.menu_label_parameters_base;
    }

    /**
     * Returns fragment layout.
     *
     * @return fragment layout.
     */
    @Override
    public int getLayout() {
        return R.layout.fragment_settings;
    }

    /**
     * Returns fragment navigation menu item.
     *
     * @return fragment navigation menu item.
     */
    @Override
    public NavigationDrawerItem getMenuItem() {
        return NavigationDrawerItem.MENU_ACCOUNT_SETTINGS;
    }

    /**
     * Create and return the fragment presenter.
     *
     * @return fragment presenter.
     */
    @Override
    public SettingsPresenter createPresenter() {
        return new SettingsPresenter();
    }

    /**
     * Called immediately after {@link #onCreateView onCreateView()} has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once they know their view hierarchy has been completely created.
     * The fragment's view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView onCreateView()}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lock token while settings are displayed.
        App.lockToken();

        // Both branches set visibility explicitly, so the image section always follows the current
        // flag. This holds even when the fragment instance is reused.
        if (FeaturesHelper.isProfilingEnabled()) {
            settingsImageLabel.setVisibility(View.GONE);
            settingsImageDivider.setVisibility(View.GONE);
            settingsImageAddContainer.setVisibility(View.GONE);
        } else {
            settingsImageLabel.setVisibility(View.VISIBLE);
            settingsImageDivider.setVisibility(View.VISIBLE);
            settingsImageAddContainer.setVisibility(View.VISIBLE);
        }

        // Must run before the form is filled. updateUserInfoData requests the card list, and the
        // result reaches updateBankInfoData, which uses mCardInfosAdapter.
        initBankInfoRecyclerView();

        // Init form data.
        if (!formFilled) {

            User mUserResponse = LoginHelper.getConnectedUser(getContext());
            // getParent() returns a Boolean that may be null, so it is null-checked before
            // unboxing. Only a stored parent account is used directly; otherwise the account is
            // fetched when requireConnexion(true) passes.
            if (mUserResponse != null && null != mUserResponse.getParent() && mUserResponse.getParent()) {

                formFilled = true;

                // Parent data are stored in db. Use it.
                updateUserInfoData(mUserResponse);

            } else if (requireConnexion(true)) {

                formFilled = true;

                // Retrieve parent account infos.
                showProgress();
                // The network ID is sent as a String. The response is expected to come back
                // through updateUserInfoData.
                presenter.retrieveParentInfos(getContext(), ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getUserFirebaseToken(), LoginHelper.getUserToken(), String.valueOf(ConfigurationHelper.getVirtuelTicketNetworkID()));
            }
        }
    }

    private void initBankInfoRecyclerView() {
        cardInfosRecyclerview.setNestedScrollingEnabled(false);
        cardInfosRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mCardInfosAdapter = new CardInfosAdapter(getContext(), this);
        cardInfosRecyclerview.setAdapter(mCardInfosAdapter);
    }

    @Override
    public void updateBankInfoData(ArrayList<EXTRA> extras) {

        // A null or empty list hides the card section and clears cards. unregisterBankCard then
        // finds no card id and sends nothing.
        if (extras != null && !extras.isEmpty()) {

            cards = extras;
            cardInfosContainer.setVisibility(View.VISIBLE);
            // Adapter positions are later used as indexes into cards by unregisterBankCard.
            mCardInfosAdapter.setItems(cards);

        } else {
            cards = null;
            cardInfosContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start listening on form changes.
        initFormData();
        // With no edits yet, dataEdited is false, so this call disables the save button.
        checkAll();
    }

    @Override
    public void updateUserInfoData(User user) {

        // Set parent data.
        this.parentUserData = user;
        // Kept as received, untrimmed. checkAll compares it ignoring case with the trimmed email
        // field to detect a change, and it is passed to updateAccount alongside the new address.
        this.oldEmailAddress = this.parentUserData.getUserMail();
        settingsLastName.setText(this.parentUserData.getUserLastname());
        settingsFirstFame.setText(this.parentUserData.getUserName());
        settingsPhone.setText(this.parentUserData.getUserPhoneNumer());
        urlImageProfil = this.parentUserData.getUserPictureUrl();
        // A null or empty URL leaves the current image and its visibility as they are.
        if (urlImageProfil != null && !urlImageProfil.equals("")) {
            Glide.with(getContext()).load(urlImageProfil).fitCenter().into(imageProfil);
            imageProfil.setVisibility(View.VISIBLE);
        }
        // A null email leaves the field empty; otherwise surrounding spaces are removed for
        // display.
        settingsEmail.setText(this.parentUserData.getUserMail()!=null?this.parentUserData.getUserMail().trim():null);
        // The address is optional; without it, the address fields keep their current content.
        if (this.parentUserData.getAddress() != null) {
            settingsAddressCity.setText(this.parentUserData.getAddress().getAddressCity());
            settingsAddressNo.setText(this.parentUserData.getAddress().getAddressStreetNumber());
            settingsAddressPostal.setText(this.parentUserData.getAddress().getAddressPostalCode());
            settingsAddressStreet.setText(this.parentUserData.getAddress().getAddressRoute());
        }

        // Retrieve associated card infos.
        presenter.retrieveBankCardInfos(getContext(), ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getUserToken());
    }

    @Override
    public void unregisterBankCard(int position) {
        // If there are no cards or the position is out of range, cradId stays null and no request
        // is sent.
        if (requireConnexion(false)) {

            showProgress();

            String cradId = null;
            if (this.cards != null && position < this.cards.size()) {
                cradId = this.cards.get(position).getCardId();
            }

            if (cradId != null && !cradId.isEmpty() && requireConnexion(false)) {
                presenter.unregisterBankCard(getContext(), ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getUserToken(), cradId);
            }
        }
    }

    /**
     * Init form data and listen user input. All fields writes will be analyzed.
     */
    private void initFormData() {

        settingsFirstFame.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An edit counts as a user change only while wacherEnabled is true.
                if (wacherEnabled) {
                    // Marks the form dirty; checkAll validates nothing until dataEdited is true.
                    dataEdited = true;
                    // Name changed. Check if valid and update visibility.
                    presenter.checkValidFirstName(getContext(), settingsLayoutFirstFame, editable.toString(), true);

                    // Enable update button if fields are ok.
                    checkAll();
                }
            }
        });

        settingsLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (wacherEnabled) {
                    dataEdited = true;
                    // Name changed. Check if valid and update visibility.
                    presenter.checkValidLastName(getContext(), settingsLayoutLastName, editable.toString(), true);

                    // Enable update button if fields are ok.
                    checkAll();
                }
            }
        });

        settingsPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (wacherEnabled) {
                    dataEdited = true;
                    // Phone changed. Check if valid and update visibility.
                    presenter.checkPhone(getContext(), settingsLayoutPhone, editable.toString(), true);

                    // Enable update button if fields are ok.
                    checkAll();
                }
            }
        });

        settingsAddressNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Address fields have no per-field check; they only mark the form dirty and re-run
                // the global check.
                if (wacherEnabled) {
                    // Enable update button if fields are ok.
                    dataEdited = true;
                    checkAll();
                }
            }
        });

        settingsAddressPostal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (wacherEnabled) {
                    // Enable update button if fields are ok.
                    dataEdited = true;
                    checkAll();
                }
            }
        });

        settingsAddressStreet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (wacherEnabled) {
                    // Enable update button if fields are ok.
                    dataEdited = true;
                    checkAll();
                }
            }
        });

        settingsAddressCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (wacherEnabled) {
                    // Enable update button if fields are ok.
                    dataEdited = true;
                    checkAll();
                }
            }
        });

        hideProgress();
    }

    /**
     * Check all fields.
     */
    private boolean checkAll() {
        return checkAll(false);
    }

    private boolean checkAll(boolean shouldScroll) {


        boolean inputOk = false;
        // Trimmed the same way as the value saved in updateAccountListener, so the check and the
        // saved email match.
        String newEmailAddress = settingsEmail.getText().toString().trim();

        if (dataEdited) {

            inputOk = presenter.check(getContext(), settingsLastName.getText().toString(), settingsLayoutLastName, settingsFirstFame.getText().toString(), settingsLayoutFirstFame, newEmailAddress, settingsLayoutEmail, settingsPhone.getText().toString(), settingsLayoutPhone, (newEmailAddress != null && this.oldEmailAddress != null && !newEmailAddress.equalsIgnoreCase(this.oldEmailAddress)), shouldScroll);
        }

        settingsButton.setEnabled(inputOk);

        return inputOk;
    }

    /**
     * Single image with camera allowed. The result comes back with request code PHOTO_PROFIL and
     * is handled in onActivityResult.
     */
    public void profilImageChooser() {
        ImagePicker.create(getActivity())
                .single()
                .showCamera(true)
                .theme(R.style.ef_BaseThemeCustom)
                .enableLog(true)
                .start(PHOTO_PROFIL);
    }

    /**
     * Invoked when user click on "> update account" button.
     *
     * @param view selected view.
     */
    public void updateAccountListener(View view) {

        // Re-validates on save with shouldScroll set. Nothing is sent while any field is invalid
        // or nothing has been edited.
        if (checkAll(true)) {

            parentUserData.setUserMail(settingsEmail.getText().toString().trim());

            // Keeps the URL loaded in updateUserInfoData. A newly picked photo is sent as a file
            // instead.
            if (urlImageProfil != null && !urlImageProfil.equals("")) {
                parentUserData.setUserPictureUrl(urlImageProfil);
            }
            // The address goes in its own object passed to updateAccount, not through
            // parentUserData.
            UserAddressUpdate userAddressUpdate = new UserAddressUpdate();
            userAddressUpdate.setAddressStreetNumber(settingsAddressNo.getText().toString());
            userAddressUpdate.setAddressPostalCode(settingsAddressPostal.getText().toString());
            userAddressUpdate.setAddressRoute(settingsAddressStreet.getText().toString());
            userAddressUpdate.setAddressCity(settingsAddressCity.getText().toString());

            parentUserData.setUserName(settingsFirstFame.getText().toString());
            parentUserData.setUserLastname(settingsLastName.getText().toString());
            parentUserData.setUserPhoneNumer(settingsPhone.getText().toString());

            // The file is checked again at save time. If it was deleted or cannot be read, the
            // account is updated without a photo.
            if (fileImageProfil != null && fileImageProfil.exists() && fileImageProfil.canRead()) {
                presenter.updateAccount(getContext(),
                        ConfigurationHelper.getVirtuelTicketURL(),
                        parentUserData.getUserToken(),
                        parentUserData,
                        oldEmailAddress,
                        userAddressUpdate, fileImageProfil);
            } else {
                presenter.updateAccount(getContext(),
                        ConfigurationHelper.getVirtuelTicketURL(),
                        parentUserData.getUserToken(),
                        parentUserData,
                        oldEmailAddress,
                        userAddressUpdate);
            }
        }
    }

    /**
     * Called when the fragment is no longer attached to its activity.  This
     * is called after {@link #onDestroy()}.
     */
    @Override
    public void onDetach() {
        // Clears the listener set on the activity's logout button in bindViews.
        super.onDetach();
        // Remove click event.
        requireActivity().findViewById(R.id.btn_user_logout).setOnClickListener(null);
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unlock token.
        App.unLockToken();
    }

    /**
     * Receive the result from a previous call to {@link #startActivityForResult(Intent, int)}.  This follows the related Activity API as described there in {@link Activity#onActivityResult(int, int, Intent)}.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and a cancelled picker are ignored.
        if (requestCode == PHOTO_PROFIL && resultCode == Activity.RESULT_OK) {
            /* Image picker result received */
            List<Image> images = ImagePicker.getImages(data);
            if (images != null && images.size() > 0) {
                // Only the first picked image is used.
                fileImageProfil = new File(images.get(0).getPath());
                if (fileImageProfil != null) {
                    // Set even when the file cannot be read, so picking a photo still allows
                    // saving. In that case the save sends no photo, because the file is checked
                    // again there.
                    dataEdited = true;
                    if (fileImageProfil.exists() && fileImageProfil.canRead()) {
                        Glide.with(getContext()).load(fileImageProfil).fitCenter().into(imageProfil);
                        imageProfil.setVisibility(View.VISIBLE);
                        checkAll();
                    } else {
                        checkAll();
                    }
                }
            }
        }
    }

    public void onClickdisconnect() {
        // Local logout happens only in the success or failure callbacks, not here.
        presenter.disconnectUser(getActivity(), ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getUserID(), LoginHelper.getUserToken());
    }

    /**
     * Log out real success.
     *
     * @param message retrieved data.
     */
    @Override
    public void onSuccesLogOut(LogOutMessage message) {
        // Server and local logout both succeeded; only local cleanup remains.
        logOut();

    }

    /**
     * Log out current user internally.
     */
    @Override
    public void logOut() {
        // Marks the user disconnected, then wipes all local database data, including the stored
        // user.
        LoginHelper.markAsDisconnected();
        DatabaseHelper.getInstance(getContext()).clearDatabaseData();
    }

    /**
     * Log out real failure but set user as logged out anyway.
     */
    @Override
    public void onFailureLogOut() {
        // The server call failed, but the user is still logged out locally, so the app never stays
        // half connected.
        logOut();
    }

    /**
     * Display an error on the given layout.
     *
     * @param layout  input layout to display error on.
     * @param message error message.
     */
    @Override
    public void showError(TextInputLayout layout, String message) {
        AppUtils.setError(layout, message);
    }

    /**
     * Interface definition for a callback to be invoked when profil settings is going to be changed.
     */
    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }

    /**
     * Change user password.
     *
     * @param view selected view.
     */
    public void editPassword(View view) {

        // Passes the email stored in parentUserData, not the possibly unsaved value in the email
        // field.
        mListener.replaceFragment(SettingsChangePasswordFragment.newInstance(parentUserData.getUserMail()));
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public boolean isLogoutDisplayed() {
        return true;
    }


    @Override
    public boolean isProfilSelectControlsShown() {
        // This screen never shows the profile selection controls.
        return false;
    }
}
