package fr.torrolix.grandlac.mvp.shop;

import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;

/**
 * Presenter of the shop entry screen, which only navigates.
 */
public class ShopPresenter extends BaseFragmentPresenter<ShopView> {
}
