package fr.torrolix.grandlac.helper;

import android.content.Context;

import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.Products;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

/**
 * Loads the shop and the wallet into the database in the background, and answers the rules of a
 * shop item.
 */
public class TicketHelper {

    private static final String TAG = "TicketHelper";

    /**
     * Refreshes the stored shop (the products of the network).
     */
    public static void getListOfTickets(Context context) {
        RestWSCalls.getListOfProductionForNEtworkNew(LoginHelper.getUserToken(), 1, new LogListener());
    }

    /**
     * Refreshes the stored wallet of the connected user.
     */
    public static void getValidTicketByUser(Context context) {
        RestWSCalls.getWallet(context, ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getConnectedUser(context),
                LoginHelper.getUserToken(), String.valueOf(ConfigurationHelper.getVirtuelTicketNetworkID()), new LogListener());
    }

    /**
     * True when the item or one of its products needs the holder's photo.
     */
    public static boolean isPhotoMandatory(ShopItem shopItem) {
        if (shopItem.isPhotoMandatory()) {
            return true;
        }
        if (shopItem.getProducts() != null) {
            for (Products products : shopItem.getProducts()) {
                if (products.getProduct() != null && products.getProduct().getPhotoMandatory()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static class LogListener implements CompletListener {
        @Override
        public void onComplete(Object... results) {
        }

        @Override
        public void onError(String message) {
            Logger.d(TAG, String.valueOf(message));
        }
    }
}
