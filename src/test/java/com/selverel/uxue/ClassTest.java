/*
 * Drives the app through the class screens as a teacher or a student and checks each step against
 * both the shown views and the server's State. The assertions tie server class 101 to 七年级1班, 102
 * to 七年级2班 and 301 to 三年级1班 of 阳光小学. Each test registers fresh users with the inherited helpers,
 * which leave the app on JoinClasssActivity, then taps a class there to join it.
 * studentThenTeacherJoinClass1 and openClassMenu chain those steps, and rows reads a ListView's
 * adapter count. Server state outlives a test, so a change to a shared class is undone in a
 * finally block.
 */
package com.selverel.uxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selverel.uxue.activity.classes.ClassActivity;
import com.selverel.uxue.activity.classes.ClassDetailsActivity;
import com.selverel.uxue.activity.classes.ClassSetActivity;
import com.selverel.uxue.activity.classes.JoinClasssActivity;
import com.selverel.uxue.activity.mine.StudentMineClassActivity;
import com.selverel.uxue.activity.task.TaskActivity;
import com.selverel.uxue.activity.task.TaskStuParActivity;

import org.junit.Test;

import server.State;

/** Classes, joining, adding students, class settings, quitting, a student's classes. */
public class ClassTest extends AppTest {

	@Test
	public void teacherSeesHisClassesAndTheirTeachersAndStudents() {
		// The student joins before the teacher, so the teacher's class already has a student when
		// its details open.
		String student = studentThenTeacherJoinClass1();
		assertShows("tv_leftdown: 七年级1班\n  tv_title: 作业\n  tv_right: 作业箱\n  暂无作业");
		device.tap("班级");
		// A new teacher has joined one class, so the 班级 tab lists exactly one row.
		assertEquals(1, rows("listview"));
		device.tap("七年级1班 (班主任)");
		assertEquals("七年级1班", device.text("tv_title").getText().toString());
		// The teacher count is paired with classUsers(101, 2) and the student count with
		// classUsers(101, 1), so the labels follow the server's members, not a fixed number.
		assertEquals("教师(" + State.get().classUsers(101, 2).size() + ")", device.text("tv_teacnumber").getText().toString());
		assertEquals("学生(" + State.get().classUsers(101, 1).size() + ")", device.text("tv_stucnumber").getText().toString());
		assertNotNull(State.get().member(101, serverUser(student).user_id));
	}

	@Test
	public void studentAndTeacherJoinByTheClassJoinType() {
		String student = newPhone();
		registerStudent(student, "第一实验中学");
		assertEquals(JoinClasssActivity.class, screen());
		device.tap("七年级3班");
		// 七年级3班 refuses joins outright, while 七年级2班 asks for a code.
		assertEquals("此班级不允许加入哦", device.newToast());
		// An empty code is not null, so joinClass types it and confirms, which gives the "enter a
		// code" toast rather than the wrong-code one.
		joinClass("七年级2班", "");
		assertEquals("请输入班级口令", device.newToast());
		joinClass("七年级2班", "1234");
		assertEquals("您输入的班级口令不正确哦", device.newToast());
		device.tap("七年级1班");
		assertEquals(TaskStuParActivity.class, screen());
		// Joining 七年级1班 stores its server id, 101, as the logged-in user's classId.
		assertEquals("101", UXueApplication.getInstance().getUserNode().classId);
		registerTeacher(newPhone(), "数学", "第一实验中学");
		assertEquals(JoinClasssActivity.class, screen());
		device.tap("七年级1班");
		device.tap("班级");
		device.tap("tv_right");
		device.tap("search_view");
		device.type("txt_search", "2班");
		// Submitting the search is what filters the join list down to the classes matching 2班.
		device.enter("txt_search");
		assertEquals(1 + 1, rows("listview"));
		joinClass("七年级2班", "8888");
		assertEquals(ClassActivity.class, screen());
		assertEquals(2, rows("listview"));
		device.tap("tv_right");
		device.tap("七年级1班");
		// The teacher already belongs to 七年级1班, so tapping it again only shows the duplicate-join
		// toast.
		assertEquals("不能重复加入班级", device.newToast());
		restart();
		assertEquals(TaskActivity.class, screen());
		// The restart reloads the user, who must now hold both classes.
		assertEquals(2, UXueApplication.getInstance().getUserNode().classes.size());
	}

