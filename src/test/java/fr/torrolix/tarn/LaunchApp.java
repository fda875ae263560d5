/*
 * Drives the app from a plain-text script. It reads the step lines up front, fixes the device
 * location and launches through AppHost. show reports the screen after the start and after each
 * counted step. Steps other than dump and screenshot go to AppHost.step and then get 1500 ms of
 * settling. dump prints each window's view tree instead, and screenshot only reports.
 */
package fr.torrolix.tarn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fr.torrolix.catp.ShadowFusedLocation;
import fr.torrolix.catp.ui.search.SearchJobsTest;

/**
 * Not a test (surefire's default includes don't match it): the app as a device runs it, started by {@link RunApp}.
 * It launches the LAUNCHER activity, follows the steps of the file named by -Dsteps (one a line, see README), and
 * after the start and each step saves target/screens/step-NN.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFusedLocation.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // Without -Dsteps the list is empty, so only the start screen is reported and saved as
        // step-00.
        String file = System.getProperty("steps", "");
        List<String> steps = file.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
        // Set before launch so the position is already in place when the first activity starts.
        SearchJobsTest.locateAt(43.9271, 2.1463); // the device stands at the stop Centre
        AppHost host = new AppHost();
        host.launch(3000);
        show(host, 0, "start");
        int n = 0;
        for (String step : steps) {
            // Blank lines and lines starting with # don't advance n, so file numbers count real
            // steps only: a comment line followed by a click gives step-01 for the click.
            if (step.trim().isEmpty() || step.trim().startsWith("#")) continue;
            n++;
            // Only the first word picks the kind of step; dump and screenshot ignore the rest of
            // the line.
            String what = step.trim().split("\\s+")[0];
            if (what.equals("dump")) {
                for (View root : host.windows()) dump(root, "");
            } else if (!what.equals("screenshot")) {
                host.step(step);
                // 1500 ms gives started activities, dialogs and posted work time to run before the
                // screen is read.
                host.settle(1500);
            }
            // show also runs after dump and screenshot, so those steps save a numbered PNG as
            // well.
            show(host, n, step.trim());
        }
    }

    private static void show(AppHost host, int n, String step) throws Exception {
        System.out.println("[run-app] step " + n + ": " + step + " -> " + host.top().getClass().getSimpleName()
                + (host.dialog() != null ? " + dialog" : ""));
        // The marker line is skipped when the top activity has no fragment with the map_fragment
        // id, or its map is still null.
        if (host.map() != null && host.map().getMap() != null) {
            System.out.println("[run-app]   map: " + AppHost.visibleMarkers(host.map().getMap().getMapObjects()) + " markers shown");
        }
        // Newlines are flattened so each text stays on one output line.
        for (String text : host.texts()) System.out.println("[run-app]   | " + text.replace('\n', ' '));
        // Screens.save throws on a window of zero size, which ends the run as a failure.
        System.out.println("[run-app]   screenshot " + Screens.save(host.windows(), String.format("step-%02d", n)));
    }

    private static void dump(View v, String indent) {
        // Views without an id print no #name part.
        String id = v.getId() == View.NO_ID ? "" : " #" + name(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("[run-app] " + indent + v.getClass().getSimpleName() + id + text
                + (v.isShown() ? "" : " (hidden)") + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /**
     * getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids without
     * a resource entry, such as ids generated at run time; those ids print in hex.
     */
    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
