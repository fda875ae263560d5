/*
 * Validates the ticket stored in the arguments under KEY_TICKET against a typed code. The button
 * set up in bindViews calls validate, which sends the ticket, the trimmed code and the user id and
 * token from LoginHelper to the virtual ticket service through RestWSCalls. The call is handed to
 * the presenter with addRetrofitCall while progress shows. Success plays a sound, shows a
 * confirmation and navigates through RedirectionTickethelper; failure only shows a generic error.
 */
package fr.torrolix.grandlac.mvp.qrvalidation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.AudioPlayer;
import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.helper.RedirectionTickethelper;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.MyTickets;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

/**
 * Validation with the vehicle's QR code: the ticket given in the arguments is validated with the
 * code read in the vehicle, then the user's tickets show again.
 */
public class QRValidationFragment extends BaseFragment<BaseFragmentView, BaseFragmentPresenter<BaseFragmentView>, QRValidationFragment.OnFragmentInteractionListener> {

    private static final String KEY_TICKET = "fr.torrolix.ticket.qr-validation";

    private EditText code;

    public static QRValidationFragment newInstance() {
        return new QRValidationFragment();
    }

    /**
     * Builds the bundle that validate reads; newInstance sets no arguments, so the caller hands
     * this bundle to setArguments on the new fragment.
     */
    public static Bundle getArguments(MyTickets myTickets) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_TICKET, myTickets);
        return args;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_qr_validation;
    }

    @Override
    public Integer getTitle() {
        return R.string.checkout_informations_label_validation;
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
    protected void bindViews(View view) {
        code = view.findViewById(R.id.qr_validation_code);
        view.findViewById(R.id.qr_validation_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    private void validate() {
        MyTickets myTickets = getArguments() != null ? (MyTickets) getArguments().getSerializable(KEY_TICKET) : null;
        // Nothing happens without a ticket, with a code that is blank once trimmed, or when
        // requireConnexion(false) returns false; the code is trimmed again for the call, so " AB12
        // " is sent as "AB12".
        if (myTickets == null || code.getText().toString().trim().isEmpty() || !requireConnexion(false)) {
            return;
        }
        showProgress();
        presenter.addRetrofitCall(RestWSCalls.getMyValidTicket(ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getUserID(),
                LoginHelper.getUserToken(), myTickets, code.getText().toString().trim(), new CompletListener() {
                    @Override
                    public void onComplete(Object... results) {
                        // The answer can arrive after the fragment is detached, when getString and
                        // requireActivity would throw, so the callback returns before touching the
                        // view.
                        if (!isAdded()) {
                            return;
                        }
                        hideProgress();
                        displaySnakeBar(getString(R.string.succes_validate_ticket));
                        new AudioPlayer().play(getActivity(), R.raw.ibeacon);
                        RedirectionTickethelper.openInitFragment(requireActivity().getSupportFragmentManager(), (BaseActivityView) getActivity());
                    }

                    @Override
                    public void onError(String message) {
                        if (!isAdded()) {
                            return;
                        }
                        hideProgress();
                        // The server's message is dropped; every failure gets the same generic
                        // text.
                        displaySnakeBar(getString(R.string.common_alert_error));
                    }
                }));
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
