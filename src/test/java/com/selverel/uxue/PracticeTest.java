/*
 * Tests for practices, created from ticked textbook questions, answered and reported. Each test
 * makes a new student through `student()` and starts on the 练习 tab. Most tests build practices
 * with the shared `newPractice` and `submit` helpers and read the result back from the server's
 * `State` through `last()`. The last two tests also work from the server's side: one as a parent
 * linked to the child, the other by adding practices straight into `State`.
 */
package com.selverel.uxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.selverel.uxue.action.QuestionBenDiSaveAction;
import com.selverel.uxue.activity.practice.AnswerQuestionsDataActivity;
import com.selverel.uxue.activity.practice.PracticeParentActivity;
import com.selverel.uxue.activity.practice.StudentPracticeRecordActivity;
import com.selverel.uxue.activity.task.ReportPersonalAskDetailsActivity;
import com.selverel.uxue.activity.task.TaskDetailsActivity;

import java.util.Arrays;

import org.junit.Test;

import server.State;

/** A student's practices from textbook questions, answered and reported; a parent following them. */
public class PracticeTest extends AppTest {

	@Test
	public void practicesAreListedBySubject() {
		student();
		newPractice("数学", "有理数练习", "第一章 有理数", "1.1 正数和负数", "正数和负数的概念");
		newPractice("英语", "英语练习", "Unit 1 My name's Gina.", "Section A", "Grammar Focus");
		// The subject filter starts on 数学, so only the maths practice is listed until the filter
		// changes.
		assertEquals("数学", text("tv_leftdown"));
		assertShows("mListView[0]: 初中数学 | 有理数练习 |");
		assertFalse(device.describe().contains("英语练习"));
		device.tap("ll_leftdown");
		device.tap("英语");
		assertShows("mListView[0]: 初中英语 | 英语练习 |");
		assertFalse(device.describe().contains("有理数练习"));
		device.tap("ll_leftdown");
		device.tap("物理");
		// A subject with no practices shows the empty-list text instead of rows.
		assertShows("暂无练习");
	}

	@Test
	public void practiceIsCreatedFromTickedTextbookQuestions() {
		State.User student = student();
		device.tap("iv_post");
		device.tap("数学");
		searchAgain("北", "北师", "北师大版");
		device.type("et_Search", "人");
		device.tap("人教版");
		device.tap("七年级上册");
		device.tap("第一章 有理数");
		device.tap("1.1 正数和负数");
		device.tap("iv_questioncar");
		device.tap("tv_finish");
		// Finishing with an empty basket is refused with a toast.
		assertEquals("还未选择题目!", device.newToast());
		device.tap("ll_left");
		device.tap("正数和负数的概念");
		device.tap("ll_check");
		// Ticking the one question sets the basket count to 1.
		assertEquals("1", text("tv_numbermain"));
		device.tap("iv_questioncar");
		assertEquals("共1题", text("tv_questionnumber"));
		device.type("tv_name", "负数练习");
		device.tap("tv_finish");
		assertEquals(StudentPracticeRecordActivity.class, screen());
		assertShows("mListView[0]: 初中数学 | 负数练习 |");
		State.Practice p = last();
		// Five server fields are packed into one slash-joined string, so a failure shows all of
		// them together.
		assertEquals(student.user_id + "/负数练习/2/2/1", p.student_id + "/" + p.practice_name + "/" + p.section_code + "/"
				+ p.subject_code + "/" + p.status);
		assertEquals(Arrays.asList(1), p.question_ids);
		// After the practice is saved, the locally kept question list for this student under key
		// "2" is gone.
		assertNull(QuestionBenDiSaveAction.getInstance().getQuestionLists("" + student.user_id, "2"));
	}

	@Test
	public void practiceIsAnsweredAndScoredByTheServer() {
		State.User student = student();
		newPractice("数学", "有理数练习", "第一章 有理数", "1.1 正数和负数", "正数和负数的概念", "用正负数表示相反意义的量");
		device.tap("有理数练习");
		assertEquals(AnswerQuestionsDataActivity.class, screen());
		device.tap("C");
		device.tap("tv_righttext");
		// Submitting with only the first of two questions answered is refused.
		assertEquals("请检查题目是否做完？", device.newToast());
		// A swipe of -300 pixels pages forward to the second question, shown as 2/2.
		device.swipe("subject_viewpage", -300);
		assertShows("tv_postion: 2/2");
		device.tap("A");
		device.tap("tv_righttext");
		device.tap("bt_exit_determine");
		assertEquals(StudentPracticeRecordActivity.class, screen());
		State.Practice p = last();
		// The first answer C is right and the second A is wrong, giving 5 of 10 points and the
		// level 不及格.
		assertEquals("2/5/10/不及格", p.status + "/" + p.score + "/" + p.total_score + "/" + p.level);
		assertEquals("C/A", p.answers.get(0).answer + "/" + p.answers.get(1).answer);
		// The wrong answer is recorded on the server as question 4 with answer A.
		State.Wrong wrong = State.get().wrongQuestions.get(State.get().wrongQuestions.size() - 1);
		assertEquals(student.user_id + "/4/A", wrong.user_id + "/" + wrong.question_id + "/" + wrong.answer);
	}

