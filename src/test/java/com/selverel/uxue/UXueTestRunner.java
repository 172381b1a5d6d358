package com.selverel.uxue;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, leaving the replacement server's classes to the JVM: one server, one state, for every test;
 * gson too, which the server and the app both use, so that a test may read the server's gson values.
 */
public class UXueTestRunner extends RobolectricTestRunner {

	public UXueTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("server")
				.doNotAcquirePackage("com.google.gson").build();
	}
}
