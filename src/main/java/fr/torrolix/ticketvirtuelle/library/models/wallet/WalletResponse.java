/*
 * Wraps, per network id, the tickets still to validate (grouped by product) and the tickets
 * already validated. getWallet reads only the entry for the network it asked about.
 */
package fr.torrolix.ticketvirtuelle.library.models.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets;
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket;

import java.util.List;
import java.util.Map;

/**
 * The answer of Account/getWallet.json: per network id, the tickets to validate (per product)
 * and the tickets in use.
 */
public class WalletResponse extends ResponseGeneric<WalletResponse.Content> {

    /**
     * Keys are network ids as strings. getWallet reports "empty_response" when the map, its entry
     * for the network, or either list is null; empty lists pass.
     */
    public static class Content {
        @Expose
        @SerializedName("wallet")
        private Map<String, Wallet> wallet;

        public Map<String, Wallet> getWallet() {
            return wallet;
        }
    }

    public static class Wallet {
        @Expose
        @SerializedName("toUse")
        private List<ProductMyTickets> toUse;

        @Expose
        @SerializedName("inUse")
        private List<TorrolixTicket> inUse;

        public List<ProductMyTickets> getToUse() {
            return toUse;
        }

        public List<TorrolixTicket> getInUse() {
            return inUse;
        }
    }
}
