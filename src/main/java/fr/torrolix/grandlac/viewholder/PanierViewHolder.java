/*
 * Binds one basket row: the quantity comes from the PanierItem, and the name, prices, VAT, image
 * and subtotal come from the ShopItem loaded from the local database by the item's id. Delete and
 * quantity-change clicks are wired once in the constructor and report the most recently bound
 * position to the PanierItemNumberListener. The "see more" text posts a ShowPageDetail event on
 * the default EventBus. The basket total is shown only on rows bound with showTotal set.
 */
package fr.torrolix.grandlac.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.bumptech.glide.Glide;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.callback.ShowPageDetail;
import fr.torrolix.grandlac.helper.AppUtils;
import fr.torrolix.grandlac.listeners.PanierItemNumberListener;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.ShopItemDaoI;
import fr.torrolix.ticketvirtuelle.library.models.PanierItem;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;

import java.sql.SQLException;

import org.greenrobot.eventbus.EventBus;

public class PanierViewHolder extends RecyclerView.ViewHolder {

    protected TextView nameTicket;
    protected TextView prixTicket;
    protected TextView numberSelectedOfTicket;
    protected ImageView deleteTicket;
    protected ImageView imageTicket;
    protected TextView prixUnite;
    protected TextView quantite;
    protected TextView sousTotal;
    protected TextView textViewTotal;
    protected RelativeLayout relativeTotal;
    protected RelativeLayout relativeSelectNumbreTicket;
    protected RelativeLayout relativePrincipal;
    protected TextView mTextvoriPlus;
    protected TextView vtaRate;


    private PanierItem item;
    private PanierItemNumberListener listener;
    /**
     * -1 until the first bind; both click handlers ignore clicks while it is negative.
     */
    private int itelmPosition = -1;

