/*
 * Registers fresh accounts and walks them through the app's first-time screens, checking both what
 * the screen shows and what the server's State recorded. Choices are made by tapping visible
 * labels. A restart afterwards checks which activity each kind of account reopens on. The teacher
 * and student setups both finish on JoinClasssActivity. The parent case registers the child first,
 * so the child's account and password exist before the parent tries to link to it.
 */
package com.selverel.uxue;

import static org.junit.Assert.assertEquals;

import com.selverel.uxue.activity.classes.JoinClasssActivity;
import com.selverel.uxue.activity.identityselection.student.StudentFirstActivity;
import com.selverel.uxue.activity.identityselection.teacher.TeacherFirstActivity;
import com.selverel.uxue.activity.mine.ConnectChildActivity;
import com.selverel.uxue.activity.task.TaskStuParActivity;

import org.junit.Test;

import server.State;

/** A new teacher's and student's first-time setup, a parent linking a child. */
public class SetupTest extends AppTest {

	@Test
	public void teacherChoosesSectionSubjectVersionAndSchool() {
		String phone = newPhone();
		freshPhone();
		register("tv_teacher_login", phone, "abc123");
		assertEquals(TeacherFirstActivity.class, screen());
		// Device.tap looks for a view id first and falls back to the shown view whose text is
		// exactly the argument, so these taps pick the options by their labels.
		device.tap("初中");
		device.tap("数学");
		searchAgain("北", "北师", "北师大版");
		// Typing an empty string empties the search field and lets the screen settle before the
		// next option is tapped.
		device.type("et_Search", "");
		device.tap("人教版");
		device.tap("li_options");
		device.tap("第一实验中学");
		// The header's school name must already show the chosen school before the next step is
		// confirmed.
		assertEquals("第一实验中学", device.text("tv_changename").getText().toString());
		device.tap("tv_nextstep");
		assertEquals(JoinClasssActivity.class, screen());
		State.User teacher = serverUser(phone);
		// The four stored fields are joined with slashes, so one assertion checks them all and a
		// failure shows every value at once.
		assertEquals("2/2/1/1", teacher.section_code + "/" + teacher.subject_code + "/" + teacher.version_code + "/" + teacher.school_id);
		restart();
		assertEquals(JoinClasssActivity.class, screen());
	}

	@Test
	public void studentChoosesSectionAndSchool() {
		String phone = newPhone();
		freshPhone();
		register("tv_student_login", phone, "abc123");
		assertEquals(StudentFirstActivity.class, screen());
		device.tap("初中");
		device.tap("li_options");
		searchAgain("育", "育才", "育才中学");
		device.tap("育才中学");
		device.tap("tv_nextstep");
		assertEquals(JoinClasssActivity.class, screen());
		State.User student = serverUser(phone);
		assertEquals("2/2", student.section_code + "/" + student.school_id);
		restart();
		// A teacher restarted after setup goes back to JoinClasssActivity. A student restarted
		// after setup opens TaskStuParActivity instead.
		assertEquals(TaskStuParActivity.class, screen());
	}

	@Test
	public void parentLinksAChildByItsAccountAndPassword() {
		String child = newPhone();
		String parent = newPhone();
		freshPhone();
		register("tv_student_login", child, "kid123");
		freshPhone();
		register("tv_parent_login", parent, "mum123");
		restart();
		assertEquals(ConnectChildActivity.class, screen());
		// newToast returns only a toast shown since its previous call, so the empty-account toast
		// must come from this tap.
		device.tap("bt1");
		assertEquals("账号不能为空哦", device.newToast());
		device.type("et_username", child);
		// The password differs from the child's by its last character and must be refused before
		// the correct one is typed.
		device.type("et_pws", "kid124");
		device.tap("bt1");
		assertEquals("密码错误", device.newToast());
		device.type("et_pws", "kid123");
		device.tap("bt1");
		assertEquals(TaskStuParActivity.class, screen());
		// The newest link is the last element of State.get().links, and its student_id must be the
		// child's server user id.
		assertEquals(serverUser(child).user_id, State.get().links.get(State.get().links.size() - 1).student_id);
		restart();
		assertEquals(TaskStuParActivity.class, screen());
	}
}
