/*
 * Stand-in for checkversion.CheckVersionDialog (a library of the app's maker, not served by any registry): asks the
 * server for the current and minimum versions of the app and compares them with the app's version.
 *
 * Contract (the replacement server answers it):
 *   GET <base URL given to the builder>checkversion/version.json?platform=android
 *   200 with {"current":"x.y.z","minimum":"x.y.z"}
 * Versions compare number by number (a missing or non-numeric part counts as 0). Then, on the main looper:
 *   app < minimum: the forced dialog (title, force message, positive label); the update button calls positive();
 *   app < current: the optional dialog (title, no-force message, positive and negative labels): positive() or
 *   negative(); back on either dialog calls onBackPressed();
 *   otherwise (up to date): negative(), no dialog.
 * A failed call, another HTTP status, a bad answer or no answer within the time-out (seconds) calls error().
 */
package checkversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CheckVersionDialog {
    private final CheckVersionBuilder b;
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface CheckVersionCallback {
        void positive();

        void negative();

        void error();

        void onBackPressed();
    }

    private CheckVersionDialog(CheckVersionBuilder builder) {
        b = builder;
    }

    public void show() {
        HttpUrl base = HttpUrl.parse(b.baseUrl);
        if (base == null) {
            b.callback.error();
            return;
        }
        HttpUrl url = base.newBuilder().addPathSegments("checkversion/version.json")
                .addQueryParameter("platform", "android").build();
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(b.timeOut, TimeUnit.SECONDS).build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(null, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    JSONObject json = new JSONObject(response.body().string());
                    answer(json.getString("minimum"), json.getString("current"));
                } catch (Exception e) {
                    answer(null, null);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Null versions mean the check failed. */
    private void answer(final String minimum, final String current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (b.context instanceof Activity && ((Activity) b.context).isFinishing()) return;
                if (minimum == null) {
                    b.callback.error();
                } else if (compare(b.appVersion, minimum) < 0) {
                    dialog(true);
                } else if (compare(b.appVersion, current) < 0) {
                    dialog(false);
                } else {
                    b.callback.negative();
                }
            }
        });
    }

    private void dialog(boolean forced) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(b.context).setTitle(b.title)
                .setMessage(forced || b.noForceMessage == null ? b.forceMessage : b.noForceMessage)
                .setPositiveButton(b.positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        b.callback.positive();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        b.callback.onBackPressed();
                    }
                });
        if (!forced) {
            dialog.setNegativeButton(b.negativeLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    b.callback.negative();
                }
            });
        }
        dialog.create().show();
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static class CheckVersionBuilder {
        private final Context context;
        private final String baseUrl;
        private final String title;
        private final String forceMessage;
        private final String positiveLabel;
        private final String negativeLabel;
        private String noForceMessage;
        private String appVersion = "0";
        private CheckVersionCallback callback;
        private int timeOut = 10;

        public CheckVersionBuilder(Context context, String baseUrl, String title, String forceMessage,
                                   String positiveLabel, String negativeLabel) {
            this.context = context;
            this.baseUrl = baseUrl;
            this.title = title;
            this.forceMessage = forceMessage;
            this.positiveLabel = positiveLabel;
            this.negativeLabel = negativeLabel;
        }

        public CheckVersionBuilder setNoForceDialogMessage(String message) {
            noForceMessage = message;
            return this;
        }

        public CheckVersionBuilder setAppVersion(String version) {
            appVersion = version;
            return this;
        }

        public CheckVersionBuilder setCallBack(CheckVersionCallback callback) {
            this.callback = callback;
            return this;
        }

        public CheckVersionBuilder setTimeOut(int seconds) {
            timeOut = seconds;
            return this;
        }

        public CheckVersionDialog build() {
            return new CheckVersionDialog(this);
        }
    }
}
