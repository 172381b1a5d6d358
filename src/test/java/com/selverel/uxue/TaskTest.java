package com.selverel.uxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.selverel.uxue.activity.practice.PracticeFilterActivity;
import com.selverel.uxue.activity.task.TaskDetailsActivity;
import com.selverel.uxue.activity.task.TaskStuParActivity;
import com.selverel.uxue.activity.task.TaskSubjectDetailsActivity;
import com.selverel.uxue.node.TaskNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import server.State;

/** T2–T4, C18, S2, S3, P3: homework in use, by the teacher, the students and a parent. */
public class TaskTest extends AppTest {

	private static final String[] ALGEBRA = { "第一章 有理数", "1.1 正数和负数", "正数和负数的概念" };
	private static final String[] READING = { "Unit 1 My name's Gina.", "Section A", "Reading" };

	@Test
	public void teacherSeesTheTasksOfTheClassChosenInTheHeader() {
		newTeacher(newPhone(), "数学", true);
		assign("二班作业", ALGEBRA, "七年级2班(班主任)", false, 0);
		assertEquals("七年级1班", text("tv_leftdown"));
		assertTrue(device.find("rl_moren").isShown());
		device.tap("ll_leftdown");
		device.tap("七年级2班(班主任)");
		assertEquals("七年级2班", text("tv_leftdown"));
		assertEquals("二班作业 进行中", text("tv_name") + " " + text("tv_satus"));
	}

	@Test
	public void notStartedTaskIsRevokedAndNoLongerAnswered() {
		String student = student();
		newTeacher(newPhone(), "数学", false);
		assign("明年的作业", ALGEBRA, "七年级1班(班主任)", true, 0);
		assertEquals("明年的作业 未开始", text("tv_name") + " " + text("tv_satus"));
		device.tap("iv_cancel");
		assertEquals("是否撤销此次作业？", text("tv_exit_dialogcontent"));
		device.tap("bt_exit_determine");
		assertEquals("明年的作业 已撤销", text("tv_name") + " " + text("tv_satus"));
		assertTrue(lastTask().revoked);
		freshPhone();
		login(student, "abc123");
		assertEquals("明年的作业 已撤销", text("tv_name") + " " + text("tv_satus"));
		device.item("listview", 0);
		assertEquals(TaskDetailsActivity.class, screen());
	}

	@Test
	public void teacherOpensTheQuestionsOfATaskAndOneInDetail() {
		newTeacher(newPhone(), "英语", false);
		assign("阅读", READING, "七年级1班(班主任)", false, 0, 1);
		device.tap("阅读");
		assertEquals(TaskDetailsActivity.class, screen());
		assertEquals("完形填空 中等 2、A.I B.Me C.My D.Mine", text("tv_questiontype") + " " + text("tv_quesdiff") + " "
				+ ((TextView) device.find("tv_answer", 1)).getText());
		assertTrue(device.find("iv_collection").isShown());
		device.tap("单选题");
		assertEquals(TaskSubjectDetailsActivity.class, screen());
		assertEquals("单选题/中等/— Nice to meet you, Gina. — ___/A/初次见面的问候用Nice to meet you, too.回答。",
				text("tv_questiontype") + "/" + text("tv_quesdiff") + "/" + text("tv_question") + "/"
						+ text("tv_answerquestion") + "/" + text("tv_answeranalysis"));
		assertEquals("A、Nice to meet you, too.", text("tv_answer"));
		assertEquals("记叙文完形", text("tv_answerknowleges"));
		assertFalse(device.current().findViewById(R.id.ll_useranswer).isShown());
	}

	@Test
	public void studentSeesTasksBySubject() {
		String student = student();
		String teacher = newPhone();
		newTeacher(teacher, "英语", false);
		assign("英语阅读", READING, "七年级1班(班主任)", false, 1);
		freshPhone();
		login(student, "abc123");
		assertFalse(names().contains("英语阅读"));
		device.tap("ll_leftdown");
		device.tap("英语");
		assertEquals("英语", text("tv_leftdown"));
		assertEquals("英语 英语阅读 未开始 发布人:" + teacher, text("tv_subject") + " " + text("tv_name") + " "
				+ text("tv_satus") + " " + text("tv_teachername"));
	}

