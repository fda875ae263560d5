/*
 * Stores one shop item with ORMLite, maps it from JSON with Gson, and passes it between components
 * as a Parcelable. Its documents, products and fields each exist both as a Gson-filled list and as
 * an ORMLite foreign collection, kept in step by lazy copies. A list getter copies its collection
 * once, and a collection getter stores a parsed list into an empty collection. productType links
 * the row to its parent ProductType, whose own parceling clears and restores this link while it
 * writes.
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
import fr.torrolix.ticketvirtuelle.library.models.userresponse.Document;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "shopitem1_6")
public class ShopItem implements Parcelable {
    /**
     * Assigned by the database on insert, and carried through the Parcel so a round-trip keeps it.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    @Expose
    @SerializedName("shopItemId")
    @DatabaseField(columnName = "shopItemId")
    private String shopItemId;

    @Expose
    @SerializedName("shopItemName")
    @DatabaseField(columnName = "shopItemName")
    private String shopItemName;

    @Expose
    @SerializedName("shopItemDescription")
    @DatabaseField(columnName = "shopItemDescription")
    private String shopItemDescription;

    @Expose
    @SerializedName("shopItemImage")
    @DatabaseField(columnName = "shopItemImage")
    private String shopItemImage;

    @Expose
    @SerializedName("shopItemPrice")
    @DatabaseField(columnName = "shopItemPrice")
    private String shopItemPrice;

    @Expose
    @SerializedName("shopItemPromoPrice")
    @DatabaseField(columnName = "shopItemPromoPrice")
    private String shopItemPromoPrice;

    /**
     * A nullable Float, so it is parceled with a presence byte rather than written directly.
     */
    @Expose
    @SerializedName("shopItemCoef")
    @DatabaseField(columnName = "shopItemCoef")
    private Float shopItemCoef;

    @Expose
    @SerializedName("shopItemVAT")
    @DatabaseField(columnName = "shopItemVAT")
    private String shopItemVAT;

    /**
     * Gson fills the list forms. The matching ForeignCollection fields are ORMLite's view of the
     * rows that point back at this item, and they are not read from JSON.
     */
    @Expose
    @SerializedName("documents")
    private List<Document> documents;

    @ForeignCollectionField(columnName = "documents")
    private ForeignCollection<Document> documentsCollection;

    @Expose
    @SerializedName("products")
    private List<Products> products;

    @ForeignCollectionField(columnName = "products")
    private ForeignCollection<Products> productsCollection;

    @Expose
    @SerializedName("fields")
    private List<Fields> fields;

    @ForeignCollectionField(columnName = "fields")
    private ForeignCollection<Fields> fieldsCollection;


    /**
     * A stored column only; unlike the fields above it has no JSON name annotations, and it is
     * carried in the Parcel as one byte.
     */
    @DatabaseField
    private boolean photoMandatory;

    /**
     * ORMLite stores only the parent's id in this column, and ProductType's foreign collection
     * finds items by it. It is package-private so ProductType can clear and restore it while
     * parceling.
     */
    @DatabaseField(foreign = true)
    ProductType productType;

    /**
     * Needs the application context and database helper ready. All three collections start
     * non-null here; an item made from a Parcel has none, and the collection getters give null.
     */
    public ShopItem() {
        // needed by ormlite
        this.documentsCollection = DatabaseHelper.getInstance(
                TicketVirtuelLibraryApplication.getContext()).getShopItemDao1_6().getEmptyForeignCollection("documents");
        this.productsCollection = DatabaseHelper.getInstance(
                TicketVirtuelLibraryApplication.getContext()).getShopItemDao1_6().getEmptyForeignCollection("products");
        this.fieldsCollection = DatabaseHelper.getInstance(
                TicketVirtuelLibraryApplication.getContext()).getShopItemDao1_6().getEmptyForeignCollection("fields");
    }

    /**
     * Reads in exactly the order writeToParcel writes: documents, id, parent, six strings,
     * coefficient, VAT, photo flag, products, fields. No foreign collections are created here.
     */
    protected ShopItem(Parcel in) {
        this.documents = in.createTypedArrayList(Document.CREATOR);
        this.id_databalse = in.readInt();
        // Null when this item was written by ProductType, which clears the link first;
        // ProductType's Parcel constructor then sets it back.
        this.productType = in.readParcelable(ProductType.class.getClassLoader());
        this.shopItemId = in.readString();
        this.shopItemName = in.readString();
        this.shopItemDescription = in.readString();
        this.shopItemImage = in.readString();
        this.shopItemPrice = in.readString();
        this.shopItemPromoPrice = in.readString();
        // A 0 byte means no coefficient; otherwise the float follows, so a coefficient of 1.5 is
        // read as byte 1 and then 1.5f.
        if (in.readByte() == 0) {
            this.shopItemCoef = null;
        } else {
            this.shopItemCoef = in.readFloat();
        }
        this.shopItemVAT = in.readString();
        // Any nonzero byte reads as true.
        this.photoMandatory = in.readByte() != 0;
        this.products = in.createTypedArrayList(Products.CREATOR);
        this.fields = in.createTypedArrayList(Fields.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker and read back as null by createTypedArrayList.
        // Each list is built from the stored rows when it was not yet.
        dest.writeTypedList(getDocuments());
        dest.writeInt(this.id_databalse);
        // When non-null, the whole ProductType is written here, including its item list with this
        // item. ProductType clears each item's parent while it writes that list, so the nesting
        // stops one level down.
        dest.writeParcelable(this.productType, flags);
        dest.writeString(this.shopItemId);
        dest.writeString(this.shopItemName);
        dest.writeString(this.shopItemDescription);
        dest.writeString(this.shopItemImage);
        dest.writeString(this.shopItemPrice);
        dest.writeString(this.shopItemPromoPrice);
        // The presence byte comes first, so the reader knows whether a float follows.
        if (this.shopItemCoef == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(this.shopItemCoef);
        }
        dest.writeString(this.shopItemVAT);
        dest.writeByte((byte) (this.photoMandatory ? 1 : 0));
        dest.writeTypedList(getProducts());
        dest.writeTypedList(getFields());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShopItem> CREATOR = new Creator<ShopItem>() {
        @Override
        public ShopItem createFromParcel(Parcel in) {
            return new ShopItem(in);
        }

        @Override
        public ShopItem[] newArray(int size) {
            return new ShopItem[size];
        }
    };

    public List<Document> getDocuments() {
        // As with the other lists, the copy is made once and then cached. If the copy fails, it
        // stays null and the error is logged.
        if (this.documents == null && this.documentsCollection != null) {
            try {
                this.documents = new ArrayList<Document>(documentsCollection);
            } catch (Exception e) {
                Log.e("ShopItem", e.getMessage(), e);
            }
        }
        return this.documents;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    /**
     * Stores the parsed documents into the collection only while it is empty and the list is not.
     * Adding to an ORMLite foreign collection stores the rows, so later calls do not add them
     * again.
     */
    public ForeignCollection<Document> getDocumentsCollection() {
        if (this.documentsCollection != null && this.documentsCollection.isEmpty() && this.documents != null && !this.documents.isEmpty()) {
            documentsCollection.addAll(this.documents);
        }
        return this.documentsCollection;
    }

    /**
     * Replacing the collection does not touch the cached list, which getDocuments keeps returning
     * once built.
     */
    public void setDocumentsCollection(ForeignCollection<Document> documentsCollection) {
        this.documentsCollection = documentsCollection;
    }

    /**
     * The same one-time copy as getDocuments; null means there is no collection or the copy
     * failed.
     */
    public List<Products> getProducts() {
        if (this.products == null && this.productsCollection != null) {
            try {
                this.products = new ArrayList<Products>(productsCollection);
            } catch (Exception e) {
                Log.e("ShopItem", e.getMessage(), e);
            }
        }
        return products;
    }

    public void setProducts(List<Products> products) {
        this.products = products;
    }

    /**
     * Same rule as getDocumentsCollection: the list goes in only when the collection is empty.
     */
    public ForeignCollection<Products> getProductsCollection() {
        if (this.productsCollection != null && this.productsCollection.isEmpty() && this.products != null && !this.products.isEmpty())
            productsCollection.addAll(this.products);
        return this.productsCollection;
    }

    public void setProductsCollection(ForeignCollection<Products> productCollection) {
        this.productsCollection = productCollection;
    }

    /**
     * The same one-time copy as getDocuments, for fields.
     */
    public List<Fields> getFields() {
        if (this.fields == null && this.fieldsCollection != null) {
            try {
                this.fields = new ArrayList<Fields>(fieldsCollection);
            } catch (Exception e) {
                Log.e("ShopItem", e.getMessage(), e);
            }
        }
        return fields;
    }

    public void setFields(List<Fields> fields) {
        this.fields = fields;
    }

    /**
     * Same rule as getDocumentsCollection, for fields.
     */
    public ForeignCollection<Fields> getFieldsCollection() {
        if (this.fieldsCollection != null && this.fieldsCollection.isEmpty() && this.fields != null && !this.fields.isEmpty())
            fieldsCollection.addAll(this.fields);
        return this.fieldsCollection;
    }

    public void setFieldsCollection(ForeignCollection<Fields> fieldsCollection) {
        this.fieldsCollection = fieldsCollection;
    }

    public int getId_databalse() {
        return id_databalse;
    }

    /**
     * A nonzero id set before insert is kept, because allowGeneratedIdInsert is on for this field.
     */
    public void setId_databalse(int id_databalse) {
        this.id_databalse = id_databalse;
    }

    public ProductType getProductType() {
        return productType;
    }

    /**
     * This is the link ORMLite stores as the parent id, and it decides which ProductType
     * collection the stored item belongs to.
     */
    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public String getShopItemId() {
        return shopItemId;
    }

    public void setShopItemId(String shopItemId) {
        this.shopItemId = shopItemId;
    }

    public String getShopItemName() {
        return shopItemName;
    }

    public void setShopItemName(String shopItemName) {
        this.shopItemName = shopItemName;
    }

    public String getShopItemDescription() {
        return shopItemDescription;
    }

    public void setShopItemDescription(String shopItemDescription) {
        this.shopItemDescription = shopItemDescription;
    }

    public String getShopItemImage() {
        return shopItemImage;
    }

    public void setShopItemImage(String shopItemImage) {
        this.shopItemImage = shopItemImage;
    }

    public String getShopItemPrice() {
        return shopItemPrice;
    }

    public void setShopItemPrice(String shopItemPrice) {
        this.shopItemPrice = shopItemPrice;
    }

    public String getShopItemPromoPrice() {
        return shopItemPromoPrice;
    }

    public void setShopItemPromoPrice(String shopItemPromoPrice) {
        this.shopItemPromoPrice = shopItemPromoPrice;
    }

    public Float getShopItemCoef() {
        return shopItemCoef;
    }

    public void setShopItemCoef(Float shopItemCoef) {
        this.shopItemCoef = shopItemCoef;
    }

    public String getShopItemVAT() {
        return shopItemVAT;
    }

    public void setShopItemVAT(String shopItemVAT) {
        this.shopItemVAT = shopItemVAT;
    }

    public boolean isPhotoMandatory() {
        return photoMandatory;
    }

    public void setPhotoMandatory(boolean photoMandatory) {
        this.photoMandatory = photoMandatory;
    }
}
