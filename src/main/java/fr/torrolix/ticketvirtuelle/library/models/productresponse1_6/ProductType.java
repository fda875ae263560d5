/*
 * Stores a product type and its shop items with ORMLite and maps them from JSON with Gson. The
 * items live in two forms: shopItem, the plain list Gson fills, and shopItemCollection, the
 * ORMLite foreign collection of ShopItem rows whose productType points here. getShopItem copies
 * the collection into the list once, and getShopItemCollection pushes a parsed list into an empty
 * collection. The Parcelable form carries the list and rebuilds each item's parent link when read.
 */
package fr.torrolix.ticketvirtuelle.library.models.productresponse1_6;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import fr.torrolix.ticketvirtuelle.library.TicketVirtuelLibraryApplication;
import fr.torrolix.ticketvirtuelle.library.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "producttype1_6")
public class ProductType implements Parcelable {

    /**
     * Assigned by the database on insert; allowGeneratedIdInsert lets an object that already has a
     * nonzero id be inserted with it.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    @Expose
    @SerializedName("productTypeId")
    @DatabaseField
    private String productTypeId;

    @Expose
    @SerializedName("productTypeName")
    @DatabaseField
    private String productTypeName;

    @Expose
    @SerializedName("productTypeIndex")
    @DatabaseField
    private String productTypeIndex;


    /**
     * Not a column: this list only holds parsed or cached items.
     */
    @Expose
    @SerializedName("shopItem")
    private List<ShopItem> shopItem;

    @ForeignCollectionField(columnName = "shopItem")
    private ForeignCollection<ShopItem> shopItemCollection;


    /**
     * Needs the application context and database helper ready. An instance made here gets a
     * non-null collection; one made from a Parcel has none, and getShopItemCollection gives null.
     */
    public ProductType() {
        // needed by ormlite
        this.shopItemCollection = DatabaseHelper.getInstance(TicketVirtuelLibraryApplication.getContext()).getProductTypeDao1_6()
                .getEmptyForeignCollection("shopItem");
    }

    /**
     * Built from the collection only while the list is null, so later changes to the collection
     * are not seen. Gives null when both are null or the copy fails.
     */
    public List<ShopItem> getShopItem() {
        if (this.shopItem == null && this.shopItemCollection != null) {
            try {
                this.shopItem = new ArrayList<ShopItem>(shopItemCollection);
            } catch (Exception e) {
                Log.e("ProductType", e.getMessage(), e);
            }
        }

        return this.shopItem;
    }

    public void setShopItem(List<ShopItem> shopItem) {
        this.shopItem = shopItem;


    }
    /**
     * The list goes in only while the collection is empty and the list is not. Adding to an
     * ORMLite foreign collection stores the items, so a second call does not add them again.
     */
    public ForeignCollection<ShopItem> getShopItemCollection() {
        if (this.shopItemCollection != null && this.shopItemCollection.isEmpty() && this.shopItem != null && !this.shopItem.isEmpty()) {
            shopItemCollection.addAll(this.shopItem);
        }

        return this.shopItemCollection;
    }

    public void setShopItemCollection(ForeignCollection<ShopItem> shopItemCollection) {
        this.shopItemCollection = shopItemCollection;
    }

    public int getId_databalse() {
        return id_databalse;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getProductTypeIndex() {
        return productTypeIndex;
    }

    public void setProductTypeIndex(String productTypeIndex) {
        this.productTypeIndex = productTypeIndex;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor.
        dest.writeInt(this.id_databalse);
        dest.writeString(this.productTypeId);
        dest.writeString(this.productTypeIndex);
        dest.writeString(this.productTypeName);

        // Back-references are cleared first. Otherwise each ShopItem would write its ProductType,
        // which would write the items again without end. They are set back once written. The
        // list is built from the stored rows when it was not yet.
        for (ShopItem shopItem : getShopItem()) {
            // Requires a list from getShopItem; with both list and collection null, this loop
            // throws NullPointerException.
            shopItem.productType = null;
        }
        dest.writeList(this.shopItem);
        for (ShopItem shopItem : this.shopItem) {
            shopItem.productType = this;
        }
    }

    protected ProductType(Parcel in) {
        this.id_databalse = in.readInt();
        this.productTypeId = in.readString();
        this.productTypeIndex = in.readString();
        this.productTypeName = in.readString();
        // readList appends into an existing list, so the list is created first.
        this.shopItem = new ArrayList<>();
        in.readList(this.shopItem, ShopItem.class.getClassLoader());

        // Each ShopItem was read without its parent, so the link is restored here.
        for (ShopItem shopItem : this.shopItem) {
            shopItem.productType = this;
        }
    }

    public static final Parcelable.Creator<ProductType> CREATOR = new Parcelable.Creator<ProductType>() {
        @Override
        public ProductType createFromParcel(Parcel source) {
            return new ProductType(source);
        }

        @Override
        public ProductType[] newArray(int size) {
            return new ProductType[size];
        }
    };

}