	@Test
	public void teacherAddsSeveralStudentsOfHisSchool() {
		String first = newPhone();
		String second = newPhone();
		registerStudent(first, "第一实验中学");
		assertEquals(JoinClasssActivity.class, screen());
		registerStudent(second, "第一实验中学");
		assertEquals(JoinClasssActivity.class, screen());
		registerTeacher(newPhone(), "数学", "第一实验中学");
		assertEquals(JoinClasssActivity.class, screen());
		device.tap("七年级1班");
		openClassMenu("七年级1班 (班主任)", "ll_addstudent");
		device.tap("tv_right");
		// Confirming with nothing ticked only shows a toast and stays on the chooser.
		assertEquals("还未选择学生!", device.newToast());
		device.tap("iv_choosesure");
		device.tap(first);
		// One tick from the checkbox and one from the row showing the first student's phone bring
		// the button to 确定(2).
		assertEquals("确定(2)", device.text("tv_right").getText().toString());
		device.tap("tv_right");
		assertEquals(ClassDetailsActivity.class, screen());
		assertNotNull(State.get().member(101, serverUser(first).user_id));
		assertNotNull(State.get().member(101, serverUser(second).user_id));
		assertEquals("学生(" + State.get().classUsers(101, 1).size() + ")", device.text("tv_stucnumber").getText().toString());
	}

	@Test
	public void teacherKeepsAStudentTickedBeforeASearch() {
		String first = newPhone();
		String second = newPhone();
		registerStudent(first, "第一实验中学");
		registerStudent(second, "第一实验中学");
		// Real names are set straight on the server users so that the chooser rows can be searched
		// by name.
		serverUser(first).real_name = "林小一";
		serverUser(second).real_name = "林小二";
		registerTeacher(newPhone(), "数学", "第一实验中学");
		device.tap("七年级1班");
		openClassMenu("七年级1班 (班主任)", "ll_addstudent");
		device.tap("林小一");
		device.type("txt_search", "林小一");
		// The tick given before the search must survive the list being filtered down to that
		// student.
		assertTrue(((CheckBox) device.find("iv_choosesure")).isChecked());
		device.type("txt_search", "林小二");
		device.tap("iv_choosesure");
		// The count of 2 shows that the first tick was kept while the list showed only the second
		// student.
		assertEquals("确定(2)", text("tv_right"));
		device.tap("tv_right");
		assertNotNull(State.get().member(101, serverUser(first).user_id));
		assertNotNull(State.get().member(101, serverUser(second).user_id));
	}

	@Test
	public void teacherSetsAClassCodeThatTheNextJoinAsksFor() {
		// Class 301 is looked up before the try so that the finally block can restore it even if a
		// step fails.
		State.Clazz clazz = State.get().clazz(301);
		try {
			registerTeacher(newPhone(), "数学", "阳光小学");
			assertEquals(JoinClasssActivity.class, screen());
			device.tap("三年级1班");
			openClassMenu("三年级1班 (班主任)", "ll_sett");
			device.tap("rl_userpsw");
			device.tap("rl_commit");
			assertEquals("班级口令不能为空哦", device.newToast());
			device.type("et_psw", "5678");
			device.tap("rl_commit");
			assertEquals("修改成功", device.newToast());
			// Saving a code switches the class to join type 2 and stores the code typed, 5678.
			assertEquals(2 + "/5678", clazz.join_type + "/" + clazz.verify_code);
			registerStudent(newPhone(), "阳光小学");
			assertEquals(JoinClasssActivity.class, screen());
			// 8888 opens 七年级2班 elsewhere but not this class, which now accepts only 5678.
			joinClass("三年级1班", "8888");
			assertEquals("您输入的班级口令不正确哦", device.newToast());
			joinClass("三年级1班", "5678");
			assertEquals(TaskStuParActivity.class, screen());
		} finally {
			// Join type 1 with an empty code lets later tests join 三年级1班 without a code.
			clazz.join_type = 1;
			clazz.verify_code = "";
		}
	}

