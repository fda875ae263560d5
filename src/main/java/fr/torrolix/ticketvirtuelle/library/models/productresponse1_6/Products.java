/*
 * Joins a shop item to a product in products1_6. The JSON "product" object becomes a foreign
 * Product row, and shopItem points back to the owning item. Only the id and the product go into a
 * parcel.
 */
package fr.torrolix.ticketvirtuelle.library.models.productresponse1_6;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a shop item to one product it sells. The product row is written before the link.
 */
@DatabaseTable(tableName = "products1_6")
public class Products implements Parcelable {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    /**
     * foreignAutoCreate inserts the Product when this row is created if the product has no id yet,
     * which is how the product row comes to exist first. foreignAutoRefresh loads its columns when
     * this row is read.
     */
    @Expose
    @SerializedName("product")
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Product product;

    /**
     * Set through setShopItem before insert; lost when parcelled.
     */
    @DatabaseField(foreign = true)
    private ShopItem shopItem;

    public Products() {
    }

    protected Products(Parcel in) {
        id_databalse = in.readInt();
        product = in.readParcelable(Product.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id_databalse);
        dest.writeParcelable(product, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Products> CREATOR = new Creator<Products>() {
        @Override
        public Products createFromParcel(Parcel in) {
            return new Products(in);
        }

        @Override
        public Products[] newArray(int size) {
            return new Products[size];
        }
    };

    public void setShopItem(ShopItem shopItem) {
        this.shopItem = shopItem;
    }

    /**
     * For a row read from the database, this is already filled with its columns through
     * foreignAutoRefresh.
     */
    public Product getProduct() {
        return product;
    }
}
