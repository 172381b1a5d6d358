/*
 * Tests for the login screen: each drives the app through the simulated `device` inherited from
 * `AppTest`, tapping and typing into views named by their resource ids. Each then checks the
 * resulting screen class, the newest toast or the server's user record. Most tests get a new
 * number from `newPhone` and start from a `freshPhone` before they register or log in.
 */
package com.selverel.uxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selverel.uxue.activity.identityselection.teacher.TeacherFirstActivity;
import com.selverel.uxue.activity.login.LoginActivity;
import com.selverel.uxue.activity.mine.ConnectChildActivity;

import org.junit.Test;

/** Start, log in, register, reset a password, the help line and quitting. */
public class LoginTest extends AppTest {

	@Test
	public void registeredUserIsLoggedInAgainAtTheNextStart() {
		String phone = newPhone();
		freshPhone();
		register("tv_teacher_login", phone, "abc123");
		assertEquals(TeacherFirstActivity.class, screen());
		// After a restart the app must open straight on the teacher's first screen, so a
		// registered login has to outlive the process.
		restart();
		assertEquals(TeacherFirstActivity.class, screen());
	}

	@Test
	public void logInByHandRefusesAWrongPassword() {
		String phone = newPhone();
		freshPhone();
		register("tv_parent_login", phone, "abc123");
		// A second fresh phone drops the session that registering left, so the next login has to
		// go through the login form.
		freshPhone();
		login(phone, "abc124");
		// A wrong password must leave the user on the login screen with only this toast, and the
		// right password must still work afterwards.
		assertEquals("密码错误", device.newToast());
		assertEquals(LoginActivity.class, screen());
		login(phone, "abc123");
		assertEquals(ConnectChildActivity.class, screen());
	}

	@Test
	public void registerAcceptsOnlyTheCodeTheServerSent() {
		String phone = newPhone();
		freshPhone();
		device.tap("tv_register_login");
		device.tap("tv_student_login");
		device.type("et_telephone_rgs_login", phone);
		device.tap("tv_rgs_next_login");
		String code = smsCode(phone);
		// Asking for the code again must not change the code the server holds for this number.
		device.tap("tv_waittime_login");
		assertEquals(code, smsCode(phone));
		// Picks a code that is surely wrong: "111111" if the real code happens to be "000000",
		// otherwise "000000".
		typeCode(code.equals("000000") ? "111111" : "000000");
		device.tap("tv_idfc_next");
		assertEquals("验证码错误", device.newToast());
		typeCode(code);
		device.tap("tv_idfc_next");
		device.type("et_snpw_login", "pass99");
		device.type("et_asnpw_login", "pass99");
		// Emptying the first field must disable the finish button, even though the confirm field
		// still holds a password.
		device.type("et_snpw_login", "");
		assertFalse(device.find("tv_snpwend_login").isEnabled());
		device.type("et_snpw_login", "pass9999");
		device.type("et_asnpw_login", "pass9999");
		assertTrue(device.find("tv_snpwend_login").isEnabled());
		device.tap("tv_snpwend_login");
		// Registering through `tv_student_login` must store `user_type` 1 on the server.
		assertEquals(1, serverUser(phone).user_type);
		// Compared by simple name, not by class literal.
		assertEquals("StudentFirstActivity", screen().getSimpleName());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		String phone = newPhone();
		freshPhone();
		register("tv_parent_login", phone, "old111");
		freshPhone();
		device.tap("tv_forgetpassword_login");
		device.type("et_telephone_rgs_login", phone);
		device.tap("tv_rgs_next_login");
		typeCode(smsCode(phone));
		device.tap("tv_idfc_next");
		device.type("et_snpw_login", "new222");
		device.type("et_asnpw_login", "new222");
		device.tap("tv_snpwend_login");
		// A reset ends on the login screen without logging in, so the old and new passwords can
		// both be tried by hand.
		assertEquals(LoginActivity.class, screen());
		login(phone, "old111");
		assertEquals("密码错误", device.newToast());
		login(phone, "new222");
		assertEquals(ConnectChildActivity.class, screen());
	}

	@Test
	public void helpDialogCallsTheHotline() {
		freshPhone();
		device.tap("tv_help_login");
		assertEquals("000 - 12345678", device.text("tv_exit_dialogcontent").getText().toString());
		device.tap("bt_exit_determine");
		// `handedOn` holds the intent the app handed on; confirming the dialog must produce a call
		// intent while the login screen stays in front.
		assertEquals(Intent.ACTION_CALL, device.handedOn.getAction());
		assertEquals(LoginActivity.class, screen());
	}

	@Test
	public void backTwiceQuits() {
		freshPhone();
		device.back();
		// The first back press only warns with a toast and keeps the activity, and the second one
		// finishes it.
		assertEquals("再按一次退出程序", device.newToast());
		assertTrue(device.current() != null);
		device.back();
		assertNull(device.current());
	}
}
