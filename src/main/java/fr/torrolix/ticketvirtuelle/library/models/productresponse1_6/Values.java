/*
 * Stores one offered value of a form field in values1_6 and reads it from JSON. The fields column
 * links it to its Fields row, and Fields builds its valuesCollection from that link.
 */
package fr.torrolix.ticketvirtuelle.library.models.productresponse1_6;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One value a form field offers.
 */
@DatabaseTable(tableName = "values1_6")
public class Values implements Parcelable {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    @Expose
    @SerializedName("valueId")
    @DatabaseField
    private String valueId;

    @Expose
    @SerializedName("valueName")
    @DatabaseField
    private String valueName;

    /**
     * Back-reference needed by the foreign collection in Fields. It must be set with setFields
     * before create, or the value belongs to no field. It is not written to the parcel, so it is
     * null after one.
     */
    @DatabaseField(foreign = true)
    private Fields fields;

    public Values() {
    }

    protected Values(Parcel in) {
        id_databalse = in.readInt();
        valueId = in.readString();
        valueName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, valueId and valueName in the order the Parcel constructor reads them back.
        dest.writeInt(id_databalse);
        dest.writeString(valueId);
        dest.writeString(valueName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Values> CREATOR = new Creator<Values>() {
        @Override
        public Values createFromParcel(Parcel in) {
            return new Values(in);
        }

        @Override
        public Values[] newArray(int size) {
            return new Values[size];
        }
    };

    public String getValueId() {
        return valueId;
    }

    public String getValueName() {
        return valueName;
    }

    public void setFields(Fields fields) {
        this.fields = fields;
    }
}
