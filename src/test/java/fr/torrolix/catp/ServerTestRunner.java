package fr.torrolix.catp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import stubserver.ReplacementServer;

/**
 * Robolectric with the replacement server (stubs/server) up, and every base-URL setting pointed at it, before the
 * app's Application is created. The server's class stays out of the sandbox, so all the test classes of this runner
 * share one server; they also get a sandbox of their own, whose settings are read once the server is up.
 */
public class ServerTestRunner extends RobolectricTestRunner {

    public ServerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        ReplacementServer.shared();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(ReplacementServer.class).build();
    }
}
