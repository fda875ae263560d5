/*
 * Reads the VAT choice, business name and intra-community VAT number when next is tapped. It
 * passes them, with everything collected so far, to the helper that opens the card step; that
 * includes the preferred payment and billing address brought from the second step. The text fields
 * are read through the trimming helper of the second step.
 */
package fr.torrolix.grandlac.mvp.payment;

import android.view.View;
import android.widget.CheckBox;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.RedirectionTickethelper;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddress;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Third payment step: whether the invoice carries VAT (1) or not (0), with the company's name and
 * intra-community VAT number.
 */
public class PaymentStep3Fragment extends AbstractPaymentFragment<PaymentStep3Fragment.OnFragmentInteractionListener> {

    public static PaymentStep3Fragment newInstance(boolean fromTrial, ArrayList<Integer> steps, String paypalFailed,
                                                   HashMap<String, HashMap<String, String>> fields, Integer preferredPayment, UserAddress billingAddress) {
        // The last three slots are for the values this step collects, so they stay null here.
        return withArguments(new PaymentStep3Fragment(), fromTrial, steps, paypalFailed, fields, preferredPayment, billingAddress, null, null, null);
    }

    public static PaymentStep3Fragment newInstance(boolean fromTrial, ArrayList<Integer> steps, HashMap<String, HashMap<String, String>> fields,
                                                   Integer preferredPayment, UserAddress billingAddress) {
        return newInstance(fromTrial, steps, null, fields, preferredPayment, billingAddress);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_payment_step3;
    }

    @Override
    protected void bindViews(final View view) {
        view.findViewById(R.id.payment_next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked means the invoice carries VAT (1) and unchecked means it does not (0).
                // The name and VAT number are read and sent whatever the box says.
                int vatApply = ((CheckBox) view.findViewById(R.id.payment_vat_apply)).isChecked() ? 1 : 0;
                RedirectionTickethelper.openPaymentFromStep3(fromTrial(), steps(), activityView(), fields(), preferredPayment(), billingAddress(),
                        vatApply, PaymentStep2Fragment.text(view, R.id.payment_business_name), PaymentStep2Fragment.text(view, R.id.payment_intracom_vat));
            }
        });
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
