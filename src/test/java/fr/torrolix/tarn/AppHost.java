package fr.torrolix.tarn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.MapContainer;
import com.here.android.mpa.mapping.MapFragment;
import com.here.android.mpa.mapping.MapObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of running the app under Robolectric, as a device would: it starts the manifest's LAUNCHER
 * activity, starts the activities the app asks for (and hands their results back), answers the runtime permission
 * requests with "allow", lets time pass, and does what a user does: click, long-click, type, pick a list row, tap the
 * map, go back. Intents for other apps (store, settings, e-mail) are only printed.
 */
public final class AppHost {
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();

    /** Starts the LAUNCHER activity of the manifest and lets the app run for the given time. */
    public Activity launch(long millis) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        if (launcher == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        start(main.setClassName(app, launcher.activityInfo.name), -1);
        settle(millis);
        return top();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the given time pass: the main looper's clock moves on with it and background work can post back. */
    public void settle(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            followActivities();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top of the activity, if one shows. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The views of the screen, the dialog's first. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View root : windows()) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view with id " + idName + " on the screen");
    }

    /** One step of a user (see README); throws on a step it does not know. */
    public void step(String line) {
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "click": find(w[1]).performClick(); break;
            case "long-click": find(w[1]).performLongClick(); break;
            case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "row": clickRow(find(w[1]), Integer.parseInt(w[2])); break;
            case "tap": map().getMapGesture().tapAt(new GeoCoordinate(Double.parseDouble(w[1]), Double.parseDouble(w[2]))); break;
            case "back": if (dialog() != null) dialog().onBackPressed(); else top().onBackPressed(); break;
            case "wait": settle(Long.parseLong(w[1])); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    private void clickRow(View list, int row) {
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            a.performItemClick(a.getChildAt(row - a.getFirstVisiblePosition()), row, a.getItemIdAtPosition(row));
        } else {
            android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
            rv.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
            android.support.v7.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(row);
            if (h == null) throw new IllegalArgumentException("no row " + row + " shown in the list");
            h.itemView.performClick();
        }
    }

    /** The map stand-in of the screen on top. */
    public MapFragment map() {
        return (MapFragment) top().getFragmentManager().findFragmentById(
                app.getResources().getIdentifier("map_fragment", "id", app.getPackageName()));
    }

    /** Visible markers of the map, counted in its containers. */
    public static int visibleMarkers(List<MapObject> objects) {
        int n = 0;
        for (MapObject o : objects) {
            if (!o.isVisible()) continue;
            n += o instanceof MapContainer ? visibleMarkers(((MapContainer) o).getAllMapObjects()) : 1;
        }
        return n;
    }

    /** The texts shown on the screen, the dialog's first. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Starts the activities the app asked for, in order, and drops the finished ones. */
    private void followActivities() {
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) started.add(r);
        shadowOf(app).clearNextStartedActivities();
        Collections.reverse(started);
        Activity caller = top();
        for (IntentForResult r : started) {
            if (REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
                answerPermissions(caller, r.intent);
            } else if (r.intent.getComponent() != null && r.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                start(r.intent, r.requestCode);
            } else {
                System.out.println("[run-app] intent for another app: " + r.intent);
            }
        }
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            if (stack.get(i).get().isFinishing()) close(i);
        }
    }

    private void answerPermissions(Activity caller, Intent request) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(app).grantPermissions(names);
        int[] granted = new int[names.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
    }

    private void start(Intent intent, int requestCode) {
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.size() - 1);
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (!stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) continue;
                while (stack.size() > i + 1) close(stack.size() - 1);
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    stack.get(i).newIntent(intent);
                    return;
                }
                close(i);
                break;
            }
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        requestCodes.add(requestCode);
        intents.add(intent);
    }

    /** Destroys the activity at i; the one below it, now on top, gets its result and comes back. */
    private void close(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        int requestCode = requestCodes.remove(i);
        Intent intent = intents.remove(i);
        Activity closed = c.get();
        if (i == stack.size()) c.pause().stop();
        c.destroy();
        if (i == stack.size() && i > 0) {
            Activity below = stack.get(i - 1).get();
            if (requestCode >= 0) shadowOf(below).receiveResult(intent, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
            stack.get(i - 1).restart().resume();
        }
    }
}
