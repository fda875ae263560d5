/*
 * A product of the wallet with its unvalidated tickets, read from JSON and kept by ORMLite in
 * productmytickets, with the nested MyTickets held in one serialized column.
 */
package fr.torrolix.ticketvirtuelle.library.models.shopresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A product of the wallet with the tickets of it the user has not validated yet, stored per
 * network.
 */
@DatabaseTable(tableName = "productmytickets")
public class ProductMyTickets {

    /**
     * While this is 0, ORMLite generates the row id on insert. A non-zero value is inserted as
     * given.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id_databalse;

    @DatabaseField
    private String networkId;

    @Expose
    @SerializedName("productName")
    @DatabaseField
    private String productName;

    @Expose
    @SerializedName("productImageURL")
    @DatabaseField
    private String productImageURL;

    /**
     * Stored as a Java-serialized blob, so MyTickets must stay Serializable. It declares no
     * serialVersionUID, so changing its fields changes the computed one and older rows stop
     * reading back.
     */
    @Expose
    @SerializedName("myTickets")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private MyTickets myTickets;

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImageURL() {
        return productImageURL;
    }

    public MyTickets getMyTickets() {
        return myTickets;
    }
}
