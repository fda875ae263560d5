package fr.torrolix.grandlac.mvp.base.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * What every ticket screen offers its presenter.
 */
public interface BaseFragmentView extends MvpView {

    boolean requireConnexion(boolean quitFragmentIsNotConnected);

    void showProgress();

    void hideProgress();

    void displaySnakeBar(String message);
}
