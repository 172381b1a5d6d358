/*
 * Checks a teacher's favourites and a student's wrong-question book, both in the app's lists and
 * in the server's State. Tests reach these lists through the inherited registration, assign,
 * practice and submit helpers, then read them back with rows, which takes each adapter item's
 * question text. taps chains plain taps, collect favourites a leaf's rows through the confirm
 * dialog, and favourites lists a user's question ids on the server. Some steps change server
 * records directly and then pull to refresh, to show that the list reloads from the server.
 */
package com.selverel.uxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selverel.uxue.activity.practice.AnswerQuestionsDataActivity;
import com.selverel.uxue.activity.task.TaskSubjectDetailsActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import server.State;

/** A teacher's favourites, a student's wrong-question book and 错题篮. */
public class CollectionTest extends AppTest {

	/** Four favourites (questions 1, 2, 4, 5), filtered, one opened, the two newest deleted. */
	@Test
	public void teacherFiltersOpensAndDeletesFavourites() {
		int teacher = newTeacher(newPhone(), "数学", false);
		taps("tv_right", "tv_right", "七年级上册", "第一章 有理数", "1.1 正数和负数");
		// Each call favourites rows 0 and 1 of one leaf, four questions in all.
		collect("正数和负数的概念", 0, 1);
		collect("用正负数表示相反意义的量", 0, 1);
		// Four backs leave the chapter tree for the 作业 tab, whose fourth entry opens the
		// favourites.
		taps("ll_left", "ll_left", "ll_left", "ll_left", "ll_postionfour");
		assertEquals("共4题", text("tv_questionnumber"));
		device.tap("btn_difficulty");
		device.tap("中等");
		// The difficulty filter narrows four favourites to the two of 中等, and the type filter
		// narrows those to the one 多选题.
		assertEquals("共2题", text("tv_questionnumber"));
		device.tap("btn_questions");
		device.tap("多选题");
		assertEquals("共1题 下列各数中，属于正数的有（ ）", text("tv_questionnumber") + " " + text("tv_question"));
		device.tap("下列各数中，属于正数的有（ ）");
		assertEquals(TaskSubjectDetailsActivity.class, screen());
		assertEquals("多选题 中等 AC", text("tv_questiontype") + " " + text("tv_quesdiff") + " " + text("tv_answerquestion"));
		// Both filters are reset to 全部 before entering edit mode, and deleting with nothing ticked
		// only toasts.
		taps("ll_left", "btn_difficulty", "全部", "btn_questions", "全部", "tv_right", "tv_delete");
		assertEquals("还未选择删除目录!", device.newToast());
		device.tap("ll_check", 0);
		device.drag("listview", -150);
		// Index 0 is ticked before and after the drag, which picks two different rows, as 已选(2)
		// shows.
		device.tap("ll_check", 0);
		assertEquals("已选(2)", text("tv_allchoose"));
		device.tap("tv_delete");
		assertEquals("是否删除题目？", text("tv_exit_dialogcontent"));
		device.tap("bt_exit_determine");
		assertEquals("共2题 已选(0)", text("tv_questionnumber") + " " + text("tv_allchoose"));
		// Only questions 1 and 2 remain, so the two rows deleted were 4 and 5.
		assertEquals(Arrays.asList(1, 2), favourites(teacher));
		device.back();
		assertEquals("编辑", text("tv_right"));
		// The favourite is removed on the server only; the pull to refresh must reload the list to
		// show 共1题.
		State.get().favorites.removeIf(f -> f.user_id == teacher && f.question_id == 2);
		device.drag("pull_refresh_view", 300);
		assertEquals("共1题", text("tv_questionnumber"));
	}

