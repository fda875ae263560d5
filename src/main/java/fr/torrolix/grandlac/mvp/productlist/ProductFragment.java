/*
 * Shows the shop's products as a list grouped under product-type headers, lets the user add items
 * to a basket kept in a local database, and opens the basket screen from a floating button. When
 * the view is created, a background action waits until no token refresh is running, and then the
 * presenter is asked to load products. The presenter answers through showListOfTicket or
 * showErrorTicketNumber. showListOfTicket flattens the product types into mListOfTickets, the same
 * list the item adapter reads, so addInPanier can look items up by position. The basket button's
 * look and visibility are recomputed from the stored badge count and mapVisible whenever the list,
 * the basket or the map state changes.
 */
package fr.torrolix.grandlac.mvp.productlist;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.adapters.ShopTicketsAdapter;
import fr.torrolix.grandlac.adapters.SimpleSectionedRecyclerViewAdapter;
import fr.torrolix.grandlac.callback.ShopItemNumberListener;
import fr.torrolix.grandlac.config.NavigationDrawerItem;
import fr.torrolix.grandlac.fragments.AbstractMapFragment;
import fr.torrolix.grandlac.helper.AppUtils;
import fr.torrolix.grandlac.helper.ApplicationLifecycleHandler;
import fr.torrolix.grandlac.helper.BadgeHelper;
import fr.torrolix.grandlac.helper.DilaogHelper;
import fr.torrolix.grandlac.helper.Logger;
import fr.torrolix.grandlac.helper.TicketHelper;
import fr.torrolix.grandlac.listeners.FragmentMapListener;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.panier.PanierFragment;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.PanierItemDaoImpl;
import fr.torrolix.ticketvirtuelle.library.models.PanierItem;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ProductType;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableCompletableObserver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends AbstractMapFragment<ProductView, ProductPresenter, ProductFragment.OnFragmentInteractionListener> implements ProductView, ShopItemNumberListener, FragmentMapListener {
    /**
     * Holds the instance handed out by getInstance; newInstance overwrites it on every call, so
     * getInstance returns whichever instance was created last.
     */
    static ProductFragment mFragment=null;
    private static final String TAG = "ProductFragment";
    protected View panelProfileDelails;
    protected View panelProfile;
    private boolean photoFragment=false;
    private View rootView;
    FloatingActionButton fabButtonBasket;
    protected RecyclerView productRecycleView;

    protected LinearLayout mErrorView;
    private List<ShopItem> mListOfTickets;
    private ShopTicketsAdapter mShopTicketsAdapter;
    /**
     * Set in onViewCreated and read only by showListOfTicket, to log how long the product load
     * took.
     */
    private long beforeRequestingTicketsFromBO;

    @Override
    protected void bindViews(View rootView) {
        // The map button lives in the activity's layout, not this fragment's, so it is shown here
        // and must be hidden again in onDestroyView.
        fabToMap = (ImageView) requireActivity().findViewById(R.id.fab_map_access);
        fabToMap.setVisibility(View.VISIBLE);
        super.bindViews(rootView);
        this.rootView = rootView;
        panelProfileDelails = rootView.findViewById(R.id.panel_profile_delails);
        panelProfile = rootView.findViewById(R.id.panel_profile);
        fabButtonBasket = (FloatingActionButton) rootView.findViewById(R.id.fab_button_basket);
        productRecycleView = (RecyclerView) rootView.findViewById(R.id.fragment_product_recycle_view);
        mErrorView = (LinearLayout) rootView.findViewById(R.id.fragment_product_empty_tex);
        fabButtonBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPanier(view);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates an instance lazily on first use and afterwards returns the stored one.
     */
    public static ProductFragment getInstance(){
        if (mFragment==null)
            mFragment=newInstance();
        return mFragment;
    }

    public static ProductFragment newInstance() {
        mFragment= new ProductFragment();
        return mFragment;
    }


    @Override
    public Integer getTitle() {
        return R.string.menu_label_shop_base;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_product;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mListOfTickets is created before the adapter so the adapter and addInPanier share the
        // same list object; showListOfTicket refills it in place with clear and addAll rather than
        // replacing it.
        mListOfTickets = new ArrayList<>();
        productRecycleView.setHasFixedSize(false);
        productRecycleView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mShopTicketsAdapter = new ShopTicketsAdapter(mListOfTickets, this);
        updateFabBasket();
        beforeRequestingTicketsFromBO = System.currentTimeMillis();
        // The Action blocks in Thread.sleep while a token refresh is running, so the product
        // request in onComplete is sent only after the refresh flag clears. onStart shows the
        // progress indicator. onError hides it and shows a snackbar, and no load is attempted.
        subscribe(
                new Action() {
                    @Override
                    public void run() throws Exception {
                        long begin = System.currentTimeMillis();
                        // Polls every 50 ms with no upper limit; as long as the flag stays set,
                        // onComplete is not reached.
                        while (ApplicationLifecycleHandler.isRefreshingToken())
                            Thread.sleep(50);
                        long end = System.currentTimeMillis();
                        Logger.d(TAG, "wating for token update (" + (end - begin) + ") began : " + begin + " ended : " + end);
                    }
                },
                new DisposableCompletableObserver() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgress();
                        displaySnakeBar(getString(R.string.common_alert_error));
                    }

                    @Override
                    public void onComplete() {
                        presenter.getLisTOfTickets(getActivity());
                    }
                }
        );
        updateUI();
    }

    /**
     * The badge is drawn onto the basket icon only when the basket has items and the map is
     * hidden. For example, a count of 3 with the map hidden shows the icon with badge 3 anchored
     * to panel_home_main, while a count of 0 or a visible map sets the button to GONE.
     */
    private void updateFabBasket() {
        int panierBadgeCount = AppUtils.panierBadgeCount(getContext());
        if (panierBadgeCount > 0 && !mapVisible) {
            fabButtonBasket.setImageDrawable(BadgeHelper.addNumberBadge(getContext(), R.drawable.picto_basket, panierBadgeCount));
            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) fabButtonBasket.getLayoutParams();
            p.setAnchorId(R.id.panel_home_main);
            fabButtonBasket.setLayoutParams(p);
            fabButtonBasket.setVisibility(View.VISIBLE);
        } else
            fabButtonBasket.setVisibility(View.GONE);

    }
    @Override
    public void addInPanier(int position, int nombre) {
        // position is an index into mListOfTickets, the flat list the ShopTicketsAdapter was built
        // on, not a position in the sectioned adapter that also counts headers.
        ShopItem shopItem = mListOfTickets.get(position);
        if (shopItem != null) {
            PanierItem panierItem = new PanierItem(shopItem.getShopItemId(),
                    shopItem.getShopItemName(), String.valueOf(nombre), shopItem.getShopItemPrice(), TicketHelper.isPhotoMandatory(shopItem));
            // A SQLException is only logged: the basket keeps its previous content, and the badge
            // is still refreshed below.
            try {
                PanierItem existantItem = new PanierItemDaoImpl(getContext()).getPanierById(shopItem.getShopItemId());
                // If the item is already in the basket, the quantity is added to the existing row
                // instead of saving a second row. The quantity is kept as text, so it is parsed
                // and added: a stored "2" plus nombre 3 is saved as "5".
                if (existantItem != null) {
                    existantItem.setShopItemMaxBuy(String.valueOf(Integer.parseInt(existantItem.getShopItemMaxBuy())+nombre));
                    new PanierItemDaoImpl(getActivity()).save(existantItem);
                } else
                    new PanierItemDaoImpl(getActivity()).save(panierItem);
            } catch (SQLException e) {
                Logger.e(TAG, e);
            }
            updateFabBasket();
        }
    }

    @Override
    public NavigationDrawerItem getMenuItem() {
        return NavigationDrawerItem.MENU_SHOP;
    }

    @android.support.annotation.NonNull
    @Override
    public ProductPresenter createPresenter() {
        return new ProductPresenter();
    }

    @Override
    public void showListOfTicket(List<ProductType> listProduct) {
        List<SimpleSectionedRecyclerViewAdapter.Section> sections =
                new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();
        // Cleared before refilling, so a repeated call replaces the earlier products instead of
        // appending to them.
        mListOfTickets.clear();
        if (listProduct != null && listProduct.size() > 0) {
            ProductType productType;
            int offset = 0;
            // offset counts the items already added, so each header is placed at its type's first
            // item. For example, types A with 2 items, B with 0 and C with 3 give headers at 0
            // ("A") and 2 ("C") over 5 items; B gets no header. If every type is empty, the list
            // view is still shown, with no rows.
            for (int i = 0; i < listProduct.size(); i++) {
                productType = listProduct.get(i);
                if (productType.getShopItem().size() != 0) {
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(offset, productType.getProductTypeName()));
                    mListOfTickets.addAll(productType.getShopItem());
                    offset += productType.getShopItem().size();
                }
            }
            mShopTicketsAdapter.notifyDataSetChanged();
            // Used only to give toArray the element type and size of the header array.
            SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
            // A new sectioned adapter wrapping the same item adapter is built and set on every
            // call, replacing the previous one.
            SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(getActivity(),
                    R.layout.section_product, R.id.name_of_tickets_shop_toikcets_fragment, mShopTicketsAdapter);
            mSectionedAdapter.setSections(sections.toArray(dummy));
            productRecycleView.setAdapter(mSectionedAdapter);
            setNonEmptyTicketsVisible();
        } else {
            setEmptyTicketsVisible();
        }
        // Runs on both the filled and the empty path, so the elapsed time since onViewCreated is
        // always logged.
        long afterRequestingTicketsFromBO = System.currentTimeMillis();
        Logger.d(TAG, "getting tickets on the view (" + (afterRequestingTicketsFromBO - beforeRequestingTicketsFromBO) + ") began : " + beforeRequestingTicketsFromBO + " ended : " + afterRequestingTicketsFromBO);
    }

    @Override
    public void showErrorTicketNumber() {
        // The activity is captured now, so the dialog posted one second later uses it even if
        // getActivity() would return null by then. The button listener is empty, so the dialog
        // only shows the message and closes.
        Activity activity = getActivity();
        if (activity != null) {
            //delay the popup
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DilaogHelper.showDialogWithConfirmation(activity, "", activity.getString(R.string.common_alert_network_error), new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }
            }, 1000);
        }
        // The empty view is shown at once, whether or not an activity was available for the
        // dialog.
        setEmptyTicketsVisible();
    }

    public void goToPanier(View view) {
        // The badge count is checked again here, so a tap on an empty basket shows a snackbar
        // instead of opening the basket screen.
        if (AppUtils.panierBadgeCount(getContext()) > 0) {
            mListener.replaceFragment(PanierFragment.newInstance(), true);
        } else {
            displaySnakeBar(getString(R.string.cart_empty_cart));
            Logger.d(TAG, "Lorsuque le panier est vide, il faut pas que cet évennement puisse se déclancher !");
        }
    }

    /**
     * Shows the list, hides the empty-state view and refreshes the basket button.
     */
    private void setNonEmptyTicketsVisible() {
        productRecycleView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        updateFabBasket();
    }

    /**
     * Hides the list, shows the empty-state view and refreshes the basket button.
     */
    private void setEmptyTicketsVisible() {
        productRecycleView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        updateFabBasket();
    }

    @Override
    public boolean isProfilSelectControlsShown() {
        return true;
    }

    @Override
    protected void updateMapUI() {
        // mListOfTickets is null until onViewCreated runs, and that case is treated as an empty
        // list.
        if (mListOfTickets != null && mListOfTickets.size() > 0) {
            setNonEmptyTicketsVisible();
        } else {
            setEmptyTicketsVisible();
        }
        updateFabBasket();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the activity-level map button that bindViews made visible.
        fabToMap.setVisibility(View.GONE);
    }

    @Override
    protected void updateNonMapUI() {
        updateFabBasket();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected boolean applyDefaultPadding() {
        return false;
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
