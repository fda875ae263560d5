/*
 * Collects the billing address and the postal-sending choice when the user taps next. It hands
 * them to the redirection helper that opens the following step, together with the trial flag, step
 * list and field map this fragment carries from earlier in the payment flow. The address fields
 * are read and trimmed through text(), which the third step reuses.
 */
package fr.torrolix.grandlac.mvp.payment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.RedirectionTickethelper;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddress;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Second payment step, with postal sending: the billing address, and whether the tickets are
 * sent by post (the preferred payment 1) or not (0).
 */
public class PaymentStep2Fragment extends AbstractPaymentFragment<PaymentStep2Fragment.OnFragmentInteractionListener> {

    public static PaymentStep2Fragment newInstance(boolean fromTrial, ArrayList<Integer> steps, String paypalFailed,
                                                   HashMap<String, HashMap<String, String>> fields) {
        // Only the values known at this step are given. The trailing nulls sit in the places where
        // the later steps pass preferred payment, billing address, VAT flag, business name and VAT
        // number.
        return withArguments(new PaymentStep2Fragment(), fromTrial, steps, paypalFailed, fields, null, null, null, null, null);
    }

    public static PaymentStep2Fragment newInstance(boolean fromTrial, ArrayList<Integer> steps, HashMap<String, HashMap<String, String>> fields) {
        return newInstance(fromTrial, steps, null, fields);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_payment_step2;
    }

    @Override
    protected void bindViews(final View view) {
        view.findViewById(R.id.payment_next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAddress address = new UserAddress();
                address.setAddressStreetNumber(text(view, R.id.payment_address_no));
                address.setAddressRoute(text(view, R.id.payment_address_street));
                address.setAddressPostalCode(text(view, R.id.payment_address_postal));
                address.setAddressCity(text(view, R.id.payment_address_city));
                // A checked box gives 1, meaning tickets are sent by post; unchecked gives 0.
                int postal = ((CheckBox) view.findViewById(R.id.payment_postal_send)).isChecked() ? 1 : 0;
                RedirectionTickethelper.openPaymentFromStep2(fromTrial(), steps(), activityView(), fields(), postal, address);
            }
        });
    }

    /**
     * Reads an EditText by id and strips leading and trailing spaces, so a field holding only
     * spaces yields an empty string.
     */
    static String text(View view, int id) {
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
