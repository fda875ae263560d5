package fr.torrolix.grandlac.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Confirmation dialogs.
 */
public class DilaogHelper {

    public static void showDialogWithConfirmation(Activity activity, String title, String message, DialogInterface.OnClickListener ok) {
        showDialogWithConfirmation(activity, title, message, ok, null);
    }

    /**
     * A null cancel listener shows no cancel button.
     */
    public static void showDialogWithConfirmation(Activity activity, String title, String message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        showDialogWithConfirmation(activity, title, message, ok, cancel,
                activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel));
    }

    public static void showDialogWithConfirmation(Activity activity, String title, String message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel, String yes, String no) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(yes, ok);
        if (cancel != null) {
            builder.setNegativeButton(no, cancel);
        }
        builder.show();
    }
}