	/**
	 * A student of 七年级1班 gets question 1 of a 数学 task wrong and question 2 right, and the one
	 * question of an 英语 practice wrong.
	 */
	@Test
	public void studentFindsTheQuestionsAnsweredWronglyBySubject() {
		String student = newPhone();
		registerStudent(student, "第一实验中学");
		device.tap("七年级1班");
		newTeacher(newPhone(), "数学", false);
		// The task holds rows 0 and 1 of the leaf; the student then answers B on the first page
		// and AC on the second.
		assign("正负数", new String[] { "第一章 有理数", "1.1 正数和负数", "正数和负数的概念" }, "七年级1班(班主任)", false, 0, 1);
		freshPhone();
		login(student, "abc123");
		submit("正负数", "B", "AC");
		device.tap("ll_postiontwo");
		newPractice("英语", "英语练习", "Unit 1 My name's Gina.", "Section A", "Grammar Focus");
		// The practice list is filtered by subject, so 英语 is chosen before its practice is opened.
		taps("ll_leftdown", "英语");
		submit("英语练习", "A");
		device.tap("ll_postionfour");
		assertEquals("数学", text("tv_leftdown"));
		// The wrong-question book opens on 数学 and lists only the question answered wrongly in the
		// task.
		assertEquals(Arrays.asList("下列各数中，是负数的是（ ）"), rows());
		device.tap("ll_leftdown");
		device.tap("英语");
		assertEquals(Arrays.asList("— What's ___ name? — My name is Tom."), rows());
		device.tap("— What's ___ name? — My name is Tom.");
		assertEquals(TaskSubjectDetailsActivity.class, screen());
		// The detail shows the student's answer A beside the correct B.
		assertEquals("A/B", text("tv_useranswerquestion") + "/" + text("tv_answerquestion"));
		taps("ll_left", "ll_leftdown", "语文");
		// 语文 has no wrong questions, so the empty view shows and the list has no rows.
		assertTrue(device.find("rl_moren").isShown());
		assertEquals(new ArrayList<String>(), rows());
	}

	@Test
	public void basketCountsTheTickedQuestionsAndRedoesTheWrongOnes() {
		newStudent("育才中学", null, null);
		device.tap("ll_postiontwo");
		newPractice("数学", "错题练习", "第一章 有理数", "1.1 正数和负数", "正数和负数的概念", "用正负数表示相反意义的量");
		submit("错题练习", "A", "A");
		taps("ll_postionfour", "错题篮");
		// The two leaves of the practice make up the 15 questions counted in 错题篮.
		assertEquals("共15题", text("tv_questionnumber"));
		device.tap("tv_eliminate");
		assertEquals("还未选择目录!", device.newToast());
		device.tap("ll_check", 0);
		device.tap("ll_check", 1);
		assertEquals("已选(2)", text("tv_allchoose"));
		// Redoing needs at least one ticked row; with two ticked it opens the answer screen on
		// those questions.
		device.tap("tv_eliminate");
		assertEquals(AnswerQuestionsDataActivity.class, screen());
		answerPages("C", "A");
		device.tap("ll_left");
		device.drag("pull_refresh_view", 300);
		// After the redo, answered C then A, and a refresh, the book keeps only the 收入/支出
		// question.
		assertEquals(Arrays.asList("如果收入100元记作+100元，那么支出50元记作（ ）"), rows());
	}

	private void taps(String... views) {
		for (String v : views) {
			device.tap(v);
		}
	}

	/** Collects the rows of a leaf chapter of the shown tree. */
	private void collect(String leaf, int... rows) {
		// Each row's collect icon opens a dialog, and the favourite is only stored once it is
		// confirmed; the final back returns to the tree.
		device.tap(leaf);
		for (int row : rows) {
			device.tap("iv_collection", row);
			device.tap("bt_exit_determine");
		}
		device.tap("ll_left");
	}

	private List<Integer> favourites(int user) {
		List<Integer> ids = new ArrayList<Integer>();
		for (State.Favorite f : State.get().favorites) {
			if (f.user_id == user) {
				// Ids keep the server list's order, which the deletion test compares against.
				ids.add(f.question_id);
			}
		}
		return ids;
	}

	/** The question texts of the wrong-question book's rows. */
	private List<String> rows() {
		List<String> texts = new ArrayList<String>();
		ListView list = (ListView) device.find("listviewwro");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is an AnswerQuestionsNode, so the list's data is read instead of
			// the views on screen.
			texts.add(((AnswerQuestionsNode) list.getAdapter().getItem(i)).getqText());
		}
		return texts;
	}
}
