/*
 * Presenter of the account settings screen. Each network method starts a RestWSCalls request,
 * hands it to addRetrofitCall and, in the callback, updates the SettingsView only while it is
 * attached. Card removal chains into a new card load, a profile update with a photo chains the
 * upload into the update, and a logout ends in a device sign-out and relaunch whatever the server
 * answers. The field checks share checkField, which can write or clear each field's error on the
 * view.
 */
package fr.torrolix.grandlac.mvp.settings;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.FeaturesHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.callback.UserProfilLoggedCallback;
import fr.torrolix.ticketvirtuelle.library.models.cardlist.EXTRA;
import fr.torrolix.ticketvirtuelle.library.models.logoutresponse.LogOutMessage;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddressUpdate;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads and saves the parent account, its saved bank cards, checks the form and logs out.
 */
public class SettingsPresenter extends BaseFragmentPresenter<SettingsView> {

    /**
     * Logs in again with the Firebase token to get the account's users, and shows the parent
     * among them (or the first one).
     */
    public void retrieveParentInfos(Context context, String url, String firebaseToken, String userToken, String networkId) {
        addRetrofitCall(RestWSCalls.getLoggedUserFromWS(context, url, firebaseToken, networkId, new UserProfilLoggedCallback() {
            @Override
            public void successUserProfilLogged(List<User> users, int timestamp) {
                if (!isViewAttached()) {
                    return;
                }
                getView().hideProgress();
                // A null or empty list hides the progress and leaves the shown data as it is.
                if (users == null || users.isEmpty()) {
                    return;
                }
                // Boolean.TRUE.equals treats a null parent flag as false. The first user flagged
                // as parent wins, so [A(null), B(true), C(true)] shows B, and with no flag set A
                // is shown.
                User parent = users.get(0);
                for (User user : users) {
                    if (Boolean.TRUE.equals(user.getParent())) {
                        parent = user;
                        break;
                    }
                }
                getView().updateUserInfoData(parent);
            }

            @Override
            public void errorUserProfilLogged(String message) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().displaySnakeBar(message);
                }
            }
        }));
    }

    @SuppressWarnings("unchecked")
    public void retrieveBankCardInfos(Context context, String url, String token) {
        addRetrofitCall(RestWSCalls.getListOfCards(context, url, token, new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    // results[0] is taken unchecked as the card list; on error the view receives
                    // null instead of a list, so it has to handle null.
                    getView().updateBankInfoData((ArrayList<EXTRA>) results[0]);
                }
            }

            @Override
            public void onError(String message) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().updateBankInfoData(null);
                }
            }
        }));
    }

    /** Removes a saved card, then shows the cards left. */
    public void unregisterBankCard(final Context context, final String url, final String token, String cardId) {
        addRetrofitCall(RestWSCalls.unregisterCard(context, url, token, cardId, new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                // Success does not hide progress itself: the reload that follows hides it when the
                // new list arrives or fails.
                retrieveBankCardInfos(context, url, token);
            }

            @Override
            public void onError(String message) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().displaySnakeBar(context.getString(R.string.common_alert_error));
                }
            }
        }));
    }

    /** A name must not be blank. */
    public boolean checkValidFirstName(Context context, TextInputLayout layout, String value, boolean showError) {
        // Whitespace-only values fail: "  " trims to empty and gets the required-field message.
        return checkField(layout, value != null && !value.trim().isEmpty(), context.getString(R.string.common_error_field_required), showError);
    }

    public boolean checkValidLastName(Context context, TextInputLayout layout, String value, boolean showError) {
        // Last names follow the same rule and message as first names.
        return checkValidFirstName(context, layout, value, showError);
    }

    /** The phone may be blank unless it is mandatory; otherwise it must look like a phone number. */
    public boolean checkPhone(Context context, TextInputLayout layout, String value, boolean showError) {
        // A blank phone passes only when FeaturesHelper.isPhoneMandatory() is false; a filled one
        // is trimmed, then matched against Android's Patterns.PHONE.
        if (value == null || value.trim().isEmpty()) {
            return checkField(layout, !FeaturesHelper.isPhoneMandatory(), context.getString(R.string.common_error_field_required), showError);
        }
        return checkField(layout, Patterns.PHONE.matcher(value.trim()).matches(), context.getString(R.string.common_error_phone), showError);
    }

    /**
     * Checks the whole form; a changed e-mail must be a valid address. With scroll, the first
     * wrong field takes the focus.
     */
    public boolean check(Context context, String lastName, TextInputLayout lastNameLayout, String firstName, TextInputLayout firstNameLayout,
                         String email, TextInputLayout emailLayout, String phone, TextInputLayout phoneLayout,
                         boolean emailChanged, boolean scroll) {
        // All four checks run before the results are combined, with no short-circuit, so every
        // wrong field shows its error at once. An unchanged e-mail passes whatever it holds, and a
        // changed one is matched untrimmed.
        boolean lastNameOk = checkValidLastName(context, lastNameLayout, lastName, true);
        boolean firstNameOk = checkValidFirstName(context, firstNameLayout, firstName, true);
        boolean emailOk = checkField(emailLayout, !emailChanged || (email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()),
                context.getString(R.string.common_error_email), true);
        boolean phoneOk = checkPhone(context, phoneLayout, phone, true);
        if (scroll) {
            // Focus goes to the first wrong field in form order: last name, first name, e-mail,
            // phone.
            TextInputLayout wrong = !lastNameOk ? lastNameLayout : !firstNameOk ? firstNameLayout : !emailOk ? emailLayout : !phoneOk ? phoneLayout : null;
            if (wrong != null) {
                wrong.requestFocus();
            }
        }
        return lastNameOk && firstNameOk && emailOk && phoneOk;
    }

    private boolean checkField(TextInputLayout layout, boolean ok, String message, boolean showError) {
        // showError decides whether the view is touched at all. A passing field gets a null
        // message, which clears an error left from before, and the result is returned either way.
        if (showError && isViewAttached()) {
            getView().showError(layout, ok ? null : message);
        }
        return ok;
    }

    public void updateAccount(Context context, String url, String token, User user, String oldMail, UserAddressUpdate address) {
        // Without a photo the call goes straight to the account update.
        updateAccount(context, url, token, user, oldMail, address, null);
    }

    /**
     * Uploads the new photo first, when there is one, then saves the account and shows it. The
     * stored e-mail follows a changed one.
     */
    public void updateAccount(final Context context, final String url, final String token, final User user, final String oldMail,
                              final UserAddressUpdate address, File picture) {
        if (isViewAttached()) {
            getView().showProgress();
        }
        if (picture != null) {
            // After the upload, the URL it returns is set on the user and the method calls itself
            // with no picture, so the update runs once, with the new URL. A failed upload skips
            // the update.
            addRetrofitCall(RestWSCalls.uploadMedia(context, url, token, user.getUserId(), picture, new CompletListener() {
                @Override
                public void onComplete(Object... results) {
                    user.setUserPictureUrl((String) results[0]);
                    updateAccount(context, url, token, user, oldMail, address, null);
                }

                @Override
                public void onError(String message) {
                    showUpdateError(context);
                }
            }));
            return;
        }
        addRetrofitCall(RestWSCalls.updateUser(context, url, token, user, address, new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                if (user.getUserMail() != null && !user.getUserMail().equalsIgnoreCase(oldMail)) {
                    LoginHelper.updateUserDataFormWS();
                }
                if (isViewAttached()) {
                    getView().hideProgress();
                    // The view shows the user the server returned in results[0], not the object
                    // that was sent.
                    getView().updateUserInfoData((User) results[0]);
                }
            }

            @Override
            public void onError(String message) {
                showUpdateError(context);
            }
        }));
    }

    /**
     * Shared by the upload and update failures: it hides progress and shows the generic error
     * while the view is attached.
     */
    private void showUpdateError(Context context) {
        if (isViewAttached()) {
            getView().hideProgress();
            getView().displaySnakeBar(context.getString(R.string.common_alert_error));
        }
    }

    /**
     * Logs out on the server, then signs out of the device's accounts and goes back to the login
     * screen, whatever the server said.
     */
    public void disconnectUser(final Activity activity, String url, String userId, String token) {
        if (isViewAttached()) {
            getView().showProgress();
        }
        // Both outcomes end in leave, so the user is signed out on the device even when the server
        // call fails; the log-out message is null when the answer carries no result.
        addRetrofitCall(RestWSCalls.signOutUser(activity, url, userId, token, new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                if (isViewAttached()) {
                    getView().onSuccesLogOut(results.length > 0 ? (LogOutMessage) results[0] : null);
                }
                leave(activity);
            }

            @Override
            public void onError(String message) {
                if (isViewAttached()) {
                    getView().onFailureLogOut();
                }
                leave(activity);
            }
        }));
    }

    private void leave(final Activity activity) {
        // Success and error of LoginHelper.signOut both relaunch, and relaunch acts only when the
        // activity implements BaseActivityView; otherwise nothing is hidden or opened.
        LoginHelper.signOut(new CompletListener() {
            @Override
            public void onComplete(Object... objects) {
                relaunch();
            }

            @Override
            public void onError(String error) {
                relaunch();
            }

            private void relaunch() {
                if (activity instanceof BaseActivityView) {
                    ((BaseActivityView) activity).hideProgress();
                    ((BaseActivityView) activity).launchFragment();
                }
            }
        });
    }
}
