package com.selverel.uxue;

import host.Device;

import org.junit.Before;
import org.junit.runner.RunWith;

import server.UXueServer;

/** Every job's test starts the app from its launcher against the replacement server. */
@RunWith(UXueTestRunner.class)
public abstract class AppTest {

	protected Device device;

	@Before
	public void startServer() {
		UXueServer.startOnce();
	}
}
