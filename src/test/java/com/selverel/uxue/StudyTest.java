package com.selverel.uxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selverel.uxue.activity.study.StudyStudentDetailsActivity;

import org.junit.Test;

/** T21, T22, S11, P5: the study situation of a class, of one of its students, a student's own and a parent's child's. */
public class StudyTest extends AppTest {

	private static final String[] OPPOSITES = { "第一章 有理数", "1.1 正数和负数", "用正负数表示相反意义的量" };

	@Test
	public void teacherSeesTheChosenClassBySubjectPerTaskAndKnowledgePoint() {
		String first = student("育才中学", "八年级1班", null);
		String second = student("育才中学", "八年级1班", null);
		String teacher = teacher("数学", "八年级1班", null);
		device.tap("ll_postiontwo");
		device.tap("tv_right");
		join("八年级2班", "6666");
		device.tap("ll_postionone");
		assign("相反意义的量", "八年级1班", OPPOSITES);
		answer(first, "数学", "相反意义的量", "B", "C");
		answer(second, "数学", "相反意义的量", "B", "A");
		freshPhone();
		login(teacher, "abc123");
		device.tap("ll_postionthree");
		assertShows("mListView[0]: 相反意义的量 | 平均得分率75% |");
		filter("ll_class", "八年级2班", "数学");
		assertEquals("八年级2班", device.text("tv_classname").getText().toString());
		assertShows("暂无数据");
		device.tap("tv_Knowledge");
		assertShows("暂无数据");
		filter("ll_class", "八年级1班", "数学");
		assertShows("mListView[0]: 正数和负数 | 平均得分率75% |\n  mListView[1]: 有理数的运算 | 平均得分率50% |");
		filter("ll_class", "八年级1班", "英语");
		assertShows("暂无数据");
	}

	@Test
	public void teacherSeesOneStudentsResults() {
		String first = student("育才中学", "八年级2班", "6666");
		String second = student("育才中学", "八年级2班", "6666");
		String teacher = teacher("英语", "八年级2班", "6666");
		assign("代词和be动词", "八年级2班", "Unit 1 My name's Gina.", "Section A", "Grammar Focus");
		answer(first, "英语", "代词和be动词", "B", "C");
		answer(second, "英语", "代词和be动词", "B", "A");
		freshPhone();
		login(teacher, "abc123");
		device.tap("ll_postionthree");
		device.tap("tv_rightstudent");
		device.tap("暂无", 1);
		assertEquals(StudyStudentDetailsActivity.class, screen());
		assertShows("mListView[0]: 代词和be动词 | 平均得分率50% |");
		device.tap("tv_Knowledge");
		assertShows("mListView[0]: 代词 | 平均得分率100% |\n  mListView[1]: be动词 | 平均得分率0% |");
	}

	@Test
	public void studentSeesOwnTasksAndPracticesBySubject() {
		String student = student("第一实验中学", "七年级1班", null);
		newTeacher(newPhone(), "数学", false);
		assign("学情作业", "七年级1班", OPPOSITES);
		answer(student, "数学", "学情作业", "B", "A");
		device.tap("ll_postiontwo");
		practice("数学", "有理数练习", "C", "第一章 有理数", "1.1 正数和负数", "正数和负数的概念");
		practice("英语", "英语练习", "B", "Unit 1 My name's Gina.", "Section A", "Grammar Focus");
		device.tap("ll_postionthree");
		device.tap("ll_leftdown");
		device.tap("ll_leftdown");
		device.tap("英语");
		assertShows("暂无数据");
		device.tap("tv_practice");
		assertShows("mListView[0]: 英语练习 | 得分率100% |");
		device.tap("ll_leftdown");
		device.tap("数学");
		assertShows("mListView[0]: 有理数练习 | 得分率100% |");
		device.tap("tv_task");
		assertShows("mListView[0]: 学情作业 | 得分率50% |");
	}

