package fr.torrolix.tarn;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import stubserver.ReplacementServer;

/**
 * Starts the replacement servers, every setting pointed at them, before the first test: the app reads its base URLs
 * when its classes load, which any Robolectric test may do first.
 */
public class ServersFirst extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        ReplacementServer.shared();
    }
}
