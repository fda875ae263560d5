package fr.torrolix.grandlac.helper;

import android.content.Context;

import fr.torrolix.ticketvirtuelle.library.database.daoimp.ShopItemDaoI;
import fr.torrolix.ticketvirtuelle.library.models.PanierItem;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;

import java.sql.SQLException;
import java.util.List;

/**
 * Static feature flags held in nullable Booleans. When unset, bank card saving, Facebook connect,
 * Fabric and geolocalisation default to true, and the other flags default to false.
 */
public class FeaturesHelper {

    private static Boolean geolocalisationEnabled;
    private static Boolean fabricEnabled;

    /**
     * feature FACEBOOK_CONNECT_ENABLED
     */
    private static Boolean facebookConnectEnabled;

    /**
     * feature PROFILING_ENABLED
     */
    private static Boolean profilingEnabled;

    /**
     * feature BANK_CARD_SAVING_ENABLED
     */
    private static Boolean bankCardSavingEnabled;

    /**
     * feature POSTAL_COMMAND_ENABLED
     */
    private static Boolean postalSendEnabled;

    /**
     * feature MULTIPAYMENT_ENABLED
     */
    private static Boolean multipaymentEnabled;

    /**
     * feature BIRTHDATE_MANDATORY
     */
    private static Boolean birthDateMandatory;

    /**
     * feature PHONE_MANDATORY
     */
    private static Boolean phoneMandatory;

    /**
     * This flag has no setter here, so when unset the getter returns false.
     */
    private static Boolean QRActivationEnabled;

    /**
     * @return vrai si le téléphone est obligatoire
     */
    public static boolean isPhoneMandatory(){
        return phoneMandatory!=null ? phoneMandatory :false;
    }

    /**
     * @return vrai si la date de naissance est obligatoire
     */
    public static boolean isBirthDateMandatory(){
        return birthDateMandatory!=null ? birthDateMandatory :false;
    }

    /**
     * feature MULTIPAYMENT_ENABLED
     * @return la valeur configurée, false par défaut
     */
    public static Boolean isMultipaymentEnabled(){
        // The return type is a boxed Boolean, but the fallback means it is never null.
        return multipaymentEnabled!=null ? multipaymentEnabled :false;
    }

    /**
     * feature POSTAL_COMMAND_ENABLED
     * @return la valeur configurée, false par défaut
     */
    public static Boolean isPostalSendEnabled(){
        return postalSendEnabled!=null ? postalSendEnabled : false;
    }

    /**
     * feature BANK_CARD_SAVING_ENABLED
     * @return la valeur configurée, true par défaut
     */
    public static Boolean isBankCardSavingEnabled(){
        return bankCardSavingEnabled!=null ? bankCardSavingEnabled : true;
    }

    /**
     * feature PROFILING_ENABLED
     * @return la valeur configurée, false par défaut
     */
    public static Boolean isProfilingEnabled(){
        return profilingEnabled!=null ? profilingEnabled : false;
    }

    /**
     * feature FACEBOOK_CONNECT_ENABLED
     * @return la valeur configurée, true par défaut
     */
    public static Boolean isFacebookConnectEnabled(){
        return facebookConnectEnabled!=null ? facebookConnectEnabled : true;
    }


    /**
     * @return la valeur configurée, true par défaut
     */
    public static boolean isFabricEnabled() {
        return fabricEnabled != null ? fabricEnabled : true;
    }

    /**
     * @return la valeur configurée, true par défaut
     */
    public static boolean isGeolocalisationEnabled() {
        return geolocalisationEnabled != null ? geolocalisationEnabled : true;
    }

    /**
     * vrai si shopItem associé a un item du panier FORM != NULL
     * @param context le context
     * @param panierItemList liste item PANIER
     * @return vrai si le panier soumet le formulaire
     */

    public static boolean hasPaymentStep1(Context context, List<PanierItem> panierItemList){

        // A null or empty list gives false. The loop stops at the first cart item whose shop item
        // has fields.
        if(panierItemList!=null)
            for (PanierItem  panierItem: panierItemList) {
                try {
                    // A new DAO is built for each item. A SQLException is logged and that item
                    // skipped. A non-numeric shop item id throws NumberFormatException, which is
                    // not caught here.
                    ShopItem shopItem = (new ShopItemDaoI(context)).getByID(Integer.parseInt(panierItem.getShopItemId()));
                    if(hasFields(shopItem)){
                        return true;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        return false;
    }

    /**
     * A null shop item, or null or empty fields, counts as no form step.
     */
    public static boolean hasFields(ShopItem shopItem){
        if(shopItem!=null){
            if(shopItem.getFields()!=null && !shopItem.getFields().isEmpty()){
                return true;
            }
        }
        return false;
    }

    /**
     * feature active = POSTAL_SEND_ENABLED
     * @return vrai si le flow contient l'etape 2
     */
    public static boolean hasPaymentStep2() {
        // Step 2 exists exactly when postal send is enabled.
        return isPostalSendEnabled();
    }

    /**
     * feature active = MULTIPAYMENT_ENABLED
     * @return vrai si le flow contient l'etape 3
     */
    public static boolean hasPaymentStep3(){
        // Step 3 exists exactly when multipayment is enabled.
        return isMultipaymentEnabled();
    }

    public static boolean isQRActivationEnabled(){
        return QRActivationEnabled!=null ? QRActivationEnabled : false;
    }



    /**
     * The value is static, so it applies to the whole process until injected again, replacing the
     * default of true.
     */
    public static void injectFabricParameter(boolean needFabric){
        fabricEnabled = needFabric;
    }

    public static void injectGeolocaliszationParameter(boolean needGeolocaliszation){ geolocalisationEnabled = needGeolocaliszation; }

}
