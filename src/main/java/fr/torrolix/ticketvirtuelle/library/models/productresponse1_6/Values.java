package fr.torrolix.ticketvirtuelle.library.models.productresponse1_6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One value a form field offers.
 */
@DatabaseTable(tableName = "values1_6")
public class Values {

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

    @DatabaseField(foreign = true)
    private Fields fields;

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
