/*
 * Binds one registered bank card row, filling the number and expiry fields from an EXTRA value.
 * The delete icon and the delete text share one click handler, which asks the
 * BankInfoItemtemListener to unregister the card at the bound position. Clicks before the first
 * bind do nothing.
 */
package fr.torrolix.grandlac.viewholder;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.listeners.BankInfoItemtemListener;
import fr.torrolix.ticketvirtuelle.library.models.cardlist.EXTRA;

public class BankCardInfosViewHolder extends RecyclerView.ViewHolder {

    protected ImageView deleteBankCardButton;
    protected TextView deleteBankCardText;
    protected TextInputEditText number;
    protected TextInputLayout numberLayout;
    protected TextInputLayout dateLayout;
    protected TextInputEditText date;

    private BankInfoItemtemListener listener;
    /**
     * -1 means unbound, and the delete handler ignores clicks while it holds that value.
     */
    private int itemPosition = -1;


    public BankCardInfosViewHolder(View itemView, BankInfoItemtemListener listener) {
        super(itemView);

        this.listener = listener;

        deleteBankCardButton = (ImageView) itemView.findViewById(R.id.bank_card_unregister_button);
        deleteBankCardText = (TextView) itemView.findViewById(R.id.bank_card_unregister_text);
        numberLayout = (TextInputLayout) itemView.findViewById(R.id.bank_card_number_layout);
        number = (TextInputEditText) itemView.findViewById(R.id.bank_card_number);
        dateLayout = (TextInputLayout) itemView.findViewById(R.id.bank_card_date_layout);
        date = (TextInputEditText) itemView.findViewById(R.id.bank_card_date);

    }

    /**
     * cardInfos must be non-null, since its number and expiry are read unconditionally.
     */
    public void bindViewHolder(EXTRA cardInfos, int position, int lastIndexOfListCardInfosFilled) {

        // The handler reads itemPosition when clicked, not when created, so the assignment just
        // below is the value it reports.
        View.OnClickListener deleteCardListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemPosition >= 0 && listener != null) {
                    if (listener != null)
                        listener.unregisterBankCard(itemPosition);
                }
            }
        };

        this.itemPosition = position;
        deleteBankCardButton.setOnClickListener(deleteCardListener);
        deleteBankCardText.setOnClickListener(deleteCardListener);
        number.setText(cardInfos.getNUM());
        date.setText(cardInfos.getEXP());
    }

}
