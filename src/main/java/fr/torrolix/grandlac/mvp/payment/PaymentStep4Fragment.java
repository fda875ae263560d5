/*
 * Lists the user's saved bank cards, fetched from the server when the view is created, followed by
 * one extra row for entering another card, and keeps the index of the chosen row. The pay button
 * either places the order with the chosen saved card or moves on to the card entry screen. Row
 * clicks come back through setSelect, which moves the selection and redraws the list so that a
 * single row shows as selected. placeOrder is static and takes any payment fragment, so the order
 * is built from the values that fragment carries.
 */
package fr.torrolix.grandlac.mvp.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.helper.Logger;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.helper.RedirectionTickethelper;
import fr.torrolix.grandlac.listeners.RadioButtonListener;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.panier.PanierPaymentWithCardFragment;
import fr.torrolix.grandlac.viewholder.BankCardInfosSelectViewHolder;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.PanierItemDaoImpl;
import fr.torrolix.ticketvirtuelle.library.models.cardlist.EXTRA;
import fr.torrolix.ticketvirtuelle.library.models.placeorder1_6.PlaceOrderResponse;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddress;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Last payment step: pay with one of the saved cards, or go on to type another card.
 */
public class PaymentStep4Fragment extends AbstractPaymentFragment<PaymentStep4Fragment.OnFragmentInteractionListener> implements RadioButtonListener {

    private static final String TAG = "PaymentStep4Fragment";

    /**
     * Starts empty, so until the server answers the list shows only the extra row.
     */
    private List<EXTRA> cards = new ArrayList<>();
    /**
     * Index into the adapter rows: values below cards.size() name a saved card, and cards.size()
     * names the extra row.
     */
    private int selected = 0;
    private RecyclerView list;

    public static PaymentStep4Fragment newInstance(boolean fromTrial, ArrayList<Integer> steps, String paypalFailed,
                                                   HashMap<String, HashMap<String, String>> fields, Integer preferredPayment,
                                                   UserAddress billingAddress, Integer vatApply, String businessName, String intracomVat) {
        return withArguments(new PaymentStep4Fragment(), fromTrial, steps, paypalFailed, fields, preferredPayment, billingAddress,
                vatApply, businessName, intracomVat);
    }

    public static PaymentStep4Fragment newInstance(boolean fromTrial, ArrayList<Integer> steps, HashMap<String, HashMap<String, String>> fields,
                                                   Integer preferredPayment, UserAddress billingAddress, Integer vatApply,
                                                   String businessName, String intracomVat) {
        return newInstance(fromTrial, steps, null, fields, preferredPayment, billingAddress, vatApply, businessName, intracomVat);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_payment_step4;
    }

    @Override
    protected void bindViews(View view) {
        list = view.findViewById(R.id.payment_cards_recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new Adapter());
        view.findViewById(R.id.payment_pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two saved cards, rows 0 and 1 pay with a card, while row 2 fails this test
                // and opens the card entry screen. With no cards, the default 0 already points at
                // the extra row.
                if (selected < cards.size()) {
                    placeOrder(PaymentStep4Fragment.this, cards.get(selected).getCardId(), null, false);
                } else {
                    mListener.replaceFragment(handOn(PanierPaymentWithCardFragment.newInstance()));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the connection check fails nothing is fetched, and the list keeps its single extra
        // row.
        if (!requireConnexion(true)) {
            return;
        }
        showProgress();
        presenter.addRetrofitCall(RestWSCalls.getListOfCards(ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getUserToken(), new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                hideProgress();
                cards = (List<EXTRA>) results[0];
                // The new list can have a different length, so the selection goes back to the
                // first row rather than keeping an index that may now point past the end.
                selected = 0;
                list.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                // On failure the previous cards stay shown, which means none at first.
                hideProgress();
            }
        }));
    }

    @Override
    public void setSelect(int position, boolean isSelected) {
        // The whole list is redrawn so that the row selected before loses its mark.
        selected = position;
        list.getAdapter().notifyDataSetChanged();
    }

    /**
     * Orders the cart, paid with the saved card cardId, or with the card described by bankInfos.
     * A paid order empties the cart and goes back to the user's tickets; otherwise the user is told.
     */
    public static void placeOrder(final AbstractPaymentFragment<?> fragment, String cardId, String bankInfos, boolean registerCard) {
        try {
            fragment.showProgress();
            // The cart is read from the local database at call time. The read can throw
            // SQLException, caught below, in which case no request is sent.
            fragment.getPresenter().addRetrofitCall(RestWSCalls.placeOrder(ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getUserID(),
                    LoginHelper.getUserToken(), new PanierItemDaoImpl(fragment.getContext()).getAll(), fragment.fields(), fragment.preferredPayment(),
                    fragment.billingAddress(), bankInfos, registerCard, cardId, new CompletListener() {
                        @Override
                        public void onComplete(Object... results) {
                            PlaceOrderResponse.Content order = ((PlaceOrderResponse) results[0]).getResponse();
                            // A missing response content and an unpaid order are both handled as a
                            // failure and end in the same error message.
                            if (order != null && order.isPaid()) {
                                RedirectionTickethelper.redirectAfterPaymentSuccess(fragment.getFragmentManager(), fragment.activityView(),
                                        fragment, fragment.getPresenter());
                            } else {
                                onError(null);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            fragment.hideProgress();
                            // The fragment may have been detached while the request ran, so the
                            // message is shown only while it still has a context.
                            if (fragment.getContext() != null) {
                                fragment.displaySnakeBar(fragment.getString(R.string.common_alert_order_checkout_error));
                            }
                        }
                    }));
        } catch (SQLException e) {
            fragment.hideProgress();
            Logger.e(TAG, e);
        }
    }

    /** The saved cards, then a row for another card. */
    private class Adapter extends RecyclerView.Adapter<BankCardInfosSelectViewHolder> {
        @Override
        public BankCardInfosSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BankCardInfosSelectViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_holder_bank_card_select, parent, false), PaymentStep4Fragment.this);
        }

        @Override
        public void onBindViewHolder(BankCardInfosSelectViewHolder holder, int position) {
            // The extra row is bound with null in place of a card. The last argument is the index
            // of the last saved card, for example 1 with two cards and -1 with none.
            holder.bindViewHolder(position < cards.size() ? cards.get(position) : null, position, cards.size() - 1);
            holder.setSelect(position, position == selected);
        }

        @Override
        public int getItemCount() {
            // One row more than there are cards, for entering another card.
            return cards.size() + 1;
        }
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
