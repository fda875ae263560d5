/*
 * Reads the order-placement answer: the placed order, in the same Order shape as the history, and
 * a flag telling whether it was paid.
 */
package fr.torrolix.ticketvirtuelle.library.models.placeorder1_6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;
import fr.torrolix.ticketvirtuelle.library.models.historyreponse.HistoryReponse;

/**
 * The answer of Order/placeOrder.json: the order and whether its payment went through.
 */
public class PlaceOrderResponse extends ResponseGeneric<PlaceOrderResponse.Content> {

    public static class Content {
        @Expose
        @SerializedName("order")
        private HistoryReponse.Order order;

        /**
         * A primitive, so a missing key reads as false, the same as an unpaid order.
         */
        @Expose
        @SerializedName("paid")
        private boolean paid;

        public HistoryReponse.Order getOrder() {
            return order;
        }

        public boolean isPaid() {
            return paid;
        }
    }
}
