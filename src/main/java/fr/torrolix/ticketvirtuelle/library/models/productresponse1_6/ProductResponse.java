/*
 * Reads the product list answer: "response" holds "products", the ProductType list that
 * ProductTypeDaoImpl1_6.saveAll can store as the offline shop.
 */
package fr.torrolix.ticketvirtuelle.library.models.productresponse1_6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;

import java.util.List;

/**
 * The answer of Products/getProducts.json: the network's product types with their shop items.
 */
public class ProductResponse extends ResponseGeneric<ProductResponse.Content> {

    public static class Content {
        @Expose
        @SerializedName("products")
        private List<ProductType> products;

        public List<ProductType> getProducts() {
            return products;
        }
    }
}
