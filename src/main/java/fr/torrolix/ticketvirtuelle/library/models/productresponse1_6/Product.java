/*
 * Holds one sellable product as Gson reads it and as the product1_6 table stores it. It can be
 * parcelled with its id, productId, productName and photo flag, and Products links it to a shop
 * item.
 */
package fr.torrolix.ticketvirtuelle.library.models.productresponse1_6;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A product of the network; a ticket of it may have to carry its holder's photo.
 */
@DatabaseTable(tableName = "product1_6")
public class Product implements Parcelable {

    /**
     * Generated on insert unless set beforehand; the foreignAutoCreate in Products uses it to tell
     * a product already stored from a new one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    @Expose
    @SerializedName("productId")
    @DatabaseField
    private String productId;

    @Expose
    @SerializedName("productName")
    @DatabaseField
    private String productName;

    @Expose
    @SerializedName("photoMandatory")
    @DatabaseField
    private boolean photoMandatory;

    public Product() {
    }

    protected Product(Parcel in) {
        id_databalse = in.readInt();
        productId = in.readString();
        productName = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false; fields are read in the order
        // writeToParcel writes them.
        photoMandatory = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id_databalse);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeByte((byte) (photoMandatory ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public boolean getPhotoMandatory() {
        return photoMandatory;
    }
}
