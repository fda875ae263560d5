/*
 * Holds one account's profile as it is read from the server's JSON and as it is stored locally.
 * Gson fills the @Expose fields by their serialized names, while ORMLite persists only the
 * @DatabaseField columns of table "user". Address, network ids, wallets, documents and parent
 * therefore exist only in memory, JSON or a parcel. The same object crosses Android component
 * boundaries as a Parcelable, where writeToParcel and the Parcel constructor must handle fields in
 * exactly the same order. Address, parent and documents each hold a link back to their User, which
 * the parcel code detaches around writing and sets again after reading.
 */
package fr.torrolix.ticketvirtuelle.library.models.userresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ShopType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "user")
public class User implements Parcelable , Serializable {

    @Expose
    @SerializedName("userToken")
    @DatabaseField
    private String userToken;

    @Expose
    @SerializedName("userName")
    @DatabaseField
    private String userName;

    @Expose
    @SerializedName("userLastname")
    @DatabaseField
    private String userLastname;

    @Expose
    @SerializedName("userMail")
    @DatabaseField
    private String userMail;

    @Expose
    @SerializedName("userPhoneNumber")
    @DatabaseField
    private String userPhoneNumer;

    @Expose
    @SerializedName("userPaymentId")
    @DatabaseField
    private String userPaymentId;

    @Expose
    @DatabaseField
    private String listOfNetwork;

    @Expose
    @SerializedName("userPictureUrl")
    @DatabaseField
    private String userPictureUrl;

    /**
     * Not a database column: it exists only from JSON or a parcel, and after unparcelling its user
     * link points at this object.
     */
    @Expose
    @SerializedName("address")
    private UserAddress address;

    /**
     * Starts as an empty list, so a freshly constructed User has no null here; setUserNetworksId
     * or a JSON null can still replace it with null.
     */
    @Expose
    @SerializedName("userNetworksId")
    private List<Integer> userNetworksId = new ArrayList<>();

    @Expose
    @SerializedName("userBirthday")
    @DatabaseField
    private String birthdayDate;

    @Expose
    @SerializedName("userId")
    @DatabaseField
    private String userId;

    @Expose
    @SerializedName("userStatus")
    @DatabaseField
    private String userStatus;

    /**
     * Boxed so that an absent value stays null; the parcel code uses writeValue and readValue,
     * which keep that null.
     */
    @Expose
    @SerializedName("isParent")
    @DatabaseField
    private Boolean isParent;

    /**
     * Local primary key that ORMLite generates on insert; allowGeneratedIdInsert also lets a row
     * be created with an id already set. Gson never reads or writes it.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int  id_database;

    /**
     * Nested maps keyed by String down to lists of ShopType. Only its size goes into a parcel, so
     * a User rebuilt from a parcel has wallets null.
     */
    @Expose
    @SerializedName("wallet")
    private Map<String, Map<String, List<ShopType>>> wallets;

    @Expose
    @SerializedName("documents")
    private List<Document> documents;

    @Expose
    @SerializedName("parent")
    private UserParent userParent;


    public String getUserPaymentId() {
        return userPaymentId;
    }

    public void setUserPaymentId(String userPaymentId) {
        this.userPaymentId = userPaymentId;
    }

    public String getListOfNetwork() {
        return listOfNetwork;
    }

