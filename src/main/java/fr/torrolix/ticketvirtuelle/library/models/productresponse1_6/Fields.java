package fr.torrolix.ticketvirtuelle.library.models.productresponse1_6;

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
public class Fields {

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

    @ForeignCollectionField(eager = true)
    private ForeignCollection<Values> valuesCollection;

    @DatabaseField(foreign = true)
    private ShopItem shopItem;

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
        if (values == null && valuesCollection != null) {
            values = new ArrayList<>(valuesCollection);
        }
        return values;
    }
}
