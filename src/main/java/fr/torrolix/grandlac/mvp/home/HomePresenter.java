/*
 * Drives the my tickets screen through HomeView. updateWalletInBackground checks the network,
 * shows progress and asks the server for the wallet, then reads both ticket tables back from the
 * local database and passes them to the view. sendValidTicket posts one validation and reports
 * success or failure. checkIfMlKitIsAvailable tells a listener whether camera QR reading can be
 * offered. Every view call is guarded by isViewAttached, because answers can arrive after the view
 * has detached.
 */
package fr.torrolix.grandlac.mvp.home;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import fr.torrolix.grandlac.helper.AppUtils;
import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.ProductMyTicketsDaoImpl;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.TorrolixTicketsDaoImpl;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.MyTickets;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Refreshes the user's wallet from the server and validates tickets.
 */
public class HomePresenter extends BaseFragmentPresenter<HomeView> {

    /**
     * Fetches the wallet, which the server call stores on the device, then hands the tickets to
     * use and the validated ones to the view. Offline, the view is told so and shows the stored
     * wallet.
     */
    public void updateWalletInBackground(final Context ctx) {
        // Offline, no request is made and the view, if attached, is told so; progress is not shown
        // in that case.
        if (!AppUtils.isConnectedTointernet(ctx)) {
            if (isViewAttached()) {
                getView().showNoNetworkError();
            }
            return;
        }
        if (isViewAttached()) {
            getView().showProgress();
        }
        // Sends the connected user, the token and the network id. The success results are not
        // read; showStoredWallet reads the wallet back from the database instead.
        RestWSCalls.getWallet(ctx, ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getConnectedUser(),
                LoginHelper.getUserToken(), String.valueOf(ConfigurationHelper.getVirtuelTicketNetworkID()),
                new CompletListener() {
                    @Override
                    public void onComplete(Object... results) {
                        showStoredWallet(ctx);
                    }

                    @Override
                    public void onError(String message) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                            getView().showMessageError();
                        }
                    }
                });
    }

    /**
     * Loads the tickets to use for the network and this user's validated tickets on the network.
     * The second list is copied into an ArrayList because HomeView takes that type.
     */
    private void showStoredWallet(Context ctx) {
        if (!isViewAttached()) {
            return;
        }
        getView().hideProgress();
        String network = String.valueOf(ConfigurationHelper.getVirtuelTicketNetworkID());
        try {
            getView().updatedToUserWallet(new ProductMyTicketsDaoImpl(ctx).getAll(network));
            getView().updatedInUserWallet(new ArrayList<>(new TorrolixTicketsDaoImpl(ctx).getAll(LoginHelper.getUserID(), network)));
        } catch (SQLException e) {
            getView().showMessageError();
        }
    }

    /**
     * QR validation reads the code with the camera through Google Play services: both must be
     * there.
     */
    public void checkIfMlKitIsAvailable(Context ctx, CompletListener listener) {
        // A null ctx counts as unavailable. The device must have a camera and Play services must
        // report SUCCESS; any other status, such as missing or outdated, leads to onError.
        if (ctx != null && ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS) {
            listener.onComplete();
        } else {
            listener.onError("QR code reading unavailable");
        }
    }

    /**
     * Validates one ticket of the given wallet line; the QR code is the one read in the vehicle, or
     * null.
     */
    public void sendValidTicket(Activity activity, FragmentManager fragmentManager, String url, String userId, String token,
                                MyTickets myTickets, String qrCode) {
        // Without an activity or a wallet line nothing happens, not even progress.
        if (activity == null || myTickets == null) {
            return;
        }
        if (isViewAttached()) {
            getView().showProgress();
        }
        // The call is registered with the base presenter so that it is cancelled when the view
        // leaves for good.
        addRetrofitCall(RestWSCalls.validTicket(activity, url, userId, token, myTickets, qrCode, new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessageSuccess();
                }
            }

            @Override
            public void onError(String message) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessageErrorValidationImpossible();
                }
            }
        }));
    }
}
