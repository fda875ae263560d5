/*
 * Binds one row of a card-choice list: either a stored card, with a one-based label, its number
 * and expiry, or a final "other card" row that hides the card details. An image acts as the radio
 * button and is redrawn from the selected field. Tapping the row marks it selected, then reports
 * its position to the RadioButtonListener given at construction. The holder itself implements that
 * interface, so the listener can call setSelect on each holder to change its state.
 */
package fr.torrolix.grandlac.viewholder;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.listeners.RadioButtonListener;
import fr.torrolix.ticketvirtuelle.library.models.cardlist.EXTRA;

public class BankCardInfosSelectViewHolder extends RecyclerView.ViewHolder implements RadioButtonListener {
    ImageView bankCardRadioButton;
    TextView bankCardLabel;
    TextInputEditText bankCardNumber;
    TextInputEditText bankCardDate;
    View bankCardInfosContentContainer;

    /**
     * Stays -1 until bindViewHolder runs.
     */
    int position = -1;
    private boolean selected = false;
    private Context context;
    private RadioButtonListener radioButtonListener;


    public BankCardInfosSelectViewHolder(View itemView, RadioButtonListener radioButtonListener) {
        super(itemView);

        context = itemView.getContext();
        this.radioButtonListener = radioButtonListener;

        bankCardRadioButton = (ImageView) itemView.findViewById(R.id.bank_card_radio_button);
        bankCardLabel = (TextView) itemView.findViewById(R.id.bank_card_label);
        bankCardNumber = (TextInputEditText) itemView.findViewById(R.id.bank_card_number);
        bankCardDate = (TextInputEditText) itemView.findViewById(R.id.bank_card_date);
        bankCardInfosContentContainer = itemView.findViewById(R.id.bank_card_infos_content_container);
    }

    private void updateImageButton() {
        bankCardRadioButton.setImageDrawable(selected
                ? context.getResources().getDrawable(R.drawable.button_radio_selected)
                : context.getResources().getDrawable(R.drawable.button_radio_unselected));
    }

    /**
     * Rows at or below lastIndexOfListCardInfosFilled show card data. With 1, positions 0 and 1
     * read "card 1" and "card 2" through the format string, and position 2 becomes the "other
     * card" row.
     */
    public void bindViewHolder(EXTRA cardInfos, int positionInit, int lastIndexOfListCardInfosFilled) {

        this.position = positionInit;

        // The listener is replaced on every bind and reads the position field at click time, so a
        // recycled holder reports its current row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local state is set before notifying, so the listener always receives selected as
                // true.
                setSelect(BankCardInfosSelectViewHolder.this.position, true);
                radioButtonListener.setSelect(BankCardInfosSelectViewHolder.this.position, selected);
            }
        });

        if (this.position <= lastIndexOfListCardInfosFilled) {
            bankCardLabel.setText(context.getString(R.string.checkout_select_card_label_list_opt, positionInit + 1));
            bankCardNumber.setText(cardInfos.getNUM());
            bankCardDate.setText(cardInfos.getEXP());
            bankCardInfosContentContainer.setVisibility(View.VISIBLE);
        } else {
            bankCardInfosContentContainer.setVisibility(View.GONE);
            bankCardLabel.setText(R.string.checkout_select_card_button_other_card_opt);
        }
    }

    public int getViewHolderPosition() {
        return position;
    }

    /**
     * The position argument is ignored; only this holder's selection state and radio image change.
     */
    @Override
    public void setSelect(int position, boolean selected) {
        this.selected = selected;
        updateImageButton();
    }
}
