package fr.torrolix.grandlac.mvp.shop;

import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;

/**
 * The shop entry screen, as its presenter sees it.
 */
public interface ShopView extends BaseFragmentView {
}
