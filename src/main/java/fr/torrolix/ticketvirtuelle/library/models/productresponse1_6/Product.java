package fr.torrolix.ticketvirtuelle.library.models.productresponse1_6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A product of the network; a ticket of it may have to carry its holder's photo.
 */
@DatabaseTable(tableName = "product1_6")
public class Product {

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

    public boolean getPhotoMandatory() {
        return photoMandatory;
    }
}
