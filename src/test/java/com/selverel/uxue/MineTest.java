/*
 * Tests for the 我的 tab: each reaches it as a new student, teacher or parent and walks its screens
 * by tapping and typing into views named by their resource ids. Each test checks the text shown
 * and the server's `State` records. Several tests restart or log in again to show that a change
 * lasts beyond the screen that made it. Some tests also prepare the server's state or the device's
 * storage before the app reads it, such as the version code, a gallery picture or a filled image
 * cache.
 */
package com.selverel.uxue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.selverel.uxue.activity.login.LoginActivity;
import com.selverel.uxue.activity.login.LoginRegisterStep3Activity;
import com.selverel.uxue.activity.task.TaskActivity;
import com.selverel.uxue.activity.task.TaskStuParActivity;
import com.selverel.uxue.util.AsyncImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.State;

/** The 我的 tab and the screens it opens. */
public class MineTest extends AppTest {

	/** A new student of 初中 at 育才中学 on the 我的 tab; the phone. */
	private String studentAtMine() {
		String phone = newStudent("育才中学", null, null);
		// `ll_postionfive` is the tab button that the other tests in this file also use to return
		// to 我的.
		device.tap("ll_postionfive");
		return phone;
	}

	@Test
	public void teacherSeesTeachingInformation() {
		newTeacher(newPhone(), "数学", false);
		assertEquals(TaskActivity.class, screen());
		device.tap("ll_postionfive");
		assertEquals("教学信息", text("tv_1"));
		// The student-only row and the child row are both hidden for a teacher.
		assertEquals(View.GONE, device.current().findViewById(R.id.ll_student).getVisibility());
		assertEquals(View.GONE, device.current().findViewById(R.id.rl_minebaby).getVisibility());
		device.tap("rl_teachermess");
		assertEquals("教学信息", text("tv_title"));
		// The five fields are joined with single spaces, so one comparison checks all of them and
		// their order.
		assertEquals("第一实验中学 北京市海淀区 初中 数学 人教版", text("tv_schoolname") + " " + text("tv_area") + " "
				+ text("tv_studysection") + " " + text("tv_subject") + " " + text("tv_version"));
	}

	@Test
	public void realNameIsCheckedThenSaved() {
		String phone = studentAtMine();
		// A new account shows 暂无 as its name, and its account line is "ID：" followed by the phone
		// number.
		assertEquals("暂无", text("tv_namemine"));
		assertEquals("ID：" + phone, text("tv_account"));
		device.tap("rl_mine");
		device.tap("ll_name");
		assertEquals("真实姓名", text("tv_title"));
		assertEquals("请输入2-4个中文字的真实姓名", text("textView1"));
		device.tap("iv_delete");
		// Each row pairs an input with the toast it must produce: an empty name, one character,
		// five characters, and three characters with a space inside. The rule is the 2 to 4
		// Chinese characters that `textView1` names.
		String[][] refused = { { "", "请输入真实姓名" }, { "张", "请输入2-4个中文字" }, { "欧阳小明明", "请输入2-4个中文字" },
				{ "张 三", "输入格式有误，请重新输入" } };
		for (String[] r : refused) {
			device.type("et_changeinfo", r[0]);
			device.tap("iv_righttop");
			assertEquals(r[1], device.newToast());
		}
		device.type("et_changeinfo", "张三丰");
		device.tap("iv_righttop");
		// A valid name returns to the profile screen and is saved on the server at once; the
		// restart below shows that the tab reads it back.
		assertEquals("张三丰", text("tv_name"));
		assertEquals("张三丰", serverUser(phone).real_name);
		restart();
		device.tap("ll_postionfive");
		assertEquals("张三丰", text("tv_namemine"));
	}

