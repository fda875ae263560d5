/*
 * Abstract base activity that the app's screens share: it inflates the subclass layout, binds the
 * header and drawer views, and hosts content fragments in base_content_frame. Each time the back
 * stack changes, it reads flags from the top BaseFragment to reconfigure the toolbar, the drawer
 * lock, the profile picture, the logout icon and the profile filter. Navigation requests from
 * fragments and the drawer go through replaceFragment, oepnSelectMenuItem, launchFragment and back
 * handling, which delegate to RedirectionTickethelper and AppUtils. Shared state includes
 * selectedNavigationDrawerItem (saved under "NavigationPosition"), otherUsers, profilFilterWindow
 * and touchEnabled. Between onStart and onStop the activity is registered on EventBus to react to
 * deauthorization, device timing errors and ticket detail requests.
 */
package fr.torrolix.grandlac.mvp.base.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.GoogleApiAvailability;
import com.hannesdorfmann.mosby.mvp.MvpActivity;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.adapters.ProfilFilterSelectAdapter;
import fr.torrolix.grandlac.callback.ShowPageDetail;
import fr.torrolix.grandlac.config.NavigationDrawerItem;
import fr.torrolix.grandlac.config.NavigationDrawerItemInterface;
import fr.torrolix.grandlac.fragments.AbstractMapFragment;
import fr.torrolix.grandlac.fragments.NavigationDrawerFragment;
import fr.torrolix.grandlac.helper.AppUtils;
import fr.torrolix.grandlac.helper.DilaogHelper;
import fr.torrolix.grandlac.helper.FeaturesHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.helper.RedirectionTickethelper;
import fr.torrolix.grandlac.helper.RetrofitCallsHandler;
import fr.torrolix.grandlac.listeners.BaseActivityListener;
import fr.torrolix.grandlac.listeners.ProfilChangedListener;
import fr.torrolix.grandlac.listeners.ProfilFilterWindowsListener;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseActivityPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.grandlac.mvp.connexion.ConnexionFragment;
import fr.torrolix.grandlac.mvp.contact.ContactFragment;
import fr.torrolix.grandlac.mvp.detailsticket.DetailsTicketFragment;
import fr.torrolix.grandlac.mvp.home.HomeFragment;
import fr.torrolix.grandlac.mvp.home.HomeFragmentHolder;
import fr.torrolix.grandlac.mvp.inscription.InscriptionFragment;
import fr.torrolix.grandlac.mvp.panier.PanierFragment;
import fr.torrolix.grandlac.mvp.payment.PaymentStep1Fragment;
import fr.torrolix.grandlac.mvp.payment.PaymentStep2Fragment;
import fr.torrolix.grandlac.mvp.payment.PaymentStep3Fragment;
import fr.torrolix.grandlac.mvp.payment.PaymentStep4Fragment;
import fr.torrolix.grandlac.mvp.productlist.ProductFragment;
import fr.torrolix.grandlac.mvp.profiledit.ProfilEditFragmentStep1;
import fr.torrolix.grandlac.mvp.profiledit.ProfilEditFragmentStep2;
import fr.torrolix.grandlac.mvp.profilselect.ProfilSelectFragment;
import fr.torrolix.grandlac.mvp.qrvalidation.QRValidationFragment;
import fr.torrolix.grandlac.mvp.settings.SettingsChangePasswordFragment;
import fr.torrolix.grandlac.mvp.settings.SettingsFragment;
import fr.torrolix.grandlac.mvp.shop.ShopFragment;
import fr.torrolix.grandlac.ui.validticket.ValidTicketFragment;
import fr.torrolix.grandlac.views.ProfilFilterWindow;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.callback.DeauthorizedUserEvent;
import fr.torrolix.ticketvirtuelle.library.callback.DeviceTimingErrorEvent;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rebus.permissionutils.PermissionManager;

import retrofit2.Call;

/**
 * BaseActivity
 * Parent de toutes les activités de l'appliaction, elle gère à la fois le side menu de type NavigationDrawer
 * et l'affichage des fragments
 */
