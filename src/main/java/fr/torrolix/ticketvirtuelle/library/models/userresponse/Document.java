/*
 * A proof document that is parsed from JSON, saved by ORMLite in table document with a link to its
 * owning user or shop item, and passable between Android components as a Parcel.
 */
package fr.torrolix.ticketvirtuelle.library.models.userresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;

/**
 * A proof document: one a user gave, or one a shop item asks for.
 */
@DatabaseTable(tableName = "document")
public class Document implements Parcelable {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    @Expose
    @SerializedName("document_type")
    @DatabaseField
    private String documentType;

    @Expose
    @SerializedName("url")
    @DatabaseField
    private String documentUrl;

    /**
     * ORMLite keeps only the User's id in this column; setUser fills it before the row is saved.
     */
    @DatabaseField(foreign = true)
    private User user;

    /**
     * Likewise holds only a ShopItem id; no setter in this class fills it.
     */
    @DatabaseField(foreign = true)
    private ShopItem shopItem;

    public Document() {
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. user and shopItem are not in the
     * parcel, so they are null on the copy.
     */
    protected Document(Parcel in) {
        id_databalse = in.readInt();
        documentType = in.readString();
        documentUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id_databalse);
        dest.writeString(documentType);
        dest.writeString(documentUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up a field of exactly this name to rebuild a Document from a parcel.
     */
    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
}
