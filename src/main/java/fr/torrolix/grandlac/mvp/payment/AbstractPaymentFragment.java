/*
 * Carries the state of the payment flow in the fragment arguments Bundle, so it survives fragment
 * recreation and passes from step to step without any shared object. withArguments writes the
 * values under fixed keys, the protected getters read them back, and handOn copies them onto the
 * next step. Subclasses call the getters when their views bind or their buttons are pressed.
 */
package fr.torrolix.grandlac.mvp.payment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddress;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A step of the payment: it receives what the earlier steps gathered and hands it on with its own
 * answers. A message of a failed payment, when given, is shown on arrival.
 */
public abstract class AbstractPaymentFragment<L extends BaseFragment.OnFragmentInteractionListener>
        extends BaseFragment<BaseFragmentView, BaseFragmentPresenter<BaseFragmentView>, L> {

    /**
     * withArguments and the getters must use these same keys to read back what was stored.
     */
    private static final String FROM_TRIAL = "payment.fromTrial";
    private static final String STEPS = "payment.steps";
    private static final String PAYPAL_FAILED = "payment.paypalFailed";
    private static final String FIELDS = "payment.fields";
    private static final String PREFERRED_PAYMENT = "payment.preferredPayment";
    private static final String BILLING_ADDRESS = "payment.billingAddress";
    private static final String VAT_APPLY = "payment.vatApply";
    private static final String BUSINESS_NAME = "payment.businessName";
    private static final String INTRACOM_VAT = "payment.intracomVat";

    /**
     * Nullable values are handled in two ways: references are put even when null, while the two
     * Integers are put only when present, since a Bundle int cannot hold null.
     */
    static <F extends AbstractPaymentFragment<?>> F withArguments(F fragment, boolean fromTrial, ArrayList<Integer> steps, String paypalFailed,
                                                                 HashMap<String, HashMap<String, String>> fields, Integer preferredPayment,
                                                                 UserAddress billingAddress, Integer vatApply, String businessName, String intracomVat) {
        Bundle args = new Bundle();
        args.putBoolean(FROM_TRIAL, fromTrial);
        args.putIntegerArrayList(STEPS, steps);
        args.putString(PAYPAL_FAILED, paypalFailed);
        args.putSerializable(FIELDS, fields);
        // Leaving the key out is how null survives: preferredPayment() checks containsKey and
        // returns null rather than 0.
        if (preferredPayment != null) {
            args.putInt(PREFERRED_PAYMENT, preferredPayment);
        }
        args.putParcelable(BILLING_ADDRESS, billingAddress);
        if (vatApply != null) {
            args.putInt(VAT_APPLY, vatApply);
        }
        args.putString(BUSINESS_NAME, businessName);
        args.putString(INTRACOM_VAT, intracomVat);
        fragment.setArguments(args);
        return fragment;
    }

    /** The arguments of this step handed on to another payment fragment. */
    public <F extends AbstractPaymentFragment<?>> F handOn(F fragment) {
        // The failure message is passed as null, so it shows only on the step it was given to and
        // never on later steps.
        return withArguments(fragment, fromTrial(), steps(), null, fields(), preferredPayment(), billingAddress(), vatApply(), businessName(), intracomVat());
    }

    private Bundle args() {
        // Without arguments, the empty Bundle makes every getter return its default: false from
        // fromTrial, and null from every other getter.
        return getArguments() != null ? getArguments() : new Bundle();
    }

    protected boolean fromTrial() {
        return args().getBoolean(FROM_TRIAL);
    }

    protected ArrayList<Integer> steps() {
        return args().getIntegerArrayList(STEPS);
    }

    @SuppressWarnings("unchecked")
    protected HashMap<String, HashMap<String, String>> fields() {
        // Read back as the Serializable HashMap that withArguments stored under the same key.
        return (HashMap<String, HashMap<String, String>>) args().getSerializable(FIELDS);
    }

    protected Integer preferredPayment() {
        // For example, storing 2 reads back as 2, and storing null reads back as null.
        return args().containsKey(PREFERRED_PAYMENT) ? args().getInt(PREFERRED_PAYMENT) : null;
    }

    protected UserAddress billingAddress() {
        return args().getParcelable(BILLING_ADDRESS);
    }

    protected Integer vatApply() {
        return args().containsKey(VAT_APPLY) ? args().getInt(VAT_APPLY) : null;
    }

    protected String businessName() {
        return args().getString(BUSINESS_NAME);
    }

    protected String intracomVat() {
        return args().getString(INTRACOM_VAT);
    }

    protected BaseActivityView activityView() {
        // The host activity must implement BaseActivityView, or this cast throws.
        return (BaseActivityView) getActivity();
    }

    @Override
    public Integer getTitle() {
        return R.string.checkout_title;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public boolean isBackIndicatorDisplayed() {
        return true;
    }

    @NonNull
    @Override
    public BaseFragmentPresenter<BaseFragmentView> createPresenter() {
        return new BaseFragmentPresenter<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null message, as after handOn or when none was given, shows nothing.
        String paypalFailed = args().getString(PAYPAL_FAILED);
        if (paypalFailed != null) {
            displaySnakeBar(paypalFailed);
        }
    }
}
