package fr.torrolix.tarn;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import stubserver.ReplacementServer;

/**
 * main(): the start command. Starts the replacement servers (every base URL setting pointed at them), then the app
 * under Robolectric ({@link LaunchApp}), outside surefire: mvn -q test-compile exec:exec@run-app [-Dsteps=FILE].
 */
public final class RunApp {
    public static void main(String[] args) {
        System.out.println("[run-app] replacement servers at " + ReplacementServer.shared().base());
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        System.out.println("[run-app] " + (r.wasSuccessful() ? "OK" : "FAILED") + " in " + r.getRunTime() + " ms");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
