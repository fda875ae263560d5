/*
 * Reads the order history: "response" holds an "orders" list. Each Order keeps its id, date,
 * amount and status as the strings the server sent, without parsing them.
 */
package fr.torrolix.ticketvirtuelle.library.models.historyreponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;

import java.util.List;

/**
 * The answer of Order/history.json: the user's orders, newest first.
 */
public class HistoryReponse extends ResponseGeneric<HistoryReponse.Content> {

    public static class Content {
        @Expose
        @SerializedName("orders")
        private List<Order> orders;

        /**
         * Null when the orders key is missing.
         */
        public List<Order> getOrders() {
            return orders;
        }
    }

    /**
     * An order: its id, date, amount and status ("paid" or "refused").
     */
    public static class Order {
        /**
         * PlaceOrderResponse reuses this class for the order it returns.
         */
        @Expose
        @SerializedName("orderId")
        private String orderId;

        @Expose
        @SerializedName("date")
        private String date;

        /**
         * Text, not a number: sums or comparisons need parsing first.
         */
        @Expose
        @SerializedName("amount")
        private String amount;

        @Expose
        @SerializedName("status")
        private String status;

        public String getOrderId() {
            return orderId;
        }

        public String getStatus() {
            return status;
        }

        public String getDate() {
            return date;
        }

        public String getAmount() {
            return amount;
        }
    }
}
