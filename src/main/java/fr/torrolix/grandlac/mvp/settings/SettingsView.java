/*
 * Callbacks the settings presenter drives after each call: account and card data, logout outcome
 * and field errors.
 */
package fr.torrolix.grandlac.mvp.settings;

import android.support.design.widget.TextInputLayout;

import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.ticketvirtuelle.library.models.cardlist.EXTRA;
import fr.torrolix.ticketvirtuelle.library.models.logoutresponse.LogOutMessage;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;

import java.util.ArrayList;

/**
 * The account settings screen, as its presenter sees it.
 */
public interface SettingsView extends BaseFragmentView {

    /**
     * Receives null after a failed card load.
     */
    void updateBankInfoData(ArrayList<EXTRA> extras);

    void updateUserInfoData(User user);

    void onSuccesLogOut(LogOutMessage message);

    void logOut();

    void onFailureLogOut();

    /**
     * A null message clears the field's error; the presenter passes null when a check passes.
     */
    void showError(TextInputLayout layout, String message);
}
