package fr.torrolix.grandlac.mvp.base.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;

/**
 * Presenter of an activity hosting the ticket screens.
 */
public class BaseActivityPresenter<V extends BaseActivityView> extends MvpBasePresenter<V> {
}
