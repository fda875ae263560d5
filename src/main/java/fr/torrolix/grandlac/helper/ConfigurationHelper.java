package fr.torrolix.grandlac.helper;

/**
 * Static settings held in nullable boxed fields. Null means not configured, and each getter then
 * falls back to its built-in default.
 */
public class ConfigurationHelper {

    private static Boolean IS_DEBUG;
    private static Boolean IS_PROFILING_ENABLED;
    private static String  LEMONWAY_URL_SUCCESS;
    private static String  LEMONWAY_URL_ERROR;
    private static String  LEMONWAY_URL_REDIRECT;
    private static String  TICKETVIRTUEK_URL;
    private static Integer TICKETVIRTUEK_NETWORK_ID;
    private static Integer PARAM_PRESELECT_PROFIL_STATUS;
    private static String  CLIENT_URL;
    private static Double  GEOLOCALISATION_LAT;
    private static Double  GEOLOCALISATION_LNG;
    private static Double  GEOLOCALISATION_LAT_MAX;
    private static Double  GEOLOCALISATION_LAT_MIN;
    private static Double  GEOLOCALISATION_LNG_MAX;
    private static Double  GEOLOCALISATION_LNG_MIN;
    private static Float GEOLOCALISATION_ZOOM;


    /**
     * Paramètre IS_DEBUG
     * @return la valeur configurée, false par défaut
     */
    public static boolean isDebug() {
        // The null check comes before unboxing, because unboxing a null Boolean into the boolean
        // return type would throw a NullPointerException.
        return IS_DEBUG != null ?
                IS_DEBUG :
                false;
    }

    /**
     * Paramètre IS_PROFILING_ENABLED
     * @return la valeur configurée, false par défaut
     */
    public static boolean isProfilingEnabled() {
        return IS_PROFILING_ENABLED != null ?
                IS_PROFILING_ENABLED :
                false;
    }

    /**
     * Paramètre LEMONWAY_URL_SUCCESS
     * @return la valeur configurée ou la valeur par défaut
     */
    public static String getLeymonWaySuccessURL() {
        // The three payment defaults share redirect.html and differ only by query: success, error,
        // cancel.
        return LEMONWAY_URL_SUCCESS != null ?
                LEMONWAY_URL_SUCCESS :
                "redirect.html?success";
    }

    /**
     * Paramètre LEMONWAY_URL_ERROR
     * @return la valeur configurée ou la valeur par défaut
     */
    public static String getLeymonWayErrorURL() {
        return LEMONWAY_URL_ERROR != null ?
                LEMONWAY_URL_ERROR :
                "redirect.html?error";
    }

    /**
     * Paramètre LEMONWAY_URL_REDIRECT
     * @return la valeur configurée ou la valeur par défaut
     */
    public static String getLeymonWayRedirectionURL() {
        return LEMONWAY_URL_REDIRECT != null ?
                LEMONWAY_URL_REDIRECT :
                "redirect.html?cancel";
    }

    /**
     * Paramètre TICKETVIRTUEK_URL
     * @return la valeur configurée ou la valeur par défaut
     */
    public static String getVirtuelTicketURL() {
        return TICKETVIRTUEK_URL != null ? TICKETVIRTUEK_URL : System.getProperty("ticket.base.url", "https://tickets.vendor.example/ticket-universel/1.7/");
    }

    /**
     * Paramètre TICKETVIRTUEK_NETWORK_ID
     * @return la valeur configurée ou la valeur par défaut
     */
    public static int getVirtuelTicketNetworkID() {
        // Unboxing is guarded the same way; the default network id is 1.
        return TICKETVIRTUEK_NETWORK_ID != null ? TICKETVIRTUEK_NETWORK_ID : 1;
    }

    /**
     * Paramètre PARAM_PRESELECT_PROFIL_STATUS
     * @return la valeur configurée ou la valeur par défaut
     */
    public static int getDefaultProfilStatus() {
        // When unset, this returns -1.
        return PARAM_PRESELECT_PROFIL_STATUS != null ? PARAM_PRESELECT_PROFIL_STATUS : -1;
    }

    /**
     * Paramètre GEOLOCALISATION_LAT
     * @return la valeur configurée ou la valeur par défaut
     */
    public static double getGeoLocalisationLatitudeCity() {
        // The default city center sits at the middle of the default bounds below.
        return GEOLOCALISATION_LAT != null ?  GEOLOCALISATION_LAT : 43.927084;
    }

    /**
     * Paramètre GEOLOCALISATION_LNG
     * @return la valeur configurée ou la valeur par défaut
     */
    public static double getGeoLocalisationLongitudeCity() {
        return GEOLOCALISATION_LNG != null ?  GEOLOCALISATION_LNG : 2.146267;
    }

    /**
     * Paramètre CLIENT_URL
     * @return la valeur configurée ou la valeur par défaut
     */
    public static String getClientURL() {
        return CLIENT_URL != null ? CLIENT_URL : "http://client.vendor.example/feed/";
    }

    /**
     * Paramètre GEOLOCALISATION_LAT_MAX
     * @return la valeur configurée ou la valeur par défaut
     */
    public static double getGeoLocalisationMaxLatitude() {
        // The default bounds form a box around the default center: latitude 43.927084 ± 0.09 gives
        // 43.837084 to 44.017084.
        return GEOLOCALISATION_LAT_MAX != null ?  GEOLOCALISATION_LAT_MAX : 44.017084;
    }

    /**
     * Paramètre GEOLOCALISATION_LAT_MIN
     * @return la valeur configurée ou la valeur par défaut
     */
    public static double getGeoLocalisationMinLatitude() {
        return GEOLOCALISATION_LAT_MIN != null ?  GEOLOCALISATION_LAT_MIN : 43.837084;
    }

    /**
     * Paramètre GEOLOCALISATION_LNG_MAX
     * @return la valeur configurée ou la valeur par défaut
     */
    public static double getGeoLocalisationMaxLongitude() {
        // Longitude 2.146267 ± 0.124526 gives 2.021741 to 2.270793.
        return GEOLOCALISATION_LNG_MAX != null ?  GEOLOCALISATION_LNG_MAX : 2.270793;
    }

    /**
     * Paramètre GEOLOCALISATION_LNG_MIN
     * @return la valeur configurée ou la valeur par défaut
     */
    public static double getGeoLocalisationMinLongitude() {
        return GEOLOCALISATION_LNG_MIN != null ?  GEOLOCALISATION_LNG_MIN : 2.021741;
    }

    /**
     * Paramètre GEOLOCALISATION_ZOOM
     * @return la valeur configurée ou la valeur par défaut
     */
    public static float getGeoLocalisationZoomCity() {
        // The float literal matches the Float field; the default zoom is 16.
        return GEOLOCALISATION_ZOOM != null ?  GEOLOCALISATION_ZOOM  :16.0F;
    }

}
