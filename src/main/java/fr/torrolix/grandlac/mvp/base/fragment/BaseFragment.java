package fr.torrolix.grandlac.mvp.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.mosby.mvp.MvpFragment;

import fr.torrolix.grandlac.config.NavigationDrawerItem;
import fr.torrolix.grandlac.helper.AppUtils;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the ticket screens: inflates getLayout(), hands it to bindViews, keeps the hosting
 * activity as the listener L, and passes progress, messages and the connectivity check to the
 * activity. The flags tell the activity how to dress its header for this screen.
 */
public abstract class BaseFragment<V extends BaseFragmentView, P extends BaseFragmentPresenter<V>, L extends BaseFragment.OnFragmentInteractionListener>
        extends MvpFragment<V, P> implements BaseFragmentView {

    protected L mListener;

    /**
     * True while the screen is resumed, so that text watchers count only the user's edits, not the
     * texts restored or set while the screen is built.
     */
    protected boolean wacherEnabled = false;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getLayout();

    protected abstract void bindViews(View view);

    /** String resource of the toolbar title, or null for none. */
    public Integer getTitle() {
        return null;
    }

    /** The side menu entry this screen stands for, or null. */
    public NavigationDrawerItem getMenuItem() {
        return null;
    }

    public boolean isAuthenticationRequired() {
        return false;
    }

    public boolean isLogoutDisplayed() {
        return false;
    }

    public boolean isProfilSelectControlsShown() {
        return false;
    }

    public boolean isBackIndicatorDisplayed() {
        return false;
    }

    public boolean isProfilePictureDisplayed() {
        return true;
    }

    /** True when the screen starts below the toolbar. */
    protected boolean applyDefaultPadding() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        if (applyDefaultPadding() && getActivity() instanceof BaseActivityView) {
            view.setPadding(view.getPaddingLeft(),
                    view.getPaddingTop() + ((BaseActivityView) getActivity()).getDefaultPaddingForFragment(),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
        bindViews(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (L) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        wacherEnabled = true;
    }

    @Override
    public void onPause() {
        wacherEnabled = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Runs the action on the io scheduler and reports to the observer on the main thread, until the
     * view is destroyed.
     */
    protected void subscribe(Action action, DisposableCompletableObserver observer) {
        disposables.add(Completable.fromAction(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    private BaseActivityView activityView() {
        return getActivity() instanceof BaseActivityView ? (BaseActivityView) getActivity() : null;
    }

    @Override
    public boolean requireConnexion(boolean quitFragmentIsNotConnected) {
        BaseActivityView activityView = activityView();
        if (activityView != null) {
            return activityView.requireConnexion(quitFragmentIsNotConnected);
        }
        return getContext() != null && AppUtils.isConnectedTointernet(getContext());
    }

    @Override
    public void showProgress() {
        if (activityView() != null) {
            activityView().showProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (activityView() != null) {
            activityView().hideProgress();
        }
    }

    @Override
    public void displaySnakeBar(String message) {
        if (activityView() != null) {
            activityView().displaySnakeBar(message);
        }
    }

    /**
     * What a ticket screen asks of its hosting activity.
     */
    public interface OnFragmentInteractionListener {

        void replaceFragment(Fragment fragment);

        void replaceFragment(Fragment fragment, boolean addToBackStack);

        void replaceFragment(Fragment fragment, Bundle args, boolean addToBackStack);

        void setFullScreen();

        void restaureFullScreen();
    }
}