	@Test
	public void studentAnswersClozeAndSingleChoiceAndSubmits() {
		String student = student();
		newTeacher(newPhone(), "英语", false);
		assign("完形填空练习", READING, "七年级1班(班主任)", false, 0, 1);
		freshPhone();
		login(student, "abc123");
		device.tap("ll_leftdown");
		device.tap("英语");
		device.tap("完形填空练习");
		device.tap("A", 0);
		device.tap("C", 1);
		device.tap("B", 2);
		device.swipe("subject_viewpage", -200);
		device.tap("B");
		device.tap("tv_righttext");
		assertEquals("请检查题目是否做完？", device.newToast());
		device.swipe("subject_viewpage", 200);
		device.tap("A", 3);
		device.tap("tv_righttext");
		device.tap("btn_cancle");
		device.tap("tv_righttext");
		device.tap("bt_exit_determine");
		assertEquals(TaskStuParActivity.class, screen());
		assertEquals("完形填空练习 已提交", text("tv_name") + " " + text("tv_satus"));
		State.Submission s = State.get().submission(lastTask().task_id, serverUser(student).user_id);
		assertEquals("ACBA B 10/15", s.answers.get(0).answer + " " + s.answers.get(1).answer + " " + s.score + "/" + s.total_score);
	}

	@Test
	public void twoStudentsAnswerDifferentlyAndSeeTheirOwnAnswers() {
		String first = student();
		String second = student();
		newTeacher(newPhone(), "数学", false);
		assign("正负数", ALGEBRA, "七年级1班(班主任)", false, 0, 1);
		State.Task today = lastTask();
		assign("正负数复习", null, null, true);
		answer(first, "C", "C", "A");
		answer(second, "B", "A");
		assertEquals(15, State.get().submission(today.task_id, serverUser(first).user_id).score);
		assertEquals(0, State.get().submission(today.task_id, serverUser(second).user_id).score);
		assertEquals("正负数复习 未开始", text("tv_name") + " " + text("tv_satus"));
		assertEquals("已提交", ((TextView) device.find("tv_satus", 1)).getText().toString());
		device.tap("正负数");
		device.tap("多选题");
		assertEquals("AC A", text("tv_answerquestion") + " " + text("tv_useranswerquestion"));
	}

	@Test
	public void parentFollowsAChildsTasks() {
		String child = student();
		newTeacher(newPhone(), "英语", false);
		assign("亲子阅读", READING, "七年级1班(班主任)", false, 1);
		freshPhone();
		register("tv_parent_login", newPhone(), "abc123");
		restart();
		device.type("et_username", child);
		device.type("et_pws", "abc123");
		device.tap("bt1");
		assertEquals("英语 亲子阅读 未开始", text("tv_subject") + " " + text("tv_name") + " " + text("tv_satus"));
		device.tap("亲子阅读");
		assertEquals(TaskDetailsActivity.class, screen());
		assertEquals("单选题", text("tv_questiontype"));
		device.tap("ll_left");
		device.tap("ll_leftdown");
		assertEquals(PracticeFilterActivity.class, screen());
		device.tap(child);
		device.tap("数学");
		device.tap("bt1");
		assertFalse(names().contains("亲子阅读"));
		device.tap("ll_leftdown");
		device.tap("英语");
		device.tap("bt1");
		assertEquals("亲子阅读", text("tv_name"));
	}

	private String text(String id) {
		return device.text(id).getText().toString();
	}

	/** A new student of 初中 at 第一实验中学 who joined 七年级1班, on the 作业 tab; the phone. */
	private String student() {
		String phone = newPhone();
		freshPhone();
		register("tv_student_login", phone, "abc123");
		device.tap("初中");
		device.tap("li_options");
		device.tap("第一实验中学");
		device.tap("tv_nextstep");
		device.tap("七年级1班");
		restart();
		return phone;
	}

	/**
	 * From the 作业 tab, a work of the rows of a chapter of 七年级上册 is assigned to one class, or with
	 * no chapter the box's newest work again, from today or later (a day of the wheel's last year).
	 */
	private void assign(String name, String[] chapter, String klass, boolean later, int... rows) {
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

	/** The student answers 正负数: the first page with a choice, the second with ticks; and submits. */
	private void answer(String phone, String choice, String... ticks) {
		freshPhone();
		login(phone, "abc123");
		device.tap("正负数");
		device.tap(choice);
		device.swipe("subject_viewpage", -200);
		for (String tick : ticks) {
			device.tap(tick);
		}
		device.tap("tv_righttext");
		device.tap("bt_exit_determine");
	}

	private State.Task lastTask() {
		return State.get().tasks.get(State.get().tasks.size() - 1);
	}

	/** The names of the tasks the list holds. */
	private List<String> names() {
		ListView list = (ListView) device.find("listview");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TaskNode) list.getAdapter().getItem(i)).getTask_name());
		}
		return names;
	}
}
