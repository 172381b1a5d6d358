/*
 * Produces study results end to end and checks them on the study tab (ll_postionthree). Students
 * and teachers are registered, a teacher assigns a task, and each student logs in on a fresh phone
 * to answer it. The expected strings use Device.describe's row format: the list's id name, the row
 * position, then each shown text followed by " |". The private helpers bundle the repeated login,
 * answer, practice and filter steps. They must run in the order shown, because each one leaves the
 * device on the screen that the next step taps.
 */
package com.selverel.uxue;

import static org.junit.Assert.assertEquals;

import com.selverel.uxue.activity.study.StudyStudentDetailsActivity;

import org.junit.Test;

/** The study situation of a class, of one of its students, a student's own and a parent's child's. */
public class StudyTest extends AppTest {

	/**
	 * Chapter, section and leaf titles of a textbook path, in the order assign and practice
	 * receive them.
	 */
	private static final String[] OPPOSITES = { "第一章 有理数", "1.1 正数和负数", "用正负数表示相反意义的量" };
	private static final String[] GRAMMAR = { "Unit 1 My name's Gina.", "Section A", "Grammar Focus" };

	@Test
	public void teacherSeesTheChosenClassBySubjectPerTaskAndKnowledgePoint() {
		String first = newStudent("育才中学", "八年级1班", null);
		String second = newStudent("育才中学", "八年级1班", null);
		String teacher = teacher("数学", "八年级1班", null);
		// The teacher also joins 八年级2班 with code 6666. That gives the class filter a class with no
		// task in it.
		device.tap("ll_postiontwo");
		device.tap("tv_right");
		joinClass("八年级2班", "6666");
		device.tap("ll_postionone");
		assign("相反意义的量", OPPOSITES, "八年级1班(班主任)", false, 0, 1);
		// Both students give B first and differ only in their second answer, so the averages below
		// combine one shared and one differing answer.
		answer(first, "数学", "相反意义的量", "B", "C");
		answer(second, "数学", "相反意义的量", "B", "A");
		freshPhone();
		login(teacher, "abc123");
		device.tap("ll_postionthree");
		assertShows("mListView[0]: 相反意义的量 | 平均得分率75% |");
		// Rotation recreates the activity from its saved state, and the same row must come back
		// afterwards.
		device.rotate();
		assertShows("mListView[0]: 相反意义的量 | 平均得分率75% |");
		filter("ll_class", "八年级2班", "数学");
		assertEquals("八年级2班", text("tv_classname"));
		assertShows("暂无数据");
		// The knowledge-point view (tv_Knowledge) is also empty for a class with no task.
		device.tap("tv_Knowledge");
		assertShows("暂无数据");
		filter("ll_class", "八年级1班", "数学");
		// The knowledge-point view stays selected across the filter, so the rows are now per
		// knowledge point rather than per task.
		assertShows("mListView[0]: 正数和负数 | 平均得分率75% |\n  mListView[1]: 有理数的运算 | 平均得分率50% |");
		// There is no English task in this class, so the English filter must show no data.
		filter("ll_class", "八年级1班", "英语");
		assertShows("暂无数据");
	}

	@Test
	public void teacherSeesOneStudentsResults() {
		String first = newStudent("育才中学", "八年级2班", "6666");
		String second = newStudent("育才中学", "八年级2班", "6666");
		String teacher = teacher("英语", "八年级2班", "6666");
		assign("代词和be动词", GRAMMAR, "八年级2班(班主任)", false, 0, 1);
		answer(first, "英语", "代词和be动词", "B", "C");
		answer(second, "英语", "代词和be动词", "B", "A");
		freshPhone();
		login(teacher, "abc123");
		device.tap("ll_postionthree");
		// tv_rightstudent switches to the per-student list. The tap then lands on the second shown
		// view reading exactly 暂无, and click passes it to the list row when that view takes no
		// clicks itself.
		device.tap("tv_rightstudent");
		device.tap("暂无", 1);
		assertEquals(StudyStudentDetailsActivity.class, screen());
		assertShows("mListView[0]: 代词和be动词 | 平均得分率50% |");
		device.tap("tv_Knowledge");
		// One student's task rate of 50% is broken down here into a knowledge point at 100% and
		// one at 0%.
		assertShows("mListView[0]: 代词 | 平均得分率100% |\n  mListView[1]: be动词 | 平均得分率0% |");
	}

