package fr.torrolix.catp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import stubserver.ReplacementServer;

/**
 * Robolectric with the replacement server (stubs/server) up, and every base-URL setting pointed at it, before the
 * app's Application is created. The server's class stays out of the sandbox, so all test classes share one server.
 * Each test class gets a sandbox of its own, as a process of its own: the settings are read once the server is up,
 * and the repositories' memory caches start empty.
 */
public class ServerTestRunner extends RobolectricTestRunner {

    public ServerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        ReplacementServer.shared();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(ReplacementServer.class)
                // a name no class has: it only makes this test class's sandbox a different one
                .doNotAcquireClass(getTestClass().getName() + "$OwnSandbox").build();
    }
}
