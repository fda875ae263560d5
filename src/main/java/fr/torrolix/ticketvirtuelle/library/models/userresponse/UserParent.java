/*
 * Details of a child profile's account holder, parsed from the login JSON and saved by ORMLite in
 * userparent with a foreign link to the child User. It is passable as a Parcel. The parsed fields
 * have only getters; setUser is the one setter.
 */
package fr.torrolix.ticketvirtuelle.library.models.userresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The account holder of a child profile, stored beside the child's user row.
 */
@DatabaseTable(tableName = "userparent")
public class UserParent implements Parcelable {

    /**
     * Generated on insert while it is 0. getId_databalse exposes it, and the parcel keeps it, so a
     * copy still names the same row.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    @Expose
    @SerializedName("userName")
    @DatabaseField
    private String userName;

    @Expose
    @SerializedName("userLastname")
    @DatabaseField
    private String userLastname;

    @Expose
    @SerializedName("userPhoneNumber")
    @DatabaseField
    private String userPhoneNumber;

    /**
     * Stores only the User's id, set by setUser before saving. It is not written to the parcel, so
     * it is null on a parcel copy.
     */
    @DatabaseField(foreign = true)
    private User user;

    public UserParent() {
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getId_databalse() {
        return id_databalse;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserLastname() {
        return userLastname;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    /**
     * The reads must follow writeToParcel's order: id, name, last name, phone.
     */
    protected UserParent(Parcel in) {
        id_databalse = in.readInt();
        userName = in.readString();
        userLastname = in.readString();
        userPhoneNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id_databalse);
        dest.writeString(userName);
        dest.writeString(userLastname);
        dest.writeString(userPhoneNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserParent> CREATOR = new Creator<UserParent>() {
        @Override
        public UserParent createFromParcel(Parcel in) {
            return new UserParent(in);
        }

        @Override
        public UserParent[] newArray(int size) {
            return new UserParent[size];
        }
    };
}
