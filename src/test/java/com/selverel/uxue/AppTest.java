package com.selverel.uxue;

import static org.junit.Assert.assertTrue;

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
		device.tapLauncher();
		device.tap("button1");
	}

	protected void login(String account, String password) {
		device.type("et_account_login", account);
		device.type("et_password_login", password);
		device.tap("tv_login");
	}

	/** Registers a new student who chooses 初中 and the school; its classes are then offered to join. */
	protected void registerStudent(String phone, String school) {
		freshPhone();
		register("tv_student_login", phone, "abc123");
		device.tap("初中");
		device.tap("li_options");
		device.tap(school);
		device.tap("tv_nextstep");
	}

	/** A new student of 初中 at the school who joined the class (with its code) or none, after a restart on the 作业 tab; the phone. */
	protected String newStudent(String school, String klass, String code) {
		String phone = newPhone();
		registerStudent(phone, school);
		if (klass != null) {
			joinClass(klass, code);
		}
		restart();
		return phone;
	}

	/** Registers a new teacher who chooses 初中, the subject, 人教版 and the school; its classes are then offered to join. */
	protected void registerTeacher(String phone, String subject, String school) {
		freshPhone();
		register("tv_teacher_login", phone, "abc123");
		device.tap("初中");
		device.tap(subject);
		device.tap("人教版");
		device.tap("li_options");
		device.tap(school);
		device.tap("tv_nextstep");
	}

	/**
	 * A new teacher of 初中 subject (人教版) at 第一实验中学 joins 七年级1班 and, with its code, 七年级2班 if
	 * asked; the 作业 tab then shows. Returns the teacher's user id.
	 */
	protected int newTeacher(String phone, String subject, boolean twoClasses) {
		registerTeacher(phone, subject, "第一实验中学");
		device.tap("七年级1班");
		if (twoClasses) {
			device.tap("ll_postiontwo");
			device.tap("tv_right");
			joinClass("七年级2班", "8888");
			device.tap("ll_postionone");
		}
		return serverUser(phone).user_id;
	}

	/** Taps a class offered to join and, if a code is given, types it and confirms. */
	protected void joinClass(String klass, String code) {
		device.tap(klass);
		if (code != null) {
			device.type("et_psw", code);
			device.tap("bt_exit_determine");
		}
	}

	/** A new parent registers with the password and, after a restart, links the child. */
	protected void newParent(String phone, String password, String child) {
		freshPhone();
		register("tv_parent_login", phone, password);
		restart();
		link(child);
	}

	/** The parent links a child, whose password is abc123. */
	protected void link(String child) {
		device.type("et_username", child);
		device.type("et_pws", "abc123");
		device.tap("bt1");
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

	/**
	 * From the 作业 tab, a work of the rows of a chapter of 七年级上册 is assigned to one class, or with
	 * no chapter the box's newest work again, from today or later (a day of the wheel's last year).
	 */
	protected void assign(String name, String[] chapter, String klass, boolean later, int... rows) {
		device.tap("tv_right");
		if (chapter == null) {
			device.tap("布置");
		} else {
			device.tap("tv_right");
			device.tap("七年级上册");
			for (String c : chapter) {
				device.tap(c);
			}
			saveBasket(name, "btn_buzhi", rows);
			device.tap(klass);
		}
		device.tap("确定(1)");
		device.type("et_psw", name);
		for (String day : later ? new String[] { "ll_starttime", "ll_endtime" } : new String[0]) {
			device.tap(day);
			device.drag("year", -400);
			device.tap("textView3");
		}
		device.tap("btn_sure");
	}

	/** From the 练习 tab: a practice of the first question of each leaf under a chapter of 人教版 七年级上册. */
	protected void newPractice(String subject, String name, String chapter, String section, String... leaves) {
		device.tap("iv_post");
		device.tap(subject);
		device.tap("人教版");
		device.tap("七年级上册");
		device.tap(chapter);
		device.tap(section);
		for (String leaf : leaves) {
			device.tap(leaf);
			device.tap("ll_check");
			device.tap("ll_left");
		}
		device.tap("iv_questioncar");
		device.type("tv_name", name);
		device.tap("tv_finish");
	}

	/** Opens the task or practice of that name, taps each page's keys (one letter a key), swiping to the next page, and submits. */
	protected void submit(String name, String... pages) {
		device.tap(name);
		answerPages(pages);
	}

	/** On the answer screen, taps each page's keys (one letter a key), swiping to the next page, and submits. */
	protected void answerPages(String... pages) {
		for (int i = 0; i < pages.length; i++) {
			if (i > 0) {
				device.swipe("subject_viewpage", -300);
			}
			for (char key : pages[i].toCharArray()) {
				device.tap(String.valueOf(key));
			}
		}
		device.tap("tv_righttext");
		device.tap("bt_exit_determine");
	}

	protected State.User serverUser(String phone) {
		return State.get().userByPhone(phone);
	}

	protected Class<?> screen() {
		return device.current().getClass();
	}

	/** The text of the shown view with that id. */
	protected String text(String id) {
		return device.text(id).getText().toString();
	}

	/** Searches a list's et_Search for one text, then for a longer one; the row must be shown. */
	protected void searchAgain(String first, String then, String row) {
		device.type("et_Search", first);
		device.type("et_Search", then);
		assertShows(row);
	}

	/** Fails unless the screen's description holds the lines. */
	protected void assertShows(String lines) {
		String screen = device.describe();
		assertTrue(screen, screen.contains(lines));
	}
}
