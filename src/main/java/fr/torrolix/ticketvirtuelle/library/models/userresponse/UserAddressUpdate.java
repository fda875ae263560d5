/*
 * Address parts set one by one, which RestWSCalls' PARAMS Gson turns into the JSON of
 * Account/update.json's address field. There are no getters; only that JSON reads the values.
 */
package fr.torrolix.ticketvirtuelle.library.models.userresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A new postal address, sent as JSON in the address field of Account/update.json.
 */
public class UserAddressUpdate {

    /**
     * Gson leaves null fields out by default, so a setter that is never called sends no key for
     * that part.
     */
    @Expose
    @SerializedName("addressStreetNumber")
    private String addressStreetNumber;

    @Expose
    @SerializedName("addressRoute")
    private String addressRoute;

    @Expose
    @SerializedName("addressPostalCode")
    private String addressPostalCode;

    @Expose
    @SerializedName("addressCity")
    private String addressCity;

    public void setAddressStreetNumber(String addressStreetNumber) {
        this.addressStreetNumber = addressStreetNumber;
    }

    public void setAddressRoute(String addressRoute) {
        this.addressRoute = addressRoute;
    }

    public void setAddressPostalCode(String addressPostalCode) {
        this.addressPostalCode = addressPostalCode;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }
}
