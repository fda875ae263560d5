/*
 * Loads the product types for the product view, from the web service when the device is online and
 * otherwise from the local database. getLisTOfTickets shows progress, then sends a request with
 * the stored user token and passes the first result to showListOfTicket. A failed request or a
 * missing connection falls back to getLisTOfTicketsOffline. Each call on the view is made only
 * while isViewAttached is true.
 */
package fr.torrolix.grandlac.mvp.productlist;

import android.content.Context;

import fr.torrolix.grandlac.config.Config;
import fr.torrolix.grandlac.helper.AppUtils;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.ProductTypeDaoImpl1_6;
import fr.torrolix.ticketvirtuelle.library.helpers.PreferenceTicketHelper;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ProductType;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

import java.sql.SQLException;
import java.util.List;

public class ProductPresenter extends BaseFragmentPresenter<ProductView> {

    public void getLisTOfTickets(final Context ctx){
        if (isViewAttached()) {
            getView().showProgress();
        }
        // With a null context nothing is loaded, and the progress shown above is not hidden.
        if (ctx!=null) {
            if (AppUtils.isConnectedTointernet(ctx)) {
                String token = PreferenceTicketHelper.getInstance(ctx).getStringPreference(Config.PREF_USER_TOKEN);
                addRetrofitCall(RestWSCalls.getListOfProductionForNEtworkNew(token, 1, new
                        CompletListener
                                () {
                    @Override
                    public void
                    onComplete(final Object[] results) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }
                        // results[0] is cast to the product-type list without a check.
                        final List<ProductType> listProduct = (List<ProductType>) results[0];
                        if (isViewAttached()) {
                            getView().showListOfTicket(listProduct);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // The error message is ignored, and whatever is stored locally is shown
                        // instead.
                        getLisTOfTicketsOffline(ctx);
                    }
                }));
            }else{
                getLisTOfTicketsOffline(ctx);
            }
        }
    }

    public void getLisTOfTicketsOffline(Context ctx){
        try {
            List<ProductType> listProductOffline = new ProductTypeDaoImpl1_6(ctx).getAll();
            if (isViewAttached()) {
                getView().showListOfTicket(listProductOffline);
            }
            if (isViewAttached()) {
                getView().hideProgress();
            }
            // An empty local table leads to both the empty list view and the delayed network-error
            // dialog.
            if (listProductOffline.size()==0&&isViewAttached()){
                getView().showErrorTicketNumber();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            if (isViewAttached()) {
                getView().hideProgress();
            }
            if (isViewAttached()) {
                getView().showErrorTicketNumber();
            }
        }
    }
}
