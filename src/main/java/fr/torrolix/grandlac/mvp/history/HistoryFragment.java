/*
 * Lists past orders. bindViews attaches an adapter that reads the orders field. If the device is
 * online, onViewCreated fetches the payment history with the user token, replaces that list and
 * toggles the empty view. Because the adapter reads orders directly, the field must be replaced
 * before notifyDataSetChanged is called. The call is registered with the presenter so that it is
 * cancelled when the screen is destroyed for good.
 */
package fr.torrolix.grandlac.mvp.history;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.config.NavigationDrawerItem;
import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.grandlac.utils.DateUtilsKt;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.models.historyreponse.HistoryReponse;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The user's last purchases, newest first: date, amount and whether the payment went through.
 */
public class HistoryFragment extends BaseFragment<BaseFragmentView, BaseFragmentPresenter<BaseFragmentView>, BaseFragment.OnFragmentInteractionListener> {

    /**
     * Starts empty so the adapter shows no rows before the server answers; the callback reassigns
     * it and never mutates it.
     */
    private List<HistoryReponse.Order> orders = new ArrayList<>();
    private RecyclerView list;
    /**
     * Made visible by the callback when the fetch returns no orders, and hidden otherwise.
     */
    private View empty;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_history;
    }

    @Override
    public Integer getTitle() {
        return R.string.history_title;
    }

    @Override
    public NavigationDrawerItem getMenuItem() {
        return NavigationDrawerItem.MENU_ACCOUNT_LAST_PURCHASES;
    }

    /**
     * Returns true because the history call sends the user token, so the screen only makes sense
     * for a logged-in user.
     */
    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @NonNull
    @Override
    public BaseFragmentPresenter<BaseFragmentView> createPresenter() {
        return new BaseFragmentPresenter<>();
    }

    @Override
    protected void bindViews(View view) {
        empty = view.findViewById(R.id.history_empty);
        list = view.findViewById(R.id.history_recyclerview);
        // The adapter is set before any data arrives; with orders empty, it reports zero rows.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new Adapter());
    }

    /**
     * The cast is unchecked because the callback results are plain Objects that are cast to a list
     * of orders.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Offline, the screen is closed and neither the call nor the progress starts.
        if (!requireConnexion(true)) {
            return;
        }
        showProgress();
        presenter.addRetrofitCall(RestWSCalls.getHistoryPayement(ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getUserToken(), new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                // The answer may come after the fragment has left its activity; touching views or
                // calling getString would then fail, so the answer is dropped.
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                // A null result counts as no orders, so the empty view shows instead of size
                // failing on null.
                orders = results[0] != null ? (List<HistoryReponse.Order>) results[0] : new ArrayList<HistoryReponse.Order>();
                empty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                list.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                displaySnakeBar(getString(R.string.common_alert_error));
            }
        }));
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_history, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            HistoryReponse.Order order = orders.get(position);
            // The raw date string is parsed in the device time zone; when it is absent, or parsing
            // gives null, the raw string itself (possibly null) is shown instead.
            Date date = order.getDate() != null ? DateUtilsKt.getDate(order.getDate(), TimeZone.getDefault()) : null;
            holder.date.setText(date != null ? DateUtilsKt.getFormatText(date, TimeZone.getDefault()) : order.getDate());
            holder.amount.setText(order.getAmount());
            // Only the exact status paid counts as paid; any other value, null included, shows as
            // refused.
            holder.status.setText("paid".equals(order.getStatus()) ? R.string.history_paid : R.string.history_refused);
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        /**
         * Keeps the three text views so that binding does no view lookups.
         */
        class Holder extends RecyclerView.ViewHolder {
            final TextView date;
            final TextView amount;
            final TextView status;

            Holder(View itemView) {
                super(itemView);
                date = itemView.findViewById(R.id.history_date);
                amount = itemView.findViewById(R.id.history_amount);
                status = itemView.findViewById(R.id.history_status);
            }
        }
    }
}
