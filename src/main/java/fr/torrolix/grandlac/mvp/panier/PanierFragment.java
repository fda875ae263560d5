/*
 * Keeps the cart rows in items and the formatted total in total, both rebuilt by reload from the
 * local database. reload runs when the view is created and again after each delete or quantity
 * change that a row reports through PanierItemNumberListener. It then refreshes the inner adapter,
 * which reads items and total directly. Positions sent by rows index into items as last loaded.
 * The pay button is enabled only while items is not empty, and it passes the loaded items on to
 * the payment steps.
 */
package fr.torrolix.grandlac.mvp.panier;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.AppUtils;
import fr.torrolix.grandlac.helper.Logger;
import fr.torrolix.grandlac.helper.RedirectionTickethelper;
import fr.torrolix.grandlac.listeners.PanierItemNumberListener;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.grandlac.viewholder.PanierViewHolder;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.PanierItemDaoImpl;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.ShopItemDaoI;
import fr.torrolix.ticketvirtuelle.library.models.PanierItem;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The cart: one row per ticket with its quantity, which can be changed or removed, the total on
 * the last row, and the button that starts the payment steps.
 */
public class PanierFragment extends BaseFragment<BaseFragmentView, BaseFragmentPresenter<BaseFragmentView>, PanierFragment.OnFragmentInteractionListener>
        implements PanierItemNumberListener {

    private static final String TAG = "PanierFragment";

    private RecyclerView list;
    private View payButton;
    /**
     * Each reload replaces this list rather than changing it; it starts empty, so the adapter
     * shows zero rows before the first read.
     */
    private List<PanierItem> items = new ArrayList<>();
    /**
     * The same formatted sum is handed to every row; it is null until the first reload.
     */
    private String total;

    public static PanierFragment newInstance() {
        return new PanierFragment();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_panier;
    }

    @Override
    public Integer getTitle() {
        return R.string.cart_title;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public boolean isBackIndicatorDisplayed() {
        return true;
    }

    @NonNull
    @Override
    public BaseFragmentPresenter<BaseFragmentView> createPresenter() {
        return new BaseFragmentPresenter<>();
    }

    @Override
    protected void bindViews(View view) {
        list = view.findViewById(R.id.panier_recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new Adapter());
        payButton = view.findViewById(R.id.panier_pay_button);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart is checked again here as well as through the button's enabled state,
                // and the host must be a BaseActivityView for payment to open.
                if (!items.isEmpty() && getActivity() instanceof BaseActivityView) {
                    RedirectionTickethelper.openPaymentFromPanier((BaseActivityView) getActivity(), items, false);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // reload uses list and payButton, so bindViews must already have set them.
        reload();
    }

    /** Reads the cart again and sums price times quantity of every ticket. */
    private void reload() {
        float sum = 0f;
        try {
            // If this read throws, items keeps its former content and the total becomes the
            // formatted 0.
            items = new PanierItemDaoImpl(getContext()).getAll();
            for (PanierItem item : items) {
                // The shop item id is stored as text on the cart row and parsed for the lookup; a
                // row whose shop item is missing adds nothing.
                ShopItem shopItem = new ShopItemDaoI(getContext()).getByID(Integer.parseInt(item.getShopItemId()));
                if (shopItem != null && shopItem.getShopItemPrice() != null && item.getShopItemMaxBuy() != null) {
                    // shopItemMaxBuy serves as the row's quantity: a price of 2.50 with a quantity
                    // of 3 adds 7.5 to the sum.
                    sum += Float.parseFloat(shopItem.getShopItemPrice()) * Float.parseFloat(item.getShopItemMaxBuy());
                }
            }
        } catch (SQLException e) {
            // If reading a shop item fails, the loop stops, so the total covers only the rows
            // before it.
            Logger.e(TAG, e);
        }
        // The total is assigned on every reload, even after a failed read, so rows always receive
        // some total text.
        total = AppUtils.updateWithTwodigits(sum);
        payButton.setEnabled(!items.isEmpty());
        if (items.isEmpty()) {
            displaySnakeBar(getString(R.string.cart_empty_cart));
        }
        // The whole list is redrawn because items was replaced, not updated row by row.
        list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void deletePanierItem(int position) {
        try {
            // Deletes the stored item at that position; a failed delete is only logged, and the
            // following reload shows the cart unchanged.
            new PanierItemDaoImpl(getContext()).delete(items.get(position));
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
        reload();
    }

    @Override
    public void changePanierItem(int position, int number) {
        PanierItem item = items.get(position);
        // The quantity is stored as text, the form that reload parses back.
        item.setShopItemMaxBuy(String.valueOf(number));
        try {
            new PanierItemDaoImpl(getContext()).save(item);
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
        reload();
    }

    private class Adapter extends RecyclerView.Adapter<PanierViewHolder> {
        @Override
        public PanierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PanierViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_panier, parent, false), PanierFragment.this);
        }

        @Override
        public void onBindViewHolder(PanierViewHolder holder, int position) {
            // Every row gets the same total, and only the last row is flagged: with 3 items, that
            // is position 2.
            holder.bindViewHolder(items.get(position), total, position == items.size() - 1, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
