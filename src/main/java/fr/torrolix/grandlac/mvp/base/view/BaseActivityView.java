package fr.torrolix.grandlac.mvp.base.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpView;

import fr.torrolix.grandlac.config.NavigationDrawerItemInterface;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;

import java.util.List;

import retrofit2.Call;

/**
 * What the activity hosting the ticket screens offers them: navigation between fragments, the
 * header and side menu, the profile switch, progress and messages.
 */
public interface BaseActivityView extends MvpView {

    Context getContext();

    boolean isStatusBarTransparent();

    int getStatusBarHeight();

    int getNavigationBarHeight();

    int getActionBarHeight();

    /** Top padding of a fragment drawn under the toolbar. */
    int getDefaultPaddingForFragment();

    void setDrawerIndicatorEnabled(boolean enabled);

    void oepnSelectMenuItem(NavigationDrawerItemInterface item);

    void closeSideMenu();

    void addRetrofitCall(Call call);

    <T> void addRetrofitCalls(List<Call<T>> calls);

    void replaceFragment(Fragment fragment);

    void replaceFragment(Fragment fragment, boolean addToBackStack);

    void replaceFragment(Fragment fragment, Bundle args, boolean addToBackStack);

    /** Opens the first screen that suits the login state. */
    void launchFragment();

    void removeBackStack(int numberOfItemsToRemove);

    void openInitFragmentAfterRegistration();

    void dismissWindow();

    void addProfilRequest();

    /** Shows or hides the profile switch; returns how many other profiles it offers. */
    int updatePopupWindow(boolean showHeaderProfilChangeButton);

    List<User> getOtherUsers();

    void newProfilCreated();

    void hideProgress();

    void showProgress();

    void displaySnakeBar(String message);

    void displaySnakeBar(View view, String message);

    void displaySnakeBar(View view, String message, View.OnClickListener listener);

    void updateToolbarTextOrImage(Integer resourceId);

    void updateToolbarTextOrImage(String text);

    void hideKeyboard(View view);

    void setFullScreen();

    void restaureFullScreen();

    boolean isMapOnTicketActivatedOnShopAndHome();

    /** True when the device is online; otherwise says so, and closes the screen if asked. */
    boolean requireConnexion(boolean quitFragmentIsNotConnected);
}