	@Test
	public void teacherQuitsAClassOnlyWhenHeHasAnother() {
		String teacher = newPhone();
		registerTeacher(teacher, "数学", "第一实验中学");
		assertEquals(JoinClasssActivity.class, screen());
		device.tap("七年级1班");
		openClassMenu("七年级1班 (班主任)", "ll_sett");
		// With only one class, the settings screen hides the quit action.
		assertEquals(View.GONE, device.current().findViewById(R.id.tv_right).getVisibility());
		// Two backs return to the class list, whose tv_right opens the classes to join.
		device.tap("ll_left");
		device.tap("ll_left");
		device.tap("tv_right");
		joinClass("七年级2班", "8888");
		openClassMenu("七年级2班 (班主任)", "ll_sett");
		device.tap("tv_right");
		// With a second class, quitting it is offered and confirmed; the list drops to one row and
		// the server membership of 102 goes.
		device.tap("bt_exit_determine");
		assertEquals(ClassActivity.class, screen());
		assertEquals(1, rows("listview"));
		assertNull(State.get().member(102, serverUser(teacher).user_id));
	}

	@Test
	public void studentSeesTheClassATeacherAddedAndQuitsOneOfTwo() {
		String student = studentThenTeacherJoinClass1();
		device.tap("班级");
		device.tap("tv_right");
		joinClass("七年级2班", "8888");
		openClassMenu("七年级2班 (班主任)", "ll_addstudent");
		// The teacher's student chooser lists the student by phone, and tapping it ticks that
		// student for 七年级2班.
		device.tap(student);
		device.tap("tv_right");
		// A fresh phone clears the teacher's session so that the student can log in and see both
		// classes the server now holds.
		freshPhone();
		login(student, "abc123");
		device.tap("我的");
		device.tap("rl_mine");
		device.tap("ll_gener");
		device.tap("tv_sure");
		device.tap("ll_left");
		device.tap("rl_mineclass");
		assertEquals(StudentMineClassActivity.class, screen());
		assertEquals(2, rows("listview"));
		device.tap("七年级2班 (班主任)");
		assertEquals("教师(" + State.get().classUsers(102, 2).size() + ")", device.text("tv_teacnumber").getText().toString());
		// Dragging the student list up brings the student's own row, with its 性别 line, into view.
		device.drag("listviewStu", -900);
		assertShows("性别: 女");
		// Quitting asks for confirmation; after it the student's list shrinks to one class and the
		// server drops the membership in 102.
		device.tap("退出");
		assertEquals("您确定要退出该班级?", device.text("tv_exit_dialogcontent").getText().toString());
		device.tap("bt_exit_determine");
		assertEquals(StudentMineClassActivity.class, screen());
		assertEquals(1, rows("listview"));
		assertNull(State.get().member(102, serverUser(student).user_id));
		device.tap("七年级1班 (班主任)");
		// For a student the class details show no text on tv_right.
		assertEquals("", device.text("tv_right").getText().toString());
	}

	/** From the 班级 tab, opens a class and one entry of its menu. */
	/** A new student, then a new teacher of 第一实验中学 join 七年级1班; the teacher is on the 作业 tab. The student's phone. */
	private String studentThenTeacherJoinClass1() {
		String student = newPhone();
		registerStudent(student, "第一实验中学");
		assertEquals(JoinClasssActivity.class, screen());
		device.tap("七年级1班");
		registerTeacher(newPhone(), "数学", "第一实验中学");
		assertEquals(JoinClasssActivity.class, screen());
		device.tap("七年级1班");
		return student;
	}

	private void openClassMenu(String row, String entry) {
		device.tap("班级");
		device.tap(row);
		device.tap("iv_righttop");
		device.tap(entry);
	}

	/**
	 * The adapter's count is used, so it counts the list's data rows and not the views laid out on
	 * screen.
	 */
	private int rows(String list) {
		return ((ListView) device.find(list)).getAdapter().getCount();
	}
}
