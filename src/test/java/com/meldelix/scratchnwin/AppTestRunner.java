package com.meldelix.scratchnwin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric takes org.apache.http from its Android jar, whose few old classes of that package
 * break Apache HttpClient 4.5; on a phone the app would bring its own. So the package comes from
 * the app's classpath.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Keeps Robolectric's own configuration and only stops it from acquiring org.apache.http,
        // so that package loads from the app's classpath.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
