package fr.torrolix.grandlac.helper;

/**
 * The link between the logged-in user and this device's push subscription. Minimal: the push
 * client of the transport data layer brings the full class, which replaces this one.
 */
public class PushHelper {

    /**
     * Names this device's push subscription after the logged-in user; nothing to do until the push
     * client is in the build.
     */
    public static void associateUIDWithPushToken() {
    }
}
