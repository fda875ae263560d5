/*
 * Stand-in for permission-utils (rebus.permissionutils, not served by any registry): hands an activity's permission
 * results to the requests made through this library. The app makes none (it asks through RxPermissions), so no
 * request is ever pending and a result has no one to go to.
 */
package rebus.permissionutils;

import android.app.Activity;

public class PermissionManager {
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