    public PanierViewHolder(View itemView, final PanierItemNumberListener listener) {
        super(itemView);
        nameTicket = (TextView) itemView.findViewById(R.id.view_holder_panier_name);
        prixTicket = (TextView) itemView.findViewById(R.id.view_holder_panier_price);
        numberSelectedOfTicket = (TextView) itemView.findViewById(R.id.view_holder_panier_number_selected);
        deleteTicket = (ImageView) itemView.findViewById(R.id.view_holder_panier_delete);
        imageTicket = (ImageView) itemView.findViewById(R.id.view_holder_panier_image_ticket);
        prixUnite = (TextView) itemView.findViewById(R.id.view_holder_panier_prix_unite_chiffre);
        quantite = (TextView) itemView.findViewById(R.id.view_holder_panier_quantite_chiffre);
        sousTotal = (TextView) itemView.findViewById(R.id.view_holder_panier_sous_total_chiffre);
        textViewTotal = (TextView) itemView.findViewById(R.id.view_holder_panier_total_chiffre);
        relativeTotal = (RelativeLayout) itemView.findViewById(R.id.view_holder_panier_relative_total);
        relativeSelectNumbreTicket = (RelativeLayout) itemView.findViewById(R.id.view_holder_panier_select_number);
        relativePrincipal = (RelativeLayout) itemView.findViewById(R.id.panier_view_holder_relative);
        mTextvoriPlus = (TextView) itemView.findViewById(R.id.voir_plus_acheter_ciewholder_textview);
        vtaRate = (TextView) itemView.findViewById(R.id.view_holder_panier_tva_chiffre);

        this.listener = listener;

        // Set up once per holder; the handler reads itelmPosition at click time, so a recycled
        // holder reports whatever row it was bound to last.
        deleteTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itelmPosition >= 0 && listener != null)
                    listener.deletePanierItem(itelmPosition);
            }
        });

        relativeSelectNumbreTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no context is obtained, no dialog is shown and the click does nothing.
                Context context = null;
                try {
                    context = itemView.getContext();
                } catch (Exception e) {
                }

                // Falls back to 1 when the shown count is not an integer, for example the empty
                // text left by a null quantity.
                int selectedNumber = 1;
                try {
                    selectedNumber = Integer.valueOf(numberSelectedOfTicket.getText().toString()) ;

                } catch (Exception e) {
                }
                if (context != null) {
                    // The picker allows 1 to 9 and wraps, so scrolling past 9 returns to 1.
                    final MaterialNumberPicker numberPicker = new MaterialNumberPicker.Builder(context)
                            .minValue(1)
                            .maxValue(9)
                            .defaultValue(selectedNumber)
                            .separatorColor(R.color.tickets_c2)
                            .textColor(R.color.tickets_c4)
                            .enableFocusability(false)
                            .wrapSelectorWheel(true)
                            .build();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setView(numberPicker)
                            .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Only the count field is refreshed here; the quantity and
                                    // subtotal fields change only when bindViewHolder runs again.
                                    numberSelectedOfTicket.setText("" + numberPicker.getValue());
                                    if (itelmPosition >= 0 && listener != null)
                                        listener.changePanierItem(itelmPosition, numberPicker.getValue());
                                }
                            });
                    builder.show();
                }

            }
        });

    }

    /**
     * showTotal must not be null, since it is unboxed in the if statement below.
     */
    public void bindViewHolder(PanierItem panierItem, final String total, Boolean showTotal, int itelmPosition) {
        // Hidden on every bind so a recycled row does not keep the total of a row that showed it.
        relativeTotal.setVisibility(View.GONE);
        // Stored before the null check, so even a row bound with a null item reports this position
        // on click.
        this.itelmPosition = itelmPosition;
        if (panierItem != null) {
            this.item = panierItem;
            // The quantity is stored as a string and shown as-is in both the count and quantity
            // fields.
            numberSelectedOfTicket.setText(panierItem.getShopItemMaxBuy() != null ? panierItem.getShopItemMaxBuy() : "");
            quantite.setText(panierItem.getShopItemMaxBuy() != null ? panierItem.getShopItemMaxBuy() : "");
            ShopItem shopItem = null;
            try {
                // The stored id must be a decimal integer string, because only SQLException is
                // caught here, not NumberFormatException. If the lookup throws, the detail link
                // is not updated and the name and price fields are cleared below.
                shopItem = new ShopItemDaoI(itemView.getContext()).getByID(Integer.parseInt(panierItem.getShopItemId()));
                // Copied into a final local so the anonymous listener can capture it.
                final ShopItem finalShopItem = shopItem;
                mTextvoriPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        EventBus.getDefault().post(new ShowPageDetail(finalShopItem, null));


                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (shopItem != null) {

                nameTicket.setText(shopItem.getShopItemName() != null ? shopItem.getShopItemName() : "");
                prixTicket.setText(shopItem.getShopItemPrice() != null ? shopItem.getShopItemPrice() : "");
                prixUnite.setText(shopItem.getShopItemPrice() != null ? shopItem.getShopItemPrice() : "");
                vtaRate.setText(shopItem.getShopItemVAT() != null ? shopItem.getShopItemVAT() : "");
                if (shopItem.getShopItemPrice() != null && panierItem.getShopItemMaxBuy() != null) {
                    // Both strings are parsed as floats, and NumberFormatException is not caught
                    // here. Price "2.50" with quantity "3" gives 7.5, which is passed to
                    // AppUtils.updateWithTwodigits for display.
                    Float sousTotalValue = (Float.parseFloat(shopItem.getShopItemPrice()) * Float.parseFloat(panierItem.getShopItemMaxBuy()));
                    if (sousTotalValue != null) {
                        sousTotal.setText(AppUtils.updateWithTwodigits(sousTotalValue));
                    }
                }
                if (shopItem.getShopItemImage() != null) {
                    // The image is loaded asynchronously by Glide into the row's image view.
                    Glide.with(itemView.getContext())
                            .load(shopItem.getShopItemImage())
                            .into(imageTicket);
                }
            } else {
                // No stored shop item: a recycled row must not keep another item's name and prices.
                nameTicket.setText("");
                prixTicket.setText("");
                prixUnite.setText("");
                vtaRate.setText("");
                sousTotal.setText("");
            }
            // The total text is updated only when non-null; otherwise the section is shown with
            // its previous text.
            if (showTotal) {
                relativeTotal.setVisibility(View.VISIBLE);
                if (total != null)
                    textViewTotal.setText(total);
            }


        }

    }
}
