/*
 * A validated ticket, parsed from the wallet's inUse list or from the punch answer, kept by
 * ORMLite in torrolixticket against a user and a network, and passable as a Parcel. Its dates are
 * in the serialized TicketInfo and its holding in MyTickets. remainingPunches and photoMandatory
 * are boxed, so either can be null when the server leaves it out.
 */
package fr.torrolix.ticketvirtuelle.library.models.validticketresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.torrolix.ticketvirtuelle.library.models.shopresponse.MyTickets;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.TicketInfo;

/**
 * A ticket in use: validated at least once. Its current validation window and end are in
 * ticketInfo; stored per user and network.
 */
@DatabaseTable(tableName = "torrolixticket")
public class TorrolixTicket implements Parcelable {

    /**
     * Zero lets ORMLite generate the row id. A non-zero id, such as one carried through a parcel,
     * is inserted as given.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    /**
     * Neither userId nor networkId has a JSON name. getWallet passes the user's id (null when
     * there is no user) and the network id to the DAO that saves these tickets.
     */
    @DatabaseField
    private String userId;

    @DatabaseField
    private String networkId;

    @Expose
    @SerializedName("mTitleOfTicket")
    @DatabaseField
    public String mTitleOfTicket;

    @Expose
    @SerializedName("timezone")
    @DatabaseField
    private String timezone;

    /**
     * Boxed, so a missing value stays null instead of 0. The parcel uses writeValue and readValue
     * to keep that null.
     */
    @Expose
    @SerializedName("remainingPunches")
    @DatabaseField
    private Integer remainingPunches;

    @Expose
    @SerializedName("photoMandatory")
    @DatabaseField
    private Boolean photoMandatory;

    @Expose
    @SerializedName("userPhoto")
    @DatabaseField
    private String userPhoto;

    @Expose
    @SerializedName("imageValidTicket")
    @DatabaseField
    private String imageValidTicket;

    /**
     * The colours of the inspection view, comma-separated hex.
     */
    @Expose
    @SerializedName("mColorString")
    @DatabaseField
    private String mColorString;

    /**
     * Both nested objects are stored as Java-serialized blobs. Neither class declares a
     * serialVersionUID, so changing the fields of TicketInfo or MyTickets makes older rows fail to
     * read back.
     */
    @Expose
    @SerializedName("ticketInfo")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private TicketInfo ticketInfo;

    @Expose
    @SerializedName("myTickets")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private MyTickets myTickets;

    public TorrolixTicket() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public String getTimezone() {
        return timezone;
    }

    public Integer getRemainingPunches() {
        return remainingPunches;
    }

    public Boolean getPhotoMandatory() {
        return photoMandatory;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getImageValidTicket() {
        return imageValidTicket;
    }

    public String getmColorString() {
        return mColorString;
    }

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }

    public MyTickets getMyTickets() {
        return myTickets;
    }

    /**
     * Replaces only the holding; ticketInfo is left as it was.
     */
    public void setMyTickets(MyTickets myTickets) {
        this.myTickets = myTickets;
    }

    /**
     * Reads every field in writeToParcel's order. A new field must go in at the same place on both
     * sides, or every later value shifts.
     */
    protected TorrolixTicket(Parcel in) {
        id_databalse = in.readInt();
        userId = in.readString();
        networkId = in.readString();
        mTitleOfTicket = in.readString();
        timezone = in.readString();
        remainingPunches = (Integer) in.readValue(Integer.class.getClassLoader());
        photoMandatory = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userPhoto = in.readString();
        imageValidTicket = in.readString();
        mColorString = in.readString();
        ticketInfo = (TicketInfo) in.readSerializable();
        myTickets = (MyTickets) in.readSerializable();
    }

    /**
     * Strings accept null directly, and the boxed values go through writeValue so a null survives.
     * The two nested objects are written as Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id_databalse);
        dest.writeString(userId);
        dest.writeString(networkId);
        dest.writeString(mTitleOfTicket);
        dest.writeString(timezone);
        dest.writeValue(remainingPunches);
        dest.writeValue(photoMandatory);
        dest.writeString(userPhoto);
        dest.writeString(imageValidTicket);
        dest.writeString(mColorString);
        dest.writeSerializable(ticketInfo);
        dest.writeSerializable(myTickets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TorrolixTicket> CREATOR = new Creator<TorrolixTicket>() {
        @Override
        public TorrolixTicket createFromParcel(Parcel in) {
            return new TorrolixTicket(in);
        }

        @Override
        public TorrolixTicket[] newArray(int size) {
            return new TorrolixTicket[size];
        }
    };
}
