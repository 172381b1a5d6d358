package com.selverel.uxue;

import host.Device;

import java.util.Random;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import server.State;
import server.UXueServer;

/**
 * Every job's test starts the app from its launcher against the replacement server, whose state
 * lasts for all tests: each test registers its own users with fresh phone numbers.
 */
@RunWith(UXueTestRunner.class)
public abstract class AppTest {

	private static final Random RANDOM = new Random();

	protected Device device;

	@Before
	public void startServer() {
		UXueServer.startOnce();
	}

	protected static String newPhone() {
		return "13" + (100000000 + RANDOM.nextInt(900000000));
	}

	/** The last code the server sent to this phone. */
	protected static String smsCode(String phone) {
		String code = null;
		for (State.SmsCode c : State.get().smsCodes) {
			if (c.phone.equals(phone)) {
				code = c.code;
			}
		}
		return code;
	}

	protected void typeCode(String code) {
		for (int i = 0; i < code.length(); i++) {
			device.type("usercode" + (i + 1), code.substring(i, i + 1));
		}
	}

	/** Registers from the login screen as tv_teacher_login, tv_student_login or tv_parent_login. */
	protected void register(String role, String phone, String password) {
		device.tap("tv_register_login");
		device.tap(role);
		device.type("et_telephone_rgs_login", phone);
		device.tap("tv_rgs_next_login");
		typeCode(smsCode(phone));
		device.tap("tv_idfc_next");
		device.type("et_snpw_login", password);
		device.type("et_asnpw_login", password);
		device.tap("tv_snpwend_login");
	}

	/** Opens the app on a phone where it was never used, at its login screen. */
	protected void freshPhone() {
		UXueApplication app = (UXueApplication) RuntimeEnvironment.getApplication();
		if (device != null) {
			app.RemoveAllActivity();
			device.settle();
		}
		app.getSharedPreferences("SP", 0).edit().clear().commit();
		app.deleteDatabase("uxue.db");
		app.onCreate();
		device = Device.launch();
		device.tap("button1");
	}

	/** Closes the app and starts it again from its launcher. */
	protected void restart() {
		UXueApplication app = (UXueApplication) RuntimeEnvironment.getApplication();
		app.RemoveAllActivity();
		device.settle();
		app.onCreate();
		device = Device.launch();
		device.tap("button1");
	}

	protected void login(String account, String password) {
		device.type("et_account_login", account);
		device.type("et_password_login", password);
		device.tap("tv_login");
	}

	/**
	 * A new teacher of 初中 subject (人教版) at 第一实验中学 joins 七年级1班 and, with its code, 七年级2班 if
	 * asked; the 作业 tab then shows. Returns the teacher's user id.
	 */
	protected int newTeacher(String phone, String subject, boolean twoClasses) {
		freshPhone();
		register("tv_teacher_login", phone, "abc123");
		device.tap("初中");
		device.tap(subject);
		device.tap("人教版");
		device.tap("li_options");
		device.tap("第一实验中学");
		device.tap("tv_nextstep");
		device.tap("七年级1班");
		if (twoClasses) {
			device.tap("ll_postiontwo");
			device.tap("tv_right");
			device.tap("七年级2班");
			device.type("et_psw", "8888");
			device.tap("bt_exit_determine");
			device.tap("ll_postionone");
		}
		return serverUser(phone).user_id;
	}

	/** Ticks rows of the shown chapter into the basket, names it and saves it with btn_homewok (作业箱) or btn_buzhi (布置). */
	protected void saveBasket(String name, String button, int... rows) {
		for (int row : rows) {
			device.tap("ll_check", row);
		}
		device.tap("iv_questioncar");
		device.type("tv_name", name);
		device.tap("tv_finish");
		device.tap(button);
	}

	protected State.User serverUser(String phone) {
		return State.get().userByPhone(phone);
	}

	protected Class<?> screen() {
		return device.current().getClass();
	}
}