public abstract class BaseActivity<V extends BaseActivityView, P extends BaseActivityPresenter<V>> extends MvpActivity<V, P> implements BaseActivityListener, BaseActivityView,
        BaseFragment.OnFragmentInteractionListener, HomeFragment.OnFragmentInteractionListener, ProductFragment.OnFragmentInteractionListener,
        ConnexionFragment.OnFragmentInteractionListener, InscriptionFragment.OnFragmentInteractionListener, ProfilSelectFragment.OnFragmentInteractionListener,
        ProfilEditFragmentStep1.OnFragmentInteractionListener,
        ProfilEditFragmentStep2.OnFragmentInteractionListener, ContactFragment.OnFragmentInteractionListener,
        SettingsFragment.OnFragmentInteractionListener, SettingsChangePasswordFragment.OnFragmentInteractionListener, DetailsTicketFragment.OnFragmentInteractionListener,
        ValidTicketFragment.OnFragmentInteractionListener, ShopFragment.OnFragmentInteractionListener, PanierFragment.OnFragmentInteractionListener, PaymentStep1Fragment.OnFragmentInteractionListener,
        PaymentStep2Fragment.OnFragmentInteractionListener, PaymentStep3Fragment.OnFragmentInteractionListener, PaymentStep4Fragment.OnFragmentInteractionListener, QRValidationFragment.OnFragmentInteractionListener, ProfilChangedListener {

    private static final String TAG = "BaseActivity";
    /**
     * Every observer passed to subscribe() is added here, so the whole set can be disposed of
     * together through this one container.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * The initial true is overwritten in onCreate from the API level before anything reads it. It
     * is read by isStatusBarTransparent, initToolbar and, through isStatusBarTransparent,
     * getDefaultPaddingForFragment.
     */
    private boolean transparentStatusBar = true;
    FrameLayout mFrameLayout;
    /**
     * Stays null until updatePopupWindow first finds a non-null list of other users for a
     * connected user, which is why popupWindow, dismissWindow and addProfilRequest all check it
     * before use.
     */
    ProfilFilterWindow profilFilterWindow = null;
    ImageView imgUserProfile;
    ImageView imgUserLogout;
    ImageButton headerPictoBack;
    ImageButton headerPictoFilter;
    /**
     * Holds the list from the last updatePopupWindow call that reached LoginHelper.getOtherUsers.
     * It stays null if no such call happened or the helper returned null, and getOtherUsers
     * returns it as is.
     */
    private List<User> otherUsers = null;
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    protected NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * The drawer entry of the fragment on screen. initFragments recomputes it from the top
     * BaseFragment, onSaveInstanceState persists its view id, and oepnSelectMenuItem compares
     * against it to avoid reopening the current entry.
     */
    private NavigationDrawerItem selectedNavigationDrawerItem = null;

    /**
     * Replaced on every initToolbar call; the previous instance is removed from the drawer's
     * listeners first, so only the newest toggle reacts to drawer events.
     */
    protected ActionBarDrawerToggle mActionBarDrawerToggle;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    FrameLayout mainActivityContainer;
    TextView toolbarText;
    protected ProgressBar waitingProgressbar;
    protected View progressbarlayout;
    /**
     * Receives the Retrofit calls handed over by fragments and presenters through addRetrofitCall
     * and addRetrofitCalls.
     */
    protected RetrofitCallsHandler retrofitCallsHandler = new RetrofitCallsHandler();
    /**
     * While false, dispatchTouchEvent swallows every touch. This class never assigns it, so it
     * stays true unless code in the same package changes it.
     */
    boolean touchEnabled = true;
    /**
     * Must run after setContentView, because every lookup searches the layout returned by
     * getLayoutRessource(). A lookup yields null when that layout has no such id, which the null
     * checks in initClickListeners, the progress helpers and initToolbar allow for.
     */
    private void bindViews() {

        mainActivityContainer = (FrameLayout) findViewById(R.id.main_activity_container);
        headerPictoBack = (ImageButton) findViewById(R.id.header_picto_back);
        headerPictoFilter = (ImageButton) findViewById(R.id.header_picto_filter);
        toolbarText = (TextView) findViewById(R.id.activity_toolbar_text);
        mFrameLayout = (FrameLayout) findViewById(R.id.base_content_frame);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_tickets);
        imgUserProfile = (ImageView) findViewById(R.id.imgUserProfile);
        imgUserLogout = (ImageView) findViewById(R.id.btn_user_logout);
        waitingProgressbar = (ProgressBar) findViewById(R.id.activity_waiting_progress_bar);
        progressbarlayout = findViewById(R.id.activity_root_progress);

    }
    /**
     * Filled lazily by checkPlayServices on its first call and reused afterwards.
     */
    GoogleApiAvailability googleApiAvailabilityInstance = null;
    @Override
    protected void onResume() {
        super.onResume();
        checkPlayServices();
    }

    /**
     * Runs from onCreate and again on every onResume. makeGooglePlayServicesAvailable starts the
     * Play Services resolution flow when the services are absent or out of date, so the user is
     * prompted again each time the activity comes back to the foreground.
     */
    private void checkPlayServices(){
        if (googleApiAvailabilityInstance == null){
            googleApiAvailabilityInstance = GoogleApiAvailability.getInstance();
        }
        if (googleApiAvailabilityInstance != null){
            googleApiAvailabilityInstance.makeGooglePlayServicesAvailable(this);
        }
    }
    /**
     * Each header button is wired only when the layout contains it. The filter button toggles the
     * profile tooltip, the back button removes one back stack entry, and the profile picture opens
     * profile editing through the menu path.
     */
    private void initClickListeners() {

        if (headerPictoFilter != null) {
            headerPictoFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow(view);
                }
            });
        }

        if (headerPictoBack != null) {
            headerPictoBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toolbarBackButtonClick(view);
                }
            });
        }

        if (imgUserProfile != null) {
            imgUserProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds the edit fragment with true, whereas addProfilRequest builds the same
                    // fragment with false.
                    ProfilEditFragmentStep1 profilEditFragmentStep1 = ProfilEditFragmentStep1.newInstance(true);
                    RedirectionTickethelper.openFromMenuFragment(getSupportFragmentManager(), BaseActivity.this, profilEditFragmentStep1);
                }
            });
        }
    }


    /**
     * 1- preparation de la configuration UI de la toolbar et de la status bar
     * 2- recuperation de l'element de menu sauvegardé
     * 3- ouverture du fragment initial
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Play Services are checked before the layout is even inflated, so the prompt can appear
        // while the screen is still being built.
        super.onCreate(savedInstanceState);
        checkPlayServices();

        // The layout comes from the subclass; bindViews and initClickListeners must follow this
        // call, since both work on views inside it.
        setContentView(getLayoutRessource());
        bindViews();
        initClickListeners();

        if (waitingProgressbar != null) {
            waitingProgressbar.setIndeterminate(true);
            // Tints the indeterminate spinner with the app colour; MULTIPLY blends the colour with
            // the drawable's own pixels rather than replacing them.
            waitingProgressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.tickets_c3), PorterDuff.Mode.MULTIPLY);
        }

        // The progress overlay is visible from the start. It is hidden later by replaceFragment,
        // by the restored-menu branch below, or by the profile change callbacks.
        showProgress();

        final Window window = getWindow();
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so input fields stay
        // above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // From API 21 the status bar is made transparent and the window draws its background; on
        // older versions nothing is changed and the flag records that content does not run under
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i(TAG, "Fully transparent Status Bar : 21 <= " + Build.VERSION.SDK_INT);
            transparentStatusBar = true;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        } else {
            Log.i(TAG, "Trasparent Status Bar not supported before KITKAT : " + Build.VERSION.SDK_INT + " < 19");
            transparentStatusBar = false;
        }

        // A negative top margin equal to the status bar height pulls the container up under the
        // transparent bar: with a 24 px status bar the margin becomes -24, and on older versions
        // it stays 0.
        AppUtils.addMargins(mainActivityContainer, null, (isStatusBarTransparent() ? -getStatusBarHeight() : 0), 0, 0);
        // Looked up through the platform fragment manager, unlike the content fragments, which use
        // the support manager. initFragments and setDrawerIndicatorEnabled call into it without a
        // null check, so subclass layouts are expected to declare this fragment.
        mNavigationDrawerFragment = (NavigationDrawerFragment)getFragmentManager().findFragmentById(R.id.activity_root_navigation_drawer);

        // Hook for subclasses to inject dependencies before the saved state is read and the
        // fragments are set up; it is empty here.
        resolveDaggerDependency();

        // Restores the drawer entry from its saved view id. The default of -1 only matters if the
        // key is absent, which the containsKey check already excludes.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("NavigationPosition")) {

                selectedNavigationDrawerItem = NavigationDrawerItem.getNavigationDrawerItemByViewId(savedInstanceState
                        .getInt("NavigationPosition", -1));
            }
        }

        // Registered before the first initFragments call, so every later push or pop recomputes
        // the header, drawer state and selected entry from the new top fragment.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                initFragments();
            }
        });

        // Syncs the header with any fragment the system has already restored into
        // base_content_frame, or clears the selection when the frame is empty.
        initFragments();

        // By this point initFragments has replaced any restored value with the top fragment's menu
        // item, or with null for an empty frame. This branch therefore passes the current
        // selection itself, so oepnSelectMenuItem only reopens it for profile editing and then
        // closes the drawer; an empty frame launches the initial fragment instead.
        if (selectedNavigationDrawerItem != null) {
            oepnSelectMenuItem(selectedNavigationDrawerItem, false);
            hideProgress();
        } else {
            launchFragment();
        }
    }

    /**
     * Runs at creation and after every back stack change. For a BaseFragment on top, it applies
     * that fragment's title, navigation indicator, profile picture, logout icon, menu item and
     * profile filter flags; for anything else, only the selection is cleared and the title hidden.
     * Finally it reloads the user picture and highlights the matching drawer entry.
     */
    private void initFragments() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_content_frame);
        // Stays null when the frame is empty or holds a non-BaseFragment, and a null title hides
        // the toolbar text.
        Integer title = null;

        if (fragment != null) {
            if (fragment instanceof BaseFragment) {

                BaseFragment baseFragment = (BaseFragment) fragment;
                title = baseFragment.getTitle();

                // The drawer indicator needs all three conditions: no back indicator, profile
                // controls shown, and a step-2 connection. Any other combination disables it,
                // which shows the back button when more than one back stack entry exists.
                if (!baseFragment.isBackIndicatorDisplayed() && baseFragment.isProfilSelectControlsShown()) {

                    if (LoginHelper.isConnectedStep2(getApplicationContext())) {
                        setDrawerIndicatorEnabled(true);
                    } else {
                        setDrawerIndicatorEnabled(false);
                    }

                } else {
                    setDrawerIndicatorEnabled(false);
                }

                if (baseFragment.isProfilePictureDisplayed()) {
                    imgUserProfile.setVisibility(View.VISIBLE);
                } else {
                    imgUserProfile.setVisibility(View.GONE);
                }

                if (baseFragment.isLogoutDisplayed()) {
                    imgUserLogout.setVisibility(View.VISIBLE);
                } else {
                    imgUserLogout.setVisibility(View.GONE);
                }

                selectedNavigationDrawerItem = baseFragment.getMenuItem();
                // The filter icon appears only if this flag is true, the user is connected at step
                // 2, profiling is enabled and the other users list is non-null.
                updatePopupWindow(baseFragment.isProfilSelectControlsShown());
            } else {
                selectedNavigationDrawerItem = null;
            }
        } else {
            selectedNavigationDrawerItem = null;
        }

        // The picture is refreshed on every back stack change, so it follows profile switches
        // without a separate call.
        if (LoginHelper.getConnectedUser() != null) {
            loadUserProfilePicture(LoginHelper.getConnectedUser().getUserPictureUrl());
        }

        updateToolbarTextOrImage(title);
        // Receives null when the top fragment is not a BaseFragment or the frame is empty.
        mNavigationDrawerFragment.selectItem(selectedNavigationDrawerItem, false);
    }

    @Override
    public boolean isStatusBarTransparent() {
        return transparentStatusBar;
    }

    /**
     * Looks up the platform "status_bar_height" dimension by name. getIdentifier returns 0 when
     * the name is not found, in which case the height reported is 0.
     */
    @Override
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same lookup as getStatusBarHeight, applied to the platform "navigation_bar_height"
     * dimension, with 0 when it is not found.
     */
    @Override
    public int getNavigationBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Resolves the theme's actionBarSize attribute and converts it to pixels for the current
     * density; for example, 56dp at density 3.0 gives 168 px. The result is 0 when the theme does
     * not define the attribute.
     */
    @Override
    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Top padding that lets a fragment clear both bars: a 72 px status bar plus a 168 px action
     * bar gives 240 px, while without a transparent status bar only the 168 px is used.
     */
    @Override
    public int getDefaultPaddingForFragment() {
        return (isStatusBarTransparent() ? getStatusBarHeight() : 0) + getActionBarHeight();
    }

    /**
     * The isRegistered check avoids the exception EventBus throws on double registration. Any
     * other registration failure is logged rather than crashing the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            Log.e("EventBus", e.getMessage(), e);
        }
    }

    /**
     * Unregistering here means events posted between onStop and the next onStart are not delivered
     * to this activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            Log.e("EventBus", e.getMessage(), e);
        }
    }

    /**
     * Delivered on the main thread, so the snackbar and fragment transaction run on the UI thread.
     * The user is marked disconnected before launchFragment, so the initial fragment is opened
     * after the local session state has already changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeauthorizedUserEvent(DeauthorizedUserEvent event) {
        displaySnakeBar(getString(R.string.common_error_token_invalide));
        LoginHelper.markAsDisconnected();
        launchFragment();
    }

    /**
     * Guards the time zone dialog flow in onDeviceTimingErrorEvent; it is only reset by the
     * dialog's completion or error callback.
     */
    boolean deviceTimingErrorPopupDisplayed = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceTimingErrorEvent(DeviceTimingErrorEvent event) {
        // The flag stays true from the sign-out request until the time zone dialog reports
        // completion or an error. Both sign-out outcomes behave the same way. Events arriving
        // meanwhile are ignored.
        if (deviceTimingErrorPopupDisplayed) return;
        deviceTimingErrorPopupDisplayed = true;
        LoginHelper.signOut(new CompletListener() {
            @Override
            public void onComplete(Object... objects) {
                launchFragment();
                DilaogHelper.showTimeZoneErrorDialogWithoutRedirection(BaseActivity.this
                        , getSupportFragmentManager(), BaseActivity.this, new CompletListener() {
                            @Override
                            public void onComplete(Object... objects) {
                                deviceTimingErrorPopupDisplayed = false;
                            }

                            @Override
                            public void onError(String error) {
                                deviceTimingErrorPopupDisplayed = false;
                            }
                        });
            }

            @Override
            public void onError(String error) {
                launchFragment();
                DilaogHelper.showTimeZoneErrorDialogWithoutRedirection(BaseActivity.this
                        , getSupportFragmentManager(), BaseActivity.this, new CompletListener() {
                            @Override
                            public void onComplete(Object... objects) {
                                deviceTimingErrorPopupDisplayed = false;
                            }

                            @Override
                            public void onError(String error) {
                                deviceTimingErrorPopupDisplayed = false;
                            }
                        });
            }
        });
    }

    /**
     * Without a thread mode, EventBus calls this on the posting thread. Events without an item are
     * ignored. The ticket is passed as a Parcelable under KEY_TICKET, and false is the same
     * add-to-queue flag that replaceFragment forwards to AppUtils.addFragment.
     */
    @Subscribe
    public void onEvent(ShowPageDetail event) {
        if (event.getItem() != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(DetailsTicketFragment.KEY_TICKET, event.getItem());
            AppUtils.addFragment(DetailsTicketFragment.newInstance(), bundle, DetailsTicketFragment.class.getCanonicalName(), false, this, R.id.base_content_frame);
        }
    }

    /**
     * The key is written only when an entry is selected. Without it, onCreate skips the restore,
     * and onRestoreInstanceState looks up -1.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        if (selectedNavigationDrawerItem != null) {
            bundle.putInt("NavigationPosition", selectedNavigationDrawerItem.getViewId());
        }
    }

    /**
     * Android calls this after onCreate and onStart, so the value set here overrides what
     * initFragments computed during creation, until the next back stack change recomputes it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        selectedNavigationDrawerItem = NavigationDrawerItem.getNavigationDrawerItemByViewId(savedInstanceState.getInt("NavigationPosition", -1));

    }

    /**
     * Glide loads the image into the header picture, falls back to the default profile drawable on
     * error, and caches both the source and the transformed result on disk.
     */
    public void loadUserProfilePicture(String url) {
        Glide.with(BaseActivity.this)
                .load(url)
                .error(R.drawable.profiling_img_default)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgUserProfile);
    }

    /**
     * Subscribes the work on the IO scheduler and delivers results on the main thread, keeping the
     * resulting disposable in mCompositeDisposable.
     */
    protected <T> void subscribe(Observable<T> observable, DisposableObserver<T> observer) {
        mCompositeDisposable.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    /**
     * Layout resource to inflate, provided by each concrete Activity
     *
     * @return
     */
    protected abstract int getLayoutRessource();

    /**
     * Does nothing unless the layout has both a drawer and a toolbar. It is called again by
     * setDrawerIndicatorEnabled, so every step here must be safe to repeat.
     */
    protected void initToolbar() {
        if (drawerLayout != null && toolbar != null) {

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            // With a transparent status bar, the toolbar gets top padding equal to the bar height
            // so its contents sit below it, and the menu icon is set as the navigation icon.
            if (transparentStatusBar) {
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    int result = getResources().getDimensionPixelSize(resourceId);
                    toolbar.setPadding(0, result, 0, 0);
                }
                toolbar.setNavigationIcon(R.drawable.header_picto_menu);
            }

            // Removing the previous toggle keeps repeated calls from stacking several drawer
            // listeners.
            if (mActionBarDrawerToggle != null) {
                drawerLayout.removeDrawerListener(mActionBarDrawerToggle);
            }
            // The two app_name resources serve as the open and close accessibility descriptions
            // the toggle requires.
            mActionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    invalidateOptionsMenu();
                    // Both opening and closing the drawer rebuild the options menu and hide the
                    // keyboard for the drawer view.
                    hideKeyboard(view);
                }

                @Override
                public void onDrawerOpened(View view) {
                    super.onDrawerOpened(view);
                    invalidateOptionsMenu();
                    hideKeyboard(view);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    super.onDrawerStateChanged(newState);
                }
            };
            drawerLayout.addDrawerListener(mActionBarDrawerToggle);
            // syncState aligns the indicator with the drawer's current open or closed state right
            // after the new toggle is attached.
            mActionBarDrawerToggle.syncState();

        }
    }

    @Override
    public void setDrawerIndicatorEnabled(boolean enable) {
        // The toggle is null until initToolbar has run with both a drawer and a toolbar present.
        if (mActionBarDrawerToggle != null) {
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(enable);
        }

        if (headerPictoBack != null) {

            // The back button appears only when disabling the indicator with more than one back
            // stack entry. With two entries the navigation icon is removed and the drawer locked
            // closed; with one entry the else branch runs even when disabling.
            if (!enable && getSupportFragmentManager().getBackStackEntryCount() > 1) {
                headerPictoBack.setVisibility(View.VISIBLE);
                if (toolbar != null) {
                    toolbar.setNavigationIcon(null);
                }
                // The lock mode applies to the navigation drawer fragment's view, which is the
                // drawer child inside drawerLayout.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mNavigationDrawerFragment.getView());
            } else {
                headerPictoBack.setVisibility(View.GONE);
                // initToolbar runs again here because the navigation icon may have been cleared by
                // the branch above. It builds a new toggle and registers it on the drawer in place
                // of the old one.
                initToolbar();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mNavigationDrawerFragment.getView());
            }
        }
    }

    @Override
    public void addRetrofitCall(Call call) {
        retrofitCallsHandler.addCall(call);
    }

    @Override
    public <T> void addRetrofitCalls(List<Call<T>> calls) {
        retrofitCallsHandler.addCalls(calls);
    }

    /**
     * Fixed to true in this class.
     */
    @Override
    public boolean isMapOnTicketActivatedOnShopAndHome() {
        return true;
    }

    /**
     * Does nothing until updatePopupWindow has created the filter window.
     */
    public void popupWindow(View view) {

        Log.i("Base", "header_picto_filter clicked");
        if (profilFilterWindow != null) {
            profilFilterWindow.toggleTooltip(view);
        }
    }

    public void toolbarBackButtonClick(View view) {
        Log.i("Base", "header_picto_back clicked");

        // Removes one back stack entry through removeBackStack, so it is ignored on the root
        // screen.
        removeBackStack(1);

    }

    @Override
    public void removeBackStack(int size) {
        // With one entry or fewer nothing is removed, so this path never empties the back stack.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            RedirectionTickethelper.removeBackStack(getSupportFragmentManager(), size);
        }
    }

    @Override
    public void dismissWindow() {
        if (profilFilterWindow != null) {
            profilFilterWindow.dismissTooltip();
        }
    }

    /**
     * An open drawer is only closed. Otherwise a map fragment may consume the press; if it does
     * not, a single-entry stack on any other screen opens the initial fragment. For example,
     * SettingsFragment alone reopens the initial screen, HomeFragmentHolder alone finishes the
     * activity, and two or more entries pop one.
     */
    @Override
    public void onBackPressed() {

        Fragment baseFragment = getSupportFragmentManager().findFragmentById(R.id.base_content_frame);

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {

            boolean needResetFragment = false;

            if (baseFragment instanceof AbstractMapFragment) {
                needResetFragment = ((AbstractMapFragment) baseFragment).onBackPressed();
            }

            if (!needResetFragment) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 1 && baseFragment != null
                        && !(baseFragment instanceof HomeFragmentHolder)
                        && !(baseFragment instanceof ConnexionFragment)
                        && !(baseFragment instanceof ProductFragment)) {
                    RedirectionTickethelper.openInitFragment(getSupportFragmentManager(), this);
                } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        }

    }

    @Override
    public void oepnSelectMenuItem(NavigationDrawerItemInterface item) {
        // Converts the drawer's interface item with NavigationDrawerItem.getNavigationDrawerItem
        // before opening it, always passing false as the second argument.
        oepnSelectMenuItem(NavigationDrawerItem.getNavigationDrawerItem(item), false);
    }

    /**
     * A null item returns before the drawer is closed. The current entry is reopened only when its
     * fragment is ProfilEditFragmentStep1, and any other entry is recorded and opened through the
     * menu path; in both non-null cases the drawer is closed afterwards.
     */
    public void oepnSelectMenuItem(NavigationDrawerItem item, boolean replaceToMenu) {
        //Si l'element est identique alors l'application ne l'ouvre pas, sauf pour l'edition de profil
        if (item == null) {
            return;
        }

        // Built for the entry currently selected, not the requested one; it only serves to detect
        // the profile edit case below.
        Fragment mainFragment = AppUtils.getFragment(this, selectedNavigationDrawerItem);

        if (item == selectedNavigationDrawerItem) {

            if (mainFragment != null) {

                if (mainFragment instanceof ProfilEditFragmentStep1) {
                    selectedNavigationDrawerItem = item;
                    mainFragment = AppUtils.getFragment(this, selectedNavigationDrawerItem);
                    RedirectionTickethelper.openFromMenuFragment(getSupportFragmentManager(), this, mainFragment);
                }

            }

        } else {
            selectedNavigationDrawerItem = item;

            mainFragment = AppUtils.getFragment(this, selectedNavigationDrawerItem);
            RedirectionTickethelper.openFromMenuFragment(getSupportFragmentManager(), this, mainFragment);
        }

        closeSideMenu();
    }

    @Override
    public void closeSideMenu() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, null, true);
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean addInQueue) {
        replaceFragment(fragment, null, addInQueue);
    }

    @Override
    public void replaceFragment(Fragment fragment, Bundle args, boolean addInQueue) {

        // A null fragment falls back to the initial fragment from RedirectionTickethelper.
        if (fragment == null) {
            fragment = RedirectionTickethelper.getInitFragment(this);
        }

        // Screens that require authentication are swapped for ConnexionFragment unless the user is
        // connected at step 2.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).isAuthenticationRequired()) {
            if (!LoginHelper.isConnectedStep2(getApplicationContext())) {
                fragment = ConnexionFragment.newInstance();
            }
        }

        // The keyboard is hidden before the transaction, and the fragment's class name is used as
        // its tag.
        hideKeyboard(mFrameLayout);
        AppUtils.addFragment(fragment, args, fragment.getClass().getName(), addInQueue, this, R.id.base_content_frame);
        hideProgress();
        dismissWindow();
        // The flag is read from the fragment actually shown, so after a swap to ConnexionFragment
        // it comes from that fragment.
        updatePopupWindow(fragment instanceof BaseFragment && ((BaseFragment) fragment).isAuthenticationRequired());
    }

    @Override
    public void launchFragment() {
        RedirectionTickethelper.openInitFragment(getSupportFragmentManager(), this);
    }

    @Override
    public void hideProgress() {
        // Has no effect when the layout has no progress overlay.
        if (progressbarlayout != null) {
            progressbarlayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress() {
        if (progressbarlayout != null) {
            progressbarlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the filter icon is toggled; the tooltip itself is closed separately through
     * dismissWindow.
     */
    private void hideProfilSelectControls() {
        if (headerPictoFilter != null) {
            headerPictoFilter.setVisibility(View.GONE);
        }
    }

    private void showProfilSelectControls() {
        if (headerPictoFilter != null) {
            headerPictoFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ecouteur sur le clic d'ajout d'un nouveau profil
     */
    @Override
    public void addProfilRequest() {
        // Opens the add-profile screen without adding it to the back stack queue, then closes the
        // tooltip if it is still showing.
        replaceFragment(ProfilEditFragmentStep1.newInstance(false), false);
        if (profilFilterWindow != null) {
            if (profilFilterWindow.isTooltipShown()) {
                profilFilterWindow.dismissTooltip();
            }
        }
    }

    public int updatePopupWindow() {
        // Same as updatePopupWindow(true).
        return updatePopupWindow(true);
    }

    @Override
    public int updatePopupWindow(boolean displayPopypWindow) {

        if (displayPopypWindow && LoginHelper.isConnectedStep2(getApplicationContext()) && FeaturesHelper.isProfilingEnabled()) {

            otherUsers = LoginHelper.getOtherUsers(getApplicationContext());

            if (otherUsers != null) {
                if (profilFilterWindow == null) {
                    // The presenter is cast to ProfilFilterWindowsListener, so the concrete
                    // presenter must implement that interface when the window is first created.
                    // The window uses the application context.
                    profilFilterWindow = new ProfilFilterWindow(getApplicationContext(),
                            new ProfilFilterSelectAdapter(getApplicationContext(), null, (ProfilFilterWindowsListener) presenter,  this), (ProfilFilterWindowsListener) presenter);
                }
                profilFilterWindow.setItems(otherUsers);
                showProfilSelectControls();
            } else {
                dismissWindow();
                hideProfilSelectControls();
            }
            return otherUsers != null ? otherUsers.size() : 0;
        } else {
            hideProfilSelectControls();
            return 0;
        }
    }

    @Override
    public void openInitFragmentAfterRegistration() {
        RedirectionTickethelper.openInitFragmentAfterRegistration(getSupportFragmentManager(), this);
    }

    @Override
    public List<User> getOtherUsers() {
        return otherUsers;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Returning true without calling super marks the event as handled, so no view receives it.
        if (touchEnabled) {
            return super.dispatchTouchEvent(event);
        } else {
            return true;
        }
    }

    @Override
    public void displaySnakeBar(String message) {
        // A null view makes displaySnakeBar(View, String, OnClickListener) attach the snackbar to
        // mFrameLayout.
        displaySnakeBar(null, message, null);
    }
    @Override
    public void displaySnakeBar(View view, String message) {
        displaySnakeBar(view, message, null);
    }

    @Override
    public void displaySnakeBar(View view, String message, View.OnClickListener listener) {
        // Null or empty messages show nothing. Otherwise the snackbar lasts LENGTH_LONG, and its
        // action label reuses the message text with the given listener.
        if (message == null || message.isEmpty()) {
            return;
        }

        Snackbar snackbar = Snackbar.make(view == null ?
                        mFrameLayout
                        : view
                , message, Snackbar.LENGTH_LONG);

        if (message != null && !message.isEmpty()) {
            snackbar.setAction(message, listener).show();
        }
        snackbar.show();
    }

    /**
     * Empty hook that onCreate calls after the window setup and before the saved state and
     * fragments are handled; subclasses override it to inject dependencies.
     */
    protected void resolveDaggerDependency(){

    }

    public void hideActionBar(){
        // Only has an effect once initToolbar has installed the toolbar as the support action bar.
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
    }

    @Override
    public void updateToolbarTextOrImage(Integer resourceId) {
        // A null resource id becomes null text, which hides the toolbar label.
        updateToolbarTextOrImage(resourceId != null ? getString(resourceId) : null);
    }

    @Override
    public void updateToolbarTextOrImage(String text) {

        // Layouts without a toolbar leave the label untouched; otherwise null hides it and any
        // other text is shown.
        if (toolbar != null) {
            if (text != null) {
                toolbarText.setVisibility(View.VISIBLE);
                toolbarText.setText(text);
            } else {
                toolbarText.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void hideKeyboard(View view) {
      // A null view is ignored, because AppUtils.hideKeyboard needs a view to take the window
      // token from.
      if (view != null){
          AppUtils.hideKeyboard(this, view);
      }
    }


    /*
    * Interfaces call-backs
     */

    @Override
    public void profilChangedListener() {
        // After a profile switch, the progress overlay is hidden and the initial fragment
        // reopened. The two callbacks below differ only in the screen they open next.
        Log.i("Base", getClass().getSimpleName() + ".profilChangedListener()");
        hideProgress();
        RedirectionTickethelper.openInitFragment(getSupportFragmentManager(), this);
    }

    @Override
    public void profilChangedEditListener() {
        Log.i("Base", getClass().getSimpleName() + ".profilChangedEditListener()");
        hideProgress();
        RedirectionTickethelper.openNewProfilSelectedForEditFragment(getSupportFragmentManager(), this);
    }

    @Override
    public void profilChangedBuyListener() {
        Log.i("Base", getClass().getSimpleName() + ".profilChangedBuyListener()");
        hideProgress();
        RedirectionTickethelper.openNewProfilSelectedForPurchaseFragment(getSupportFragmentManager(), this);
    }

    /**
     * Forwards every result to whichever fragment is currently in base_content_frame, whether or
     * not that fragment started the request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_content_frame);

        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public boolean requireConnexion(final boolean closeFragment) {
        // When offline, returns false at once and shows the network error dialog one second later;
        // confirming it triggers onBackPressed if closeFragment is true. new Handler() binds to
        // the calling thread's looper, so this must be called from a thread that has one, normally
        // the main thread.
        if (!AppUtils.isConnectedTointernet(BaseActivity.this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DilaogHelper.showDialogWithConfirmation(BaseActivity.this, getString(R.string.app_name),
                            getString(R.string.common_alert_network_error),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (closeFragment) {
                                        onBackPressed();
                                    }
                                }
                            });
                }
            }, 1000);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void newProfilCreated() {
        // Delegates the post-creation navigation to RedirectionTickethelper with the support
        // fragment manager.
        RedirectionTickethelper.openAfterNewProfilCreated(getSupportFragmentManager(), BaseActivity.this);
    }

    @Override
    public void setFullScreen(){

        try {
            // When no support action bar is set, the resulting NullPointerException is caught and
            // logged instead of propagating.
            getSupportActionBar().hide();
        }catch (Exception e){
            Log.e(BaseActivity.class.getSimpleName(),e.getMessage(),e);
        }
    }

    @Override
    public void restaureFullScreen(){

        try {
            // Mirrors setFullScreen: the bar is shown again, and a null action bar is caught and
            // logged.
            getSupportActionBar().show();
        }catch (Exception e){
            Log.e(BaseActivity.class.getSimpleName(),e.getMessage(),e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to PermissionManager so the callbacks registered with it are
        // invoked.
        PermissionManager.handleResult(this,requestCode,permissions,grantResults);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the Context the view interface requires.
        return this;
    }
}