	@Test
	public void studentSeesOwnTasksAndPracticesBySubject() {
		String student = newStudent("第一实验中学", "七年级1班", null);
		// The teacher's phone is not kept, because no later step logs in as this teacher.
		newTeacher(newPhone(), "数学", false);
		assign("学情作业", OPPOSITES, "七年级1班(班主任)", false, 0, 1);
		answer(student, "数学", "学情作业", "B", "A");
		// The practice helper expects to start on the 练习 tab, so that tab is opened first.
		device.tap("ll_postiontwo");
		practice("数学", "有理数练习", "C", "第一章 有理数", "1.1 正数和负数", "正数和负数的概念");
		practice("英语", "英语练习", "B", "Unit 1 My name's Gina.", "Section A", "Grammar Focus");
		device.tap("ll_postionthree");
		device.tap("ll_leftdown");
		device.tap("ll_leftdown");
		device.tap("英语");
		// No English task was assigned, so the task view is empty while the practice view holds
		// the English practice.
		assertShows("暂无数据");
		device.tap("tv_practice");
		assertShows("mListView[0]: 英语练习 | 得分率100% |");
		device.tap("ll_leftdown");
		device.tap("数学");
		// The practice view stays selected when the subject changes, so the math practice is shown
		// until tv_task switches back to tasks.
		assertShows("mListView[0]: 有理数练习 | 得分率100% |");
		device.tap("tv_task");
		assertShows("mListView[0]: 学情作业 | 得分率50% |");
	}

	@Test
	public void parentSeesTheChosenChildsTasksAndPracticesBySubject() {
		String first = newStudent("第一实验中学", "七年级1班", null);
		newTeacher(newPhone(), "数学", false);
		assign("亲子作业", OPPOSITES, "七年级1班(班主任)", false, 0, 1);
		answer(first, "数学", "亲子作业", "A", "C");
		// The second student has no class and is given only a practice, no task.
		String second = newStudent("育才中学", null, null);
		device.tap("ll_postiontwo");
		practice("数学", "有理数练习", "C", "第一章 有理数", "1.1 正数和负数", "正数和负数的概念");
		// The parent is linked to the first child, whose task appears on the study tab straight
		// away.
		newParent(newPhone(), "mum123", first);
		device.tap("ll_postionthree");
		assertShows("mListView[0]: 亲子作业 | 得分率50% |");
		device.tap("ll_postionfive");
		// From the mine tab, rl_minebaby and then iv_righttop open the linking screen that link
		// fills in for the second child.
		device.tap("rl_minebaby");
		device.tap("iv_righttop");
		link(second);
		device.tap("tv_left");
		device.tap("ll_postionthree");
		// The child is picked by its phone number, which the filter screen shows as visible text.
		filter("ll_leftdown", second, "数学");
		assertShows("暂无数据");
		device.tap("tv_practice");
		assertShows("mListView[0]: 有理数练习 | 得分率100% |");
		filter("ll_leftdown", second, "英语");
		assertShows("暂无数据");
	}

	/** A new teacher of 初中 subject (人教版) at 育才中学 who joined the class, on the 作业 tab; the phone. */
	private String teacher(String subject, String klass, String code) {
		// The phone is returned so that the test can log in as this teacher later. The code is
		// passed through to joinClass, and callers give either null or 6666.
		String phone = newPhone();
		registerTeacher(phone, subject, "育才中学");
		joinClass(klass, code);
		return phone;
	}

	/** The student logs in and answers the task of that subject, one key a page, and submits. */
	private void answer(String phone, String subject, String task, String... keys) {
		// Each answer begins on a fresh phone and logs in with abc123, so it only works for
		// students registered with that password.
		freshPhone();
		login(phone, "abc123");
		// The subject is chosen from the header filter so that the task with this name appears in
		// the list before submit taps it.
		device.tap("ll_leftdown");
		device.tap(subject);
		submit(task, keys);
	}

	/** From the 练习 tab, a practice of the first question of a leaf of 人教版 七年级上册, answered with the key. */
	private void practice(String subject, String name, String key, String chapter, String section, String leaf) {
		newPractice(subject, name, chapter, section, leaf);
		device.tap("ll_leftdown");
		device.tap(subject);
		submit(name, key);
	}

	/** Opens the filter screen from the header and confirms a class or child and a subject. */
	private void filter(String header, String choice, String subject) {
		// choice and subject are tapped by their visible text and must match it exactly. bt1
		// confirms the filter screen.
		device.tap(header);
		device.tap(choice);
		device.tap(subject);
		device.tap("bt1");
	}
}
