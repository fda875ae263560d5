/*
 * Maps one cart line both to the panieritem table and to JSON. Only the shop item id and the
 * count, under "quantity", are exposed fields. Name, price and the photo flag are database columns
 * only.
 */
package fr.torrolix.ticketvirtuelle.library.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the cart: a shop item and the number of it to buy (shopItemMaxBuy), kept in the
 * database until the order is paid.
 */
@DatabaseTable(tableName = "panieritem")
public class PanierItem {

    /**
     * Generated by the database on insert; allowGeneratedIdInsert lets a row keep an id that was
     * set beforehand.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    @Expose
    @SerializedName("shopItemId")
    @DatabaseField
    private String shopItemId;

    @DatabaseField
    private String shopItemName;

    /**
     * The number to buy, held as text and named quantity in JSON.
     */
    @Expose
    @SerializedName("quantity")
    @DatabaseField
    private String shopItemMaxBuy;

    @DatabaseField
    private String shopItemPrice;

    @DatabaseField
    private boolean photoMandatory;

    public PanierItem() {
        // needed by ormlite
    }

    /**
     * Fills every column except the id, which the database assigns when the row is created.
     */
    public PanierItem(String shopItemId, String shopItemName, String shopItemMaxBuy, String shopItemPrice, boolean photoMandatory) {
        this.shopItemId = shopItemId;
        this.shopItemName = shopItemName;
        this.shopItemMaxBuy = shopItemMaxBuy;
        this.shopItemPrice = shopItemPrice;
        this.photoMandatory = photoMandatory;
    }

    public String getShopItemId() {
        return shopItemId;
    }

    public String getShopItemMaxBuy() {
        return shopItemMaxBuy;
    }

    public void setShopItemMaxBuy(String shopItemMaxBuy) {
        this.shopItemMaxBuy = shopItemMaxBuy;
    }
}
