/*
 * Collects card details and packs them as JSON text. That text goes, with this fragment and null
 * as the second argument, to PaymentStep4Fragment.placeOrder. The save checkbox is shown only when
 * FeaturesHelper.isBankCardSavingEnabled returns true, and its state counts only while it is
 * shown. Step arguments and the title come from AbstractPaymentFragment.
 */
package fr.torrolix.grandlac.mvp.panier;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.FeaturesHelper;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.payment.AbstractPaymentFragment;
import fr.torrolix.grandlac.mvp.payment.PaymentStep4Fragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays the cart with a card typed here: number, expiry date and security code, kept for later
 * payments when the user asks and card saving is on.
 */
public class PanierPaymentWithCardFragment extends AbstractPaymentFragment<PanierPaymentWithCardFragment.OnFragmentInteractionListener> {

    private EditText number;
    private EditText expiry;
    private EditText securityCode;
    private CheckBox registerCard;

    public static PanierPaymentWithCardFragment newInstance() {
        return new PanierPaymentWithCardFragment();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_payment_card;
    }

    @Override
    protected void bindViews(View view) {
        number = view.findViewById(R.id.payment_card_number);
        expiry = view.findViewById(R.id.payment_card_expiry);
        securityCode = view.findViewById(R.id.payment_card_cvv);
        registerCard = view.findViewById(R.id.payment_register_card);
        // Visibility is fixed here when views bind, and pay reads it back to decide whether to ask
        // for saving.
        registerCard.setVisibility(FeaturesHelper.isBankCardSavingEnabled() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.payment_pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        // Each field must contain something besides spaces; a single snackbar covers all three
        // fields.
        if (number.getText().toString().trim().isEmpty() || expiry.getText().toString().trim().isEmpty()
                || securityCode.getText().toString().trim().isEmpty()) {
            displaySnakeBar(getString(R.string.common_error_field_required));
            return;
        }
        try {
            // Values are trimmed again here, so spaces around the typed text never reach the JSON.
            String bankInfos = new JSONObject()
                    .put("NUM", number.getText().toString().trim())
                    .put("EXP", expiry.getText().toString().trim())
                    .put("CVV", securityCode.getText().toString().trim())
                    .toString();
            // Saving is requested only when the box is both visible and checked; a box that is
            // checked but hidden counts as no.
            PaymentStep4Fragment.placeOrder(this, null, bankInfos, registerCard.getVisibility() == View.VISIBLE && registerCard.isChecked());
        } catch (JSONException e) {
            // On a JSONException no order is placed, and a generic error is shown instead.
            displaySnakeBar(getString(R.string.common_alert_error));
        }
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