	@Test
	public void donePracticeShowsTheAnswersAndAReportOfThem() {
		student();
		newPractice("数学", "有理数练习", "第一章 有理数", "1.1 正数和负数", "正数和负数的概念", "用正负数表示相反意义的量");
		submit("有理数练习", "C", "A");
		device.tap("有理数练习");
		assertEquals(TaskDetailsActivity.class, screen());
		device.tap("如果收入100元记作+100元，那么支出50元记作（ ）");
		// The second question shows the student's A beside the correct B.
		assertEquals("A/B", text("tv_useranswerquestion") + "/" + text("tv_answerquestion"));
		device.tap("ll_left");
		device.back();
		device.tap("iv_report");
		assertEquals("成绩:  5/10 等级:  不及格", text("tv_score") + " " + text("tv_gride"));
		// Per question the rates are 100% and 0%, and the one knowledge point covering both gets 5
		// of 10, or 50%.
		assertShows("mListView[0]: 第1题 | 得分率100% |\n  mListView[1]: 第2题 | 得分率0% |");
		device.tap("tv_Knowledge");
		assertShows("mListView[0]: 正数和负数 | 得分率50% |");
		device.tap("tv_askdetails");
		assertEquals(ReportPersonalAskDetailsActivity.class, screen());
		device.tap("下列各数中，是负数的是（ ）");
		// The first question shows the student's C matching the correct answer.
		assertEquals("C/C", text("tv_useranswerquestion") + "/" + text("tv_answerquestion"));
	}

	@Test
	public void parentFollowsTheChildsPracticesBySubject() {
		String child = student().phone;
		newPractice("数学", "有理数练习", "第一章 有理数", "1.1 正数和负数", "正数和负数的概念", "用正负数表示相反意义的量");
		submit("有理数练习", "C", "A");
		newPractice("英语", "英语练习", "Unit 1 My name's Gina.", "Section A", "Grammar Focus");
		newParent(newPhone(), "mum123", child);
		device.tap("ll_postiontwo");
		assertEquals(PracticeParentActivity.class, screen());
		// The parent's list first shows both subjects together, with the English practice above
		// the maths one.
		assertShows("mListView[0]: 初中英语 | 英语练习 |");
		assertShows("mListView[1]: 初中数学 | 有理数练习 |");
		device.tap("ll_leftdown");
		device.tap("数学");
		device.tap("bt1");
		// Once 数学 is picked and `bt1` is tapped, the English practice disappears from the list.
		assertFalse(device.describe().contains("英语练习"));
		device.tap("iv_report");
		assertEquals("成绩:  5/10", text("tv_score"));
		device.back();
		device.tap("有理数练习");
		device.tap("下列各数中，是负数的是（ ）");
		assertEquals("C", text("tv_useranswerquestion"));
	}

	/** A new student of 初中 at 育才中学, on the 练习 tab. */
	@Test
	public void morePracticesLoadWhenTheListIsPulledUp() {
		student();
		newPractice("数学", "有理数练习", "第一章 有理数", "1.1 正数和负数", "正数和负数的概念");
		State.Practice made = last();
		// Adds ten more practices straight into the server's state, copying the first one but with
		// ids 1 to 10 higher and creation times 1 to 10 ms earlier. This gives eleven practices
		// for the same student and subject.
		for (int i = 1; i <= 10; i++) {
			State.Practice p = new State.Practice();
			p.practice_id = made.practice_id + i;
			p.student_id = made.student_id;
			p.practice_name = "练习" + i;
			p.section_code = made.section_code;
			p.subject_code = made.subject_code;
			p.create_time = made.create_time - i;
			p.question_ids = made.question_ids;
			State.get().practices.add(p);
		}
		// Pulling down reloads the list so the added practices are fetched; pulling up at the end
		// then loads the next page.
		device.drag("pull_refresh_view", 300);
		device.drag("mListView", -900);
		device.drag("pull_refresh_view", -300);
		device.drag("mListView", -900);
		// The list must reach index 10, so the eleventh row has to be loaded by the pull-up.
		assertShows("mListView[10]: 初中数学 | 有理数练习 |");
	}

	private State.User student() {
		String phone = newStudent("育才中学", null, null);
		device.tap("ll_postiontwo");
		// Returns the server's record for the new student, so callers can use its id and phone.
		return serverUser(phone);
	}

	private State.Practice last() {
		// The practice the server stored most recently.
		return State.get().practices.get(State.get().practices.size() - 1);
	}
}
