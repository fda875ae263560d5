/*
 * Carries a checkout form field both from JSON and from the fields1_6 table. Gson fills the values
 * list, while ORMLite fills valuesCollection from Values rows whose fields column points back to
 * this row. getValues merges the two views. The Parcelable code passes a field between components
 * with its values but without its shop item link.
 */
package fr.torrolix.ticketvirtuelle.library.models.productresponse1_6;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A form field a shop item asks for at checkout, with the values it offers.
 */
@DatabaseTable(tableName = "fields1_6")
public class Fields implements Parcelable {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    @Expose
    @SerializedName("fieldId")
    @DatabaseField
    private String fieldId;

    @Expose
    @SerializedName("fieldName")
    @DatabaseField
    private String fieldName;

    @Expose
    @SerializedName("values")
    private List<Values> values;

    /**
     * Loaded together with the row (eager), from the Values whose foreign fields column holds this
     * id; it stays null on objects built by Gson.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<Values> valuesCollection;

    /**
     * Foreign key to the owning shop item; set through setShopItem before the row is written, and
     * not kept across a parcel.
     */
    @DatabaseField(foreign = true)
    private ShopItem shopItem;

    public Fields() {
    }

    protected Fields(Parcel in) {
        id_databalse = in.readInt();
        fieldId = in.readString();
        fieldName = in.readString();
        values = in.createTypedArrayList(Values.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id_databalse);
        dest.writeString(fieldId);
        dest.writeString(fieldName);
        // Goes through getValues so that a field read from the database still carries its values;
        // the Parcel constructor must read in this same order.
        dest.writeTypedList(getValues());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Fields> CREATOR = new Creator<Fields>() {
        @Override
        public Fields createFromParcel(Parcel in) {
            return new Fields(in);
        }

        @Override
        public Fields[] newArray(int size) {
            return new Fields[size];
        }
    };

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setShopItem(ShopItem shopItem) {
        this.shopItem = shopItem;
    }

    public List<Values> getValues() {
        // The JSON list wins when present; otherwise the stored collection is copied once and
        // cached in values. With neither, the result is null.
        if (values == null && valuesCollection != null) {
            values = new ArrayList<>(valuesCollection);
        }
        return values;
    }
}
