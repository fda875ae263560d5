/*
 * Adapts a list of card EXTRA entries to RecyclerView rows inflated from the bank card infos
 * layout. Each row uses a BankCardInfosViewHolder that receives the shared item listener when it
 * is created. Items come from the three-argument constructor or from setItems, which also redraws
 * all rows.
 */
package fr.torrolix.grandlac.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.listeners.BankInfoItemtemListener;
import fr.torrolix.grandlac.viewholder.BankCardInfosViewHolder;
import fr.torrolix.ticketvirtuelle.library.models.cardlist.EXTRA;

import java.util.ArrayList;
import java.util.List;

public class CardInfosAdapter extends RecyclerView.Adapter<BankCardInfosViewHolder> {
    private List<EXTRA> items;

    private BankInfoItemtemListener listener;
    Context context;

    public CardInfosAdapter(Context c, BankInfoItemtemListener listener) {
        context=c;
        this.listener=listener;
    }



    public CardInfosAdapter(Context c,ArrayList<EXTRA> extras, BankInfoItemtemListener listener) {
        this(c, listener);
        this.items = extras;
    }


    public void setItems(List<EXTRA> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public BankCardInfosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_bank_card_infos, parent, false);
        return new BankCardInfosViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(BankCardInfosViewHolder holder, int position) {
        // Passes the item, its position and the index of the last item so the holder can single
        // out the final row; 4 items give a last index of 3. While items is null, getItemCount
        // returns 0 and this line does not run.
        holder.bindViewHolder(items.get(position),position, items.size()-1);
    }

    @Override
    public int getItemCount() {
        return items != null ? (items.size()) : 0;
    }


}