	@Test
	public void genderAndBirthdayFromThePickers() {
		String phone = studentAtMine();
		device.tap("rl_mine");
		device.tap("ll_birth");
		device.tap("textView3");
		// Confirming the birthday picker without moving it must leave the gender unset, which the
		// server holds as -1.
		assertEquals(-1, serverUser(phone).gender);
		device.tap("ll_gener");
		// Dragging the wheel by 60 pixels moves it off its first item onto 男, which the server
		// stores as gender 0.
		device.drag("wv_babynamne", 60);
		device.tap("tv_sure");
		assertEquals("男", text("tv_gener"));
		device.tap("ll_birth");
		// Dragging the year wheel by 400 pixels must land on an earlier year, and only the first
		// four characters of the shown date are checked.
		device.drag("year", 400);
		device.tap("textView3");
		String birth = text("tv_birth");
		assertTrue(birth, Integer.parseInt(birth.substring(0, 4)) < Calendar.getInstance().get(Calendar.YEAR));
		State.User u = serverUser(phone);
		assertEquals(0, u.gender);
		// The server keeps the birthday as milliseconds in a string, and formatting it as
		// yyyy-MM-dd in the default time zone must give the shown date.
		assertEquals(birth, new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(u.birthday))));
		restart();
		device.tap("ll_postionfive");
		device.tap("rl_mine");
		assertEquals("男", text("tv_gener"));
		assertEquals(birth, text("tv_birth"));
		// After the restart the gender picker must open on the saved 男, so confirming it untouched
		// keeps gender 0.
		device.tap("ll_gener");
		device.tap("tv_sure");
		assertEquals("男", text("tv_gener"));
		assertEquals(0, serverUser(phone).gender);
	}

	@Test
	public void headPictureFromTheGalleryIsUploadedAndShown() throws Exception {
		// Writes a black 40×30 PNG into the public pictures directory before the app starts, so
		// the gallery pick can list it as "me.png".
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
		picture.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		String phone = studentAtMine();
		device.tap("rl_mine");
		device.tap("rl_headpic");
		device.tap("btn_pick_photo");
		device.tap("me.png");
		// The newest upload on the server is the one this pick produced, and its file name must
		// become the user's head file.
		State.Upload upload = State.get().uploads.get(State.get().uploads.size() - 1);
		assertEquals(upload.file_name, serverUser(phone).head_file);
		// The bytes uploaded must match the picked file exactly.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(Paths.get(upload.path)));
		device.back();
		ImageView head = (ImageView) device.find("iv_headpic");
		// The head image can appear after the page is left, so this polls up to 50 times at 0.1 s,
		// about 5 seconds, for a bitmap 40 pixels wide.
		for (int i = 0; i < 50 && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() != 40; i++) {
			device.waitSeconds(0.1);
		}
		assertEquals(40, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void newPhoneIsBoundWithItsSmsCode() {
		String phone = studentAtMine();
		String other = newPhone();
		device.tap("rl_accountsafe");
		device.tap("ll_bindphone");
		// The binding screen opens with the current number already filled in.
		assertEquals(phone, text("et_telephone_rgs_login"));
		// The rows are refused with their own toasts: the number already bound, an empty field,
		// and the new number without its first digit.
		String[][] refused = { { phone, "您已经绑定该手机号，请勿重新绑定" }, { "", "手机号为空，请重新输入" },
				{ other.substring(1), "手机号不全，请重新输入" } };
		for (String[] r : refused) {
			device.type("et_telephone_rgs_login", r[0]);
			device.tap("tv_rgs_next_login");
			assertEquals(r[1], device.newToast());
		}
		device.type("et_telephone_rgs_login", other);
		device.tap("tv_rgs_next_login");
		assertEquals(LoginRegisterStep3Activity.class, screen());
		// Tapping next with no code typed must ask for a 6-digit code before any code is checked.
		device.tap("tv_idfc_next");
		assertEquals("请输入6位验证码", device.newToast());
		typeCode(smsCode(other).equals("000000") ? "111111" : "000000");
		device.tap("tv_idfc_next");
		assertEquals("验证码错误", device.newToast());
		typeCode(smsCode(other));
		device.tap("tv_idfc_next");
		// A successful bind ends on the login screen with the new number filled in. The old number
		// no longer exists, and the unchanged password abc123 logs in with the new one.
		assertEquals(LoginActivity.class, screen());
		assertEquals(other, text("et_account_login"));
		login(phone, "abc123");
		assertEquals("用户不存在", device.newToast());
		login(other, "abc123");
		assertEquals(TaskStuParActivity.class, screen());
	}

	@Test
	public void passwordChangeChecksEachFieldThenLogsOut() {
		String phone = studentAtMine();
		device.tap("rl_accountsafe");
		device.tap("ll_changepsw");
		// Each row holds the old, new and confirm password and the toast it must produce. The rows
		// move from empty fields to lengths under 6, a space, a mismatch and finally a wrong old
		// password.
		String[][] refused = { { "", "", "", "请输入旧密码" }, { "abc123", "", "", "请输入新密码" },
				{ "abc123", "new456", "", "请确认新密码" }, { "abc12", "new456", "new456", "旧密码不能少于6位" },
				{ "abc123", "new45", "new456", "新密码不能少于6位" }, { "abc123", "new456", "new45", "确认新密码不能少于6位" },
				{ "abc123", "new 456", "new 456", "密码只能由字母、数字、下划线或减号组成" },
				{ "abc123", "new456", "new457", "两次输入的密码不一致，请重新输入" }, { "abc124", "new456", "new456", "原密码错误" } };
		for (String[] r : refused) {
			device.type("tv_oldpsw", r[0]);
			device.type("edit_newpwd", r[1]);
			device.type("edit_surenewpwd", r[2]);
			device.tap("iv_righttop");
			assertEquals(r[3], device.newToast());
		}
		// The loop's last row left "new456" in both new fields, so only the old password needs
		// retyping to get an accepted change.
		device.type("tv_oldpsw", "abc123");
		device.tap("iv_righttop");
		// A successful change logs the user out to the login screen, where only the new password
		// works.
		assertEquals(LoginActivity.class, screen());
		login(phone, "abc123");
		assertEquals("密码错误", device.newToast());
		login(phone, "new456");
		assertEquals(TaskStuParActivity.class, screen());
	}

	/** Sets the version code that the server's data holds and returns the one it held. */
	private static String serverVercode(String code) {
		// Returns the previous value so the caller can put it back.
		String old = State.get().version.get("vercode").getAsString();
		State.get().version.addProperty("vercode", code);
		return old;
	}

	@Test
	public void updateIsOfferedOnlyWhenTheServerHasANewerVersion() throws Exception {
		studentAtMine();
		device.tap("rl_abountus");
		assertEquals("V 1.0.1", text("tv_version"));
		device.tap("tv_checkupdate");
		assertEquals("已是最新版本！", device.newToast());
		device.back();
		// Sets the server's version code to the app's own version plus 1, so the check must offer
		// an update.
		String vercode = serverVercode("" + (UXueApplication.getInstance().getVersion() + 1));
		try {
			device.tap("rl_abountus");
			device.tap("tv_checkupdate");
		} finally {
			// Restores the server's version code even if a tap throws, so later tests see the
			// original value.
			serverVercode(vercode);
		}
		// The dialog is looked up after the finally block, because it stays open after the state
		// is restored.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("发现新版本,建议立即更新使用."));
	}

	@Test
	public void customerServiceIsCalled() {
		studentAtMine();
		device.tap("rl_abountus");
		device.tap("tv_kefuphone");
		assertEquals("010 - 00000000", text("tv_exit_dialogcontent"));
		device.tap("bt_exit_determine");
		assertEquals(Intent.ACTION_CALL, device.handedOn.getAction());
		// The tel URI carries the shown text exactly, spaces included.
		assertEquals("tel:010 - 00000000", device.handedOn.getData().toString());
	}

	@Test
	public void imageCacheIsCleared() throws Exception {
		File cache = StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), AsyncImageLoader.getInstance().CACHEDIR);
		// Writes 1 MiB (1,048,576 bytes) into the image loader's cache directory before the tab
		// opens, so the tab must show "1.00M".
		Files.write(new File(cache, "picture").toPath(), new byte[1024 * 1024]);
		studentAtMine();
		assertEquals("1.00M", text("tv_huancun"));
		device.tap("rl_mine_clearhuancun");
		assertEquals("清除完成.", device.newToast());
		assertEquals("0.00M", text("tv_huancun"));
		// Clearing must also empty the directory on disk, not only reset the shown size.
		assertEquals(0, cache.listFiles().length);
	}

	@Test
	public void logOutAsksThenLeavesTheAccount() {
		studentAtMine();
		device.tap("rl_mine_exit");
		assertEquals("您确定要退出登录?", text("tv_exit_dialogcontent"));
		device.tap("bt_exit_determine");
		assertEquals(LoginActivity.class, screen());
		// After a restart the app must still be logged out.
		restart();
		assertEquals(LoginActivity.class, screen());
	}

	@Test
	public void studentSeesTheLinkedParents() {
		String child = studentAtMine();
		String parent = newPhone();
		// `newParent` ends logged in as the parent linked to this child.
		newParent(parent, "mum123", child);
		assertEquals(TaskStuParActivity.class, screen());
		device.tap("ll_postionfive");
		device.tap("rl_mine");
		device.tap("ll_gener");
		// Confirming the parent's gender picker without moving it saves 女, which the child sees
		// below.
		device.tap("tv_sure");
		// Logs back in as the child to view the linked parents from the student's side.
		freshPhone();
		login(child, "abc123");
		device.tap("ll_postionfive");
		assertEquals("学籍信息", text("tv_1"));
		device.tap("rl_mineparent");
		// The parent never set a real name, and the row's name field shows the parent's phone
		// number.
		assertEquals(parent, text("tv_name"));
		assertEquals("性别: 女", text("tv_phone"));
	}

	@Test
	public void parentUnlinksAChildAndResetsItsPassword() {
		String first = newPhone();
		String second = newPhone();
		String parent = newPhone();
		freshPhone();
		// Two students are registered, but the parent is linked only to the first; the second is
		// linked from the parent's screen below.
		register("tv_student_login", first, "abc123");
		freshPhone();
		register("tv_student_login", second, "abc123");
		newParent(parent, "mum123", first);
		assertEquals(TaskStuParActivity.class, screen());
		device.tap("ll_postionfive");
		assertEquals(View.GONE, device.current().findViewById(R.id.ll_student).getVisibility());
		device.tap("rl_minebaby");
		assertFalse(device.find("tv3").isClickable());
		device.tap("iv_righttop");
		link(second);
		// The newly linked child never picked a gender, so 暂无 is shown.
		assertEquals("性别: 暂无", text("tv2"));
		device.tap("取消关联");
		assertEquals("您确定要取消关联？", text("tv_exit_dialogcontent"));
		device.tap("bt_exit_determine");
		// After confirming, the server holds one child for this parent, and the list's first row
		// shows the second student.
		assertEquals(second, text("tv1"));
		assertFalse(device.find("tv3").isClickable());
		assertEquals(1, State.get().children(serverUser(parent).user_id).size());
		device.tap("重置密码");
		// Resetting sets the child's password to 123456, and the second student then logs in with
		// it.
		assertEquals("重置成功,重置密码为123456", device.newToast());
		freshPhone();
		login(second, "123456");
		assertEquals("StudentFirstActivity", screen().getSimpleName());
	}
}
