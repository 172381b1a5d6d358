/*
 * Follows homework from assignment to submission. A teacher made with newTeacher assigns a task
 * built from a textbook path. Students answer it on fresh phones. The results are checked on
 * screen and in the server's State, through its task list and its submission lookup by task and
 * user id. lastTask reads the newest task in State, so it must be called after the assign it
 * refers to and before any further task is made. names reads every adapter item, including rows
 * off screen, so that a task's absence from the list can be proved.
 */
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

/** Homework in use, by the teacher, the students and a parent. */
public class TaskTest extends AppTest {

	/**
	 * Chapter, section and leaf titles of the math and English textbook paths the tasks are built
	 * from.
	 */
	private static final String[] ALGEBRA = { "第一章 有理数", "1.1 正数和负数", "正数和负数的概念" };
	private static final String[] READING = { "Unit 1 My name's Gina.", "Section A", "Reading" };

	@Test
	public void teacherSeesTheTasksOfTheClassChosenInTheHeader() {
		newTeacher(newPhone(), "数学", true);
		assign("二班作业", ALGEBRA, "七年级2班(班主任)", false, 0);
		// The task goes to 七年级2班, yet the header still shows 七年级1班 with rl_moren visible until the
		// header is switched.
		assertEquals("七年级1班", text("tv_leftdown"));
		assertTrue(device.find("rl_moren").isShown());
		device.tap("ll_leftdown");
		device.tap("七年级2班(班主任)");
		assertEquals("七年级2班", text("tv_leftdown"));
		// text() returns the first shown view with that id, so this reads the name and status of
		// the first row.
		assertEquals("二班作业 进行中", text("tv_name") + " " + text("tv_satus"));
	}

	@Test
	public void notStartedTaskIsRevokedAndNoLongerAnswered() {
		String student = newStudent("第一实验中学", "七年级1班", null);
		newTeacher(newPhone(), "数学", false);
		// When assign is given true, the new task shows 未开始 (not started), which is what allows it
		// to be revoked.
		assign("明年的作业", ALGEBRA, "七年级1班(班主任)", true, 0);
		assertEquals("明年的作业 未开始", text("tv_name") + " " + text("tv_satus"));
		// windows() lists dialog roots before the activity's own window, so the dialog's text and
		// buttons are found first.
		device.tap("iv_cancel");
		assertEquals("是否撤销此次作业？", text("tv_exit_dialogcontent"));
		device.tap("bt_exit_determine");
		assertEquals("明年的作业 已撤销", text("tv_name") + " " + text("tv_satus"));
		// Revoking must be recorded on the server, not only shown in the list.
		assertTrue(lastTask().revoked);
		freshPhone();
		login(student, "abc123");
		// The student still sees the revoked task in the list, and tapping row 0 through item
		// still opens its details.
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
		// The second tv_answer view is read. find counts matches across all windows in tree order,
		// so index 1 means the second shown one.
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
		// Device.find only returns shown views, so the hidden answer section is reached with
		// findViewById and then checked with isShown.
		assertFalse(device.current().findViewById(R.id.ll_useranswer).isShown());
	}

	@Test
	public void studentSeesTasksBySubject() {
		String student = newStudent("第一实验中学", "七年级1班", null);
		String teacher = newPhone();
		newTeacher(teacher, "英语", false);
		assign("英语阅读", READING, "七年级1班(班主任)", false, 1);
		freshPhone();
		login(student, "abc123");
		// The student's default subject list must not hold the English task until 英语 is chosen in
		// the header.
		assertFalse(names().contains("英语阅读"));
		device.tap("ll_leftdown");
		device.tap("英语");
		assertEquals("英语", text("tv_leftdown"));
		// The 发布人 label ends with the teacher's phone number.
		assertEquals("英语 英语阅读 未开始 发布人:" + teacher, text("tv_subject") + " " + text("tv_name") + " "
				+ text("tv_satus") + " " + text("tv_teachername"));
	}

	@Test
	public void studentAnswersClozeAndSingleChoiceAndSubmits() {
		String student = newStudent("第一实验中学", "七年级1班", null);
		newTeacher(newPhone(), "英语", false);
		assign("完形填空练习", READING, "七年级1班(班主任)", false, 0, 1);
		freshPhone();
		login(student, "abc123");
		device.tap("ll_leftdown");
		device.tap("英语");
		device.tap("完形填空练习");
		// Each letter appears once per blank, so the index picks which blank each tap answers.
		// Together these taps make the stored answer ACBA.
		device.tap("A", 0);
		device.tap("C", 1);
		device.tap("B", 2);
		// A swipe of -200dp moves the pager to the next page, which holds the single-choice
		// question.
		device.swipe("subject_viewpage", -200);
		device.tap("B");
		device.tap("tv_righttext");
		// Submitting with one cloze blank still empty must be refused with a toast.
		assertEquals("请检查题目是否做完？", device.newToast());
		device.swipe("subject_viewpage", 200);
		device.tap("A", 3);
		device.tap("tv_righttext");
		// The first confirm is cancelled with btn_cancle and the second is accepted, so cancelling
		// must not submit.
		device.tap("btn_cancle");
		device.tap("tv_righttext");
		device.tap("bt_exit_determine");
		assertEquals(TaskStuParActivity.class, screen());
		assertEquals("完形填空练习 已提交", text("tv_name") + " " + text("tv_satus"));
		State.Submission s = State.get().submission(lastTask().task_id, serverUser(student).user_id);
		// Scored 10 out of 15 for cloze ACBA and single-choice B.
		assertEquals("ACBA B 10/15", s.answers.get(0).answer + " " + s.answers.get(1).answer + " " + s.score + "/" + s.total_score);
	}