	@Test
	public void parentSeesTheChosenChildsTasksAndPracticesBySubject() {
		String first = student("第一实验中学", "七年级1班", null);
		newTeacher(newPhone(), "数学", false);
		assign("亲子作业", "七年级1班", OPPOSITES);
		answer(first, "数学", "亲子作业", "A", "C");
		String second = student("育才中学", null, null);
		device.tap("ll_postiontwo");
		practice("数学", "有理数练习", "C", "第一章 有理数", "1.1 正数和负数", "正数和负数的概念");
		freshPhone();
		register("tv_parent_login", newPhone(), "mum123");
		restart();
		link(first);
		device.tap("ll_postionthree");
		assertShows("mListView[0]: 亲子作业 | 得分率50% |");
		device.tap("ll_postionfive");
		device.tap("rl_minebaby");
		device.tap("iv_righttop");
		link(second);
		device.tap("tv_left");
		device.tap("ll_postionthree");
		filter("ll_leftdown", second, "数学");
		assertShows("暂无数据");
		device.tap("tv_practice");
		assertShows("mListView[0]: 有理数练习 | 得分率100% |");
		filter("ll_leftdown", second, "英语");
		assertShows("暂无数据");
	}

	/** A new student of 初中 at the school who joined the class (with its code) or none, on the 作业 tab; the phone. */
	private String student(String school, String klass, String code) {
		String phone = newPhone();
		freshPhone();
		register("tv_student_login", phone, "abc123");
		device.tap("初中");
		device.tap("li_options");
		device.tap(school);
		device.tap("tv_nextstep");
		if (klass != null) {
			join(klass, code);
		}
		restart();
		return phone;
	}

	/** A new teacher of 初中 subject (人教版) at 育才中学 who joined the class, on the 作业 tab; the phone. */
	private String teacher(String subject, String klass, String code) {
		String phone = newPhone();
		freshPhone();
		register("tv_teacher_login", phone, "abc123");
		device.tap("初中");
		device.tap(subject);
		device.tap("人教版");
		device.tap("li_options");
		device.tap("育才中学");
		device.tap("tv_nextstep");
		join(klass, code);
		return phone;
	}

	private void join(String klass, String code) {
		device.tap(klass);
		if (code != null) {
			device.type("et_psw", code);
			device.tap("bt_exit_determine");
		}
	}

	/** From the 作业 tab, the first two questions of a leaf of 七年级上册 are assigned to the class from today. */
	private void assign(String name, String klass, String... chapter) {
		device.tap("tv_right");
		device.tap("tv_right");
		device.tap("七年级上册");
		for (String c : chapter) {
			device.tap(c);
		}
		saveBasket(name, "btn_buzhi", 0, 1);
		device.tap(klass + "(班主任)");
		device.tap("确定(1)");
		device.type("et_psw", name);
		device.tap("btn_sure");
	}

	/** The student logs in and answers the task of that subject, one key a page, and submits. */
	private void answer(String phone, String subject, String task, String... keys) {
		freshPhone();
		login(phone, "abc123");
		device.tap("ll_leftdown");
		device.tap(subject);
		device.tap(task);
		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				device.swipe("subject_viewpage", -300);
			}
			device.tap(keys[i]);
		}
		device.tap("tv_righttext");
		device.tap("bt_exit_determine");
	}

	/** From the 练习 tab, a practice of the first question of a leaf of 人教版 七年级上册, answered with the key. */
	private void practice(String subject, String name, String key, String... chapter) {
		device.tap("iv_post");
		device.tap(subject);
		device.tap("人教版");
		device.tap("七年级上册");
		for (String c : chapter) {
			device.tap(c);
		}
		device.tap("ll_check");
		device.tap("iv_questioncar");
		device.type("tv_name", name);
		device.tap("tv_finish");
		device.tap("ll_leftdown");
		device.tap(subject);
		device.tap(name);
		device.tap(key);
		device.tap("tv_righttext");
		device.tap("bt_exit_determine");
	}

	/** The parent links a child, whose password is abc123. */
	private void link(String child) {
		device.type("et_username", child);
		device.type("et_pws", "abc123");
		device.tap("bt1");
	}

	/** Opens the filter screen from the header and confirms a class or child and a subject. */
	private void filter(String header, String choice, String subject) {
		device.tap(header);
		device.tap(choice);
		device.tap(subject);
		device.tap("bt1");
	}

	private void assertShows(String line) {
		String screen = device.describe();
		assertTrue(screen, screen.contains(line));
	}
}
