package fr.torrolix.ticketvirtuelle.library.models.productresponse1_6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a shop item to one product it sells. The product row is written before the link.
 */
@DatabaseTable(tableName = "products1_6")
public class Products {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    @Expose
    @SerializedName("product")
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Product product;

    @DatabaseField(foreign = true)
    private ShopItem shopItem;

    public void setShopItem(ShopItem shopItem) {
        this.shopItem = shopItem;
    }

    public Product getProduct() {
        return product;
    }
}