	@Test
	public void studentAnswersAShortClozeBeforeALongerOne() {
		String student = newStudent("第一实验中学", "七年级1班", null);
		newTeacher(newPhone(), "英语", false);
		device.tap("tv_right");
		device.tap("tv_right");
		device.tap("七年级上册");
		for (String c : READING) {
			device.tap(c);
		}
		// A 900dp upward drag brings the second ll_check into view so find can reach it. The drag
		// back restores the list before the task is saved.
		device.drag("listview", -900);
		device.tap("ll_check", 1);
		device.drag("listview", 900);
		saveBasket("两篇完形", "btn_buzhi", 0);
		device.tap("七年级1班(班主任)");
		// The confirm button is found by its exact label, which includes the count (1).
		device.tap("确定(1)");
		device.type("et_psw", "两篇完形");
		device.tap("btn_sure");
		freshPhone();
		login(student, "abc123");
		device.tap("ll_leftdown");
		device.tap("英语");
		device.tap("两篇完形");
		// Only the current pager page counts as shown, so after the swipe the indices start again
		// at 0 on the second passage.
		device.tap("B", 0);
		device.tap("B", 1);
		device.tap("C", 2);
		device.swipe("subject_viewpage", -200);
		device.tap("A", 0);
		device.tap("C", 1);
		device.tap("B", 2);
		device.tap("A", 3);
		device.tap("tv_righttext");
		device.tap("bt_exit_determine");
		State.Submission s = State.get().submission(lastTask().task_id, serverUser(student).user_id);
		// Both passages are fully correct: BBC and ACBA score 20 out of 20.
		assertEquals("BBC ACBA 20/20", s.answers.get(0).answer + " " + s.answers.get(1).answer + " " + s.score + "/" + s.total_score);
	}

	@Test
	public void twoStudentsAnswerDifferentlyAndSeeTheirOwnAnswers() {
		String first = newStudent("第一实验中学", "七年级1班", null);
		String second = newStudent("第一实验中学", "七年级1班", null);
		newTeacher(newPhone(), "数学", false);
		assign("正负数", ALGEBRA, "七年级1班(班主任)", false, 0, 1);
		// The task is kept now because after the next assign, lastTask would return 正负数复习 instead.
		State.Task today = lastTask();
		assign("正负数复习", null, null, true);
		freshPhone();
		login(first, "abc123");
		// The first student answers C and CA, and the second answers B and A. The server scores
		// them 15 and 0.
		submit("正负数", "C", "CA");
		freshPhone();
		login(second, "abc123");
		submit("正负数", "B", "A");
		assertEquals(15, State.get().submission(today.task_id, serverUser(first).user_id).score);
		assertEquals(0, State.get().submission(today.task_id, serverUser(second).user_id).score);
		assertEquals("正负数复习 未开始", text("tv_name") + " " + text("tv_satus"));
		// The second row is the submitted 正负数, below the not-started review task.
		assertEquals("已提交", ((TextView) device.find("tv_satus", 1)).getText().toString());
		device.tap("正负数");
		device.tap("多选题");
		// The detail shows the correct answer AC beside the logged-in second student's own answer
		// A.
		assertEquals("AC A", text("tv_answerquestion") + " " + text("tv_useranswerquestion"));
	}

	@Test
	public void parentFollowsAChildsTasks() {
		String child = newStudent("第一实验中学", "七年级1班", null);
		newTeacher(newPhone(), "英语", false);
		assign("亲子阅读", READING, "七年级1班(班主任)", false, 1);
		newParent(newPhone(), "abc123", child);
		assertEquals("英语 亲子阅读 未开始", text("tv_subject") + " " + text("tv_name") + " " + text("tv_satus"));
		device.tap("亲子阅读");
		assertEquals(TaskDetailsActivity.class, screen());
		assertEquals("单选题", text("tv_questiontype"));
		// ll_left leaves the details screen. ll_leftdown then opens PracticeFilterActivity, where
		// a child and a subject are chosen.
		device.tap("ll_left");
		device.tap("ll_leftdown");
		assertEquals(PracticeFilterActivity.class, screen());
		device.tap(child);
		device.tap("数学");
		device.tap("bt1");
		// With math chosen, the English task must be absent from the whole adapter, not just from
		// the visible rows.
		assertFalse(names().contains("亲子阅读"));
		device.tap("ll_leftdown");
		device.tap("英语");
		device.tap("bt1");
		assertEquals("亲子阅读", text("tv_name"));
	}

	private State.Task lastTask() {
		// The newest task is the last element of State's task list.
		return State.get().tasks.get(State.get().tasks.size() - 1);
	}

	/** The names of the tasks the list holds. */
	private List<String> names() {
		// The adapter's count includes rows scrolled out of view, so every task is read.
		ListView list = (ListView) device.find("listview");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TaskNode) list.getAdapter().getItem(i)).getTask_name());
		}
		return names;
	}
}
