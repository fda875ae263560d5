/*
 * A user's postal address that is parsed from JSON, saved by ORMLite in useraddress and passable
 * as a Parcel. placeOrder also writes it as the billing address with a Gson that keeps only
 * @Expose fields, so the four address parts are sent and the row id and user are not.
 */
package fr.torrolix.ticketvirtuelle.library.models.userresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The postal address of a user, stored beside the user row.
 */
@DatabaseTable(tableName = "useraddress")
public class UserAddress implements Parcelable {

    /**
     * While this is 0, ORMLite generates the id on insert. The parcel carries the id, so a copy
     * still names the same row.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    @Expose
    @SerializedName("addressStreetNumber")
    @DatabaseField
    private String addressStreetNumber;

    @Expose
    @SerializedName("addressRoute")
    @DatabaseField
    private String addressRoute;

    @Expose
    @SerializedName("addressPostalCode")
    @DatabaseField
    private String addressPostalCode;

    @Expose
    @SerializedName("addressCity")
    @DatabaseField
    private String addressCity;

    /**
     * Foreign column that holds only the user's id. Calling setUser before saving links the
     * address to that user's row.
     */
    @DatabaseField(foreign = true)
    private User user;

    public UserAddress() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getAddressStreetNumber() {
        return addressStreetNumber;
    }

    public void setAddressStreetNumber(String addressStreetNumber) {
        this.addressStreetNumber = addressStreetNumber;
    }

    public String getAddressRoute() {
        return addressRoute;
    }

    public void setAddressRoute(String addressRoute) {
        this.addressRoute = addressRoute;
    }

    public String getAddressPostalCode() {
        return addressPostalCode;
    }

    public void setAddressPostalCode(String addressPostalCode) {
        this.addressPostalCode = addressPostalCode;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    /**
     * Reads the id, street number, route, postal code and city in exactly writeToParcel's order.
     * Changing one side without the other shifts every later field. The user is not carried.
     */
    protected UserAddress(Parcel in) {
        id_databalse = in.readInt();
        addressStreetNumber = in.readString();
        addressRoute = in.readString();
        addressPostalCode = in.readString();
        addressCity = in.readString();
    }

    /**
     * flags is not read: every field is an int or a string, written the same way in every case.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id_databalse);
        dest.writeString(addressStreetNumber);
        dest.writeString(addressRoute);
        dest.writeString(addressPostalCode);
        dest.writeString(addressCity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up a field of exactly this name to rebuild the class from a parcel.
     */
    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel in) {
            return new UserAddress(in);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };
}
