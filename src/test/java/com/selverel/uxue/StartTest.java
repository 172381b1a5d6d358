/*
 * Starts the app as the home screen does and checks two paths out of the splash screen. In the
 * first, the splash's skip button leads to a login screen that refuses an empty account or
 * password. In the second, back on the splash closes the app for good. Each test builds its own
 * Device from the launcher instead of registering an account.
 */
package com.selverel.uxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selverel.uxue.activity.MainActivity;
import com.selverel.uxue.activity.login.LoginActivity;

import host.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void launcherShowsSplashThenLoginWhichRefusesEmptyFields() {
		device = Device.launch();
		assertEquals(MainActivity.class, device.current().getClass());
		// Waiting 1.5 seconds advances both real time and the main looper, so the skip button's
		// countdown label has had time to be set.
		device.waitSeconds(1.5);
		assertTrue(device.text("button1").getText().toString().startsWith("跳过 "));
		device.tap("button1");
		assertEquals(LoginActivity.class, device.current().getClass());

		device.tap("tv_login");
		assertEquals("输入手机/邮箱！", device.newToast());
		device.type("et_account_login", "13800000000");
		device.tap("tv_login");
		assertEquals("输入密码！", device.newToast());
	}

	@Test
	public void backOnTheSplashLeavesTheAppClosed() {
		device = Device.launch();
		device.back();
		// Seven seconds let any delayed start from the splash fire. The app counts as closed only
		// if the stack is empty and no activity start is pending.
		device.waitSeconds(7);
		assertNull(device.current());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
