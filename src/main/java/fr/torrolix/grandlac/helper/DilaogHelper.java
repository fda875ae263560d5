/*
 * Wraps AlertDialog.Builder. The shorter overloads fill in defaults and delegate to the full one,
 * which takes the button labels; the middle overload supplies the platform OK and Cancel strings.
 * The time zone dialog uses a fixed title and message and reports its closing through a dismiss
 * listener.
 */
package fr.torrolix.grandlac.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;

/**
 * Confirmation dialogs.
 */
public class DilaogHelper {

    /**
     * Passes no cancel listener, so this dialog shows only the positive button.
     */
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

    /**
     * A null ok listener still shows the positive button, which then just closes the dialog.
     */
    public static void showDialogWithConfirmation(Activity activity, String title, String message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel, String yes, String no) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(yes, ok);
        if (cancel != null) {
            builder.setNegativeButton(no, cancel);
        }
        builder.show();
    }

    /**
     * Tells the user that the device's clock disagrees with the server's, without sending them to
     * the settings; the listener hears when the dialog is closed. The screen's progress is hidden
     * first.
     */
    public static void showTimeZoneErrorDialogWithoutRedirection(Activity activity, FragmentManager fragmentManager, BaseActivityView view,
                                                                  final CompletListener listener) {
        // The view may be null, and then no progress is hidden.
        if (view != null) {
            view.hideProgress();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.common_alert_device_time)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // onDismiss runs however the dialog closes, whether by OK, the back key or
                        // a touch outside. The listener is therefore told once in each case,
                        // called with no results.
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                })
                .show();
    }
}
