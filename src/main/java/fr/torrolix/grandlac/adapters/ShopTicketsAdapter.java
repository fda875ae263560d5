/*
 * Binds each ShopItem to an inflated row, from a list kept by reference, so changes to it show
 * once the owner notifies the adapter. The add button reports the bound position with a count of 1
 * to the listener's addInPanier. The details link posts a ShowPageDetail on the default EventBus
 * with the item and no product type, for whichever subscriber is registered.
 */
package fr.torrolix.grandlac.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.callback.ShopItemNumberListener;
import fr.torrolix.grandlac.callback.ShowPageDetail;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The shop's tickets: name, price and picture, a link to the details and a button that puts one
 * more in the cart.
 */
public class ShopTicketsAdapter extends RecyclerView.Adapter<ShopTicketsAdapter.ViewHolder> {

    private final List<ShopItem> items;
    private final ShopItemNumberListener listener;

    public ShopTicketsAdapter(List<ShopItem> items, ShopItemNumberListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_shop_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The item is captured here, so the details link sends the item that was bound even if the
        // list changes before the tap.
        final ShopItem item = items.get(position);
        holder.name.setText(item.getShopItemName());
        holder.price.setText(item.getShopItemPrice());
        if (item.getShopItemImage() != null) {
            // Glide loads asynchronously and fits the picture inside the view; with no image, no
            // load starts.
            Glide.with(holder.itemView.getContext()).load(item.getShopItemImage()).fitCenter().into(holder.image);
        }
        // The position is the one of this list, which a sectioned wrapper does not count headers in.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.addInPanier(position, 1);
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ShowPageDetail(item, null));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only this list, with no headers.
        return items.size();
    }

    /**
     * Views are looked up once per holder and reused at every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView more;
        final ImageView image;
        final Button add;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.shop_item_name);
            price = (TextView) itemView.findViewById(R.id.shop_item_price);
            more = (TextView) itemView.findViewById(R.id.shop_item_more);
            image = (ImageView) itemView.findViewById(R.id.shop_item_image);
            add = (Button) itemView.findViewById(R.id.shop_item_add);
        }
    }
}