    public void setListOfNetwork(String listOfNetwork) {
        this.listOfNetwork = listOfNetwork;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * The stored value is untrimmed and trimming happens on each read, so " Ana " is returned as
     * "Ana" while toString and the parcel still show the raw value.
     */
    public String getUserName() {
        return userName == null ? null : userName.trim();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLastname() {
        return userLastname == null ? null : userLastname.trim();
    }

    public void setUserLastname(String userLastname) {
        this.userLastname = userLastname;
    }

    public String getUserMail() {
        return userMail == null ? null : userMail.trim();
    }

    /**
     * Unlike the name setters, mail is trimmed on write; the getter trims again, which changes
     * nothing.
     */
    public void setUserMail(String userMail) {
        this.userMail = userMail != null ? userMail.trim() : userMail;
    }

    public String getUserPhoneNumer() {
        return userPhoneNumer == null ? null : userPhoneNumer.trim();
    }

    public void setUserPhoneNumer(String userPhoneNumer) {
        this.userPhoneNumer = userPhoneNumer;
    }

    /**
     * An empty string is reported as null, so callers need only a null check; a blank " " is not
     * empty and passes through unchanged.
     */
    public String getUserPictureUrl() {

        if(userPictureUrl != null && userPictureUrl.equals(""))
            return null;

        return userPictureUrl;
    }

    /**
     * Turns "" into null before storing, matching what the getter reports.
     */
    public void setUserPictureUrl(String userPictureUrl) {

        if(userPictureUrl != null && userPictureUrl.equals(""))
            userPictureUrl = null;

        this.userPictureUrl = userPictureUrl;
    }

    public UserAddress getAddress() {
        return address;
    }

    public void setAddress(UserAddress address) {
        this.address = address;
    }

    public List<Integer> getUserNetworksId() {
        return userNetworksId;
    }

    public void setUserNetworksId(List<Integer> userNetworksId) {
        this.userNetworksId = userNetworksId;
    }

    public String getBirthdayDate() {
        return birthdayDate;
    }

    public void setBirthdayDate(String birthdayDate) {
        this.birthdayDate = birthdayDate;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public Boolean getParent() {
        return isParent;
    }

    public void setParent(Boolean parent) {
        isParent = parent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Sets only the id and the two names; every other field keeps its default, including the empty
     * network list.
     */
    public User(String userId, String userName, String userLastname) {
        this.userId = userId;
        this.userName = userName;
        this.userLastname = userLastname;
    }

    /**
     * No-argument constructor, which ORMLite needs and Gson uses to create instances.
     */
    public User() {
    }

    public int getId_database() {
        return id_database;
    }

    public void setId_database(int id_database) {
        this.id_database = id_database;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public UserParent getUserParent() {
        return userParent;
    }

    public void setUserParent(UserParent userParent) {
        this.userParent = userParent;
    }

    public Map<String, Map<String, List<ShopType>>> getWallets() {
        return wallets;
    }

    public void setWallets(Map<String, Map<String, List<ShopType>>> wallets) {
        this.wallets = wallets;
    }

    @Override
    public String toString() {

        // Prints raw, untrimmed field values. The parent is expanded inline through its getters
        // rather than its own toString, and is printed as null when absent.
        return "User{" +
                "id_databalse=" + id_database +
                ", birthdayDate='" + birthdayDate + '\'' +
                ", userToken='" + userToken + '\'' +
                ", userName='" + userName + '\'' +
                ", userLastname='" + userLastname + '\'' +
                ", userMail='" + userMail + '\'' +
                ", userPhoneNumer='" + userPhoneNumer + '\'' +
                ", userPaymentId='" + userPaymentId + '\'' +
                ", listOfNetwork='" + listOfNetwork + '\'' +
                ", userPictureUrl='" + userPictureUrl + '\'' +
                ", address=" + address +
                ", wallets=" + wallets +
                ", userNetworksId=" + userNetworksId +
                ", userId='" + userId + '\'' +
                ", userStatus='" + userStatus + '\'' +
                ", isParent=" + isParent +
                ", documents=" + documents +
                ", userParent= Parent{" + (userParent != null?( "id_databalse=" + userParent.getId_databalse() +
                ", userPhoneNumber='" + userParent.getUserPhoneNumber()  +
                '\'' + ", userName='" + userParent.getUserName() +
                '\'' + ", userLastname='" + userParent.getUserLastname() + '\'' + '}') : "null") +
                '}';
    }

    /**
     * Constructeur spécifique Parcelable
     */
    protected User(Parcel in) {
        // The read order must mirror writeToParcel field by field; swapping two reads silently
        // shifts every later value.
        id_database = in.readInt();
        birthdayDate = in.readString();
        userToken = in.readString();
        userName = in.readString();
        userLastname = in.readString();
        userMail = in.readString();
        userPhoneNumer = in.readString();
        userPaymentId = in.readString();
        listOfNetwork = in.readString();
        userPictureUrl = in.readString();
        // Each nested parcelable comes back without a user link, so it is pointed at this new
        // instance.
        address = in.readParcelable(UserAddress.class.getClassLoader());
        if(address != null)
            address.setUser(this);

        userParent = in.readParcelable(UserParent.class.getClassLoader());
        if(userParent != null)
            userParent.setUser(this);

        // wallet size; the wallets themselves are not parcelled
        in.readInt();
        // A fresh list is handed to readList, which appends the read elements into it.
        userNetworksId = new ArrayList<>();
        in.readList(userNetworksId, Integer.class.getClassLoader());
        userId = in.readString();
        userStatus = in.readString();
        // readValue returns the boxed value or null, matching writeValue on the writing side.
        isParent = (Boolean) in.readValue(Boolean.class.getClassLoader());
        documents = new ArrayList<>();
        in.readList(documents, Document.class.getClassLoader());
        // documents was assigned a new list just above, so this check always passes and every read
        // document gets its link to this User.
        if(documents != null)
        for (Document document : documents)
            document.setUser(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout and must match the Parcel constructor.
        dest.writeInt(id_database);
        dest.writeString(birthdayDate);
        dest.writeString(userToken);
        dest.writeString(userName);
        dest.writeString(userLastname);
        dest.writeString(userMail);
        dest.writeString(userPhoneNumer);
        dest.writeString(userPaymentId);
        dest.writeString(listOfNetwork);
        dest.writeString(userPictureUrl);

        // Saves the address's current user link, then clears it and the parent's link. The
        // parent's link is cleared only when an address exists, so in that case both nested
        // objects are written without a User reference.
        User user = null;
        if(address != null) {
            user = address.getUser();
            address.setUser(null);
            if(userParent != null)
                userParent.setUser(null);
        }


        dest.writeParcelable(address, flags);
        dest.writeParcelable(userParent, flags);

        // Restores the saved link; the parent gets the same saved value, and only when an address
        // is also present.
        if(address != null)
            address.setUser(user);

        if(address != null && userParent != null)
            userParent.setUser(user);

        // Only the map's size is written; the reader consumes and discards it, so wallet contents
        // do not cross the parcel.
        dest.writeInt(wallets != null ? wallets.size() : 0);
        dest.writeList(userNetworksId);
        dest.writeString(userId);
        dest.writeString(userStatus);
        dest.writeValue(isParent);

        // Clears each document's back-reference before writeList, then sets it back as for address
        // and parent.
        if(documents != null)
            for (Document document : documents)
                document.setUser(null);

        // writeList writes each Parcelable document through its own writeToParcel while its user
        // link is cleared.
        dest.writeList(documents);

        // Relinks each document to this object, whereas address and parent get the saved value
        // back.
        if(documents != null)
            for (Document document : documents)
                document.setUser(this);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild a User; createFromParcel passes the parcel
     * to the protected constructor.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
