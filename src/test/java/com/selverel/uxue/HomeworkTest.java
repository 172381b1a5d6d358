/*
 * Checks how a teacher ticks questions into a basket, saves it as a work in the homework box and
 * assigns it to classes, against both the screens and the server. teacher() registers a fresh
 * teacher, keeps the user id in a field and opens the chapters of 七年级上册, the starting point for
 * every test. saveWork and openChapter walk the tree from there. basket reads the local basket
 * that QuestionBenDiSaveAction keeps under the teacher's id, while tasksOfLastWork and the works
 * list read the server.
 */
package com.selverel.uxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selverel.uxue.TimeDate.datepicker.wheelview.WheelView;
import com.selverel.uxue.action.QuestionBenDiSaveAction;
import com.selverel.uxue.activity.classes.ChooseClassActivity;
import com.selverel.uxue.activity.task.DistributionActivity;
import com.selverel.uxue.activity.task.OperationBoxActivity;
import com.selverel.uxue.activity.task.QuestionsDataPreviewActivity;
import com.selverel.uxue.activity.task.TaskActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import server.State;

/** A teacher builds a question basket, saves it in the homework box and assigns it. */
public class HomeworkTest extends AppTest {

	/**
	 * The server user id of the teacher each test creates; basket() and the favourite checks use
	 * it as their key.
	 */
	private int teacher;

	@Test
	public void basketTakesTickedQuestionsOfAChapterAndAKnowledgePoint() {
		teacher(false);
		openChapter("正数和负数的概念");
		assertEquals("共3题", text("tv_questionnumber"));
		// Question 1 is ticked here, question 2 under the 多选题 filter and question 10 from the
		// knowledge tree, giving 3 in the basket.
		device.tap("ll_check", 0);
		device.tap("btn_questions");
		device.tap("多选题");
		assertEquals("共1题", text("tv_questionnumber"));
		device.tap("ll_check", 0);
		device.tap("ll_left");
		device.tap("tv_Knowledge");
		device.tap("数与代数");
		device.tap("有理数");
		device.tap("有理数的运算");
		device.tap("btn_difficulty");
		device.tap("困难");
		assertEquals("共2题", text("tv_questionnumber"));
		// Index 1 of the two 困难 questions is ticked, which is question 10.
		device.tap("iv_choosesure", 1);
		assertEquals("3", text("tv_numbermain"));
		assertEquals(Arrays.asList(1, 2, 10), basket());
	}

	@Test
	public void questionIsCollectedAndUncollectedFromItsRow() {
		teacher(false);
		openChapter("正数和负数的概念");
		device.tap("iv_collection");
		assertEquals("是否加入收藏？", text("tv_exit_dialogcontent"));
		device.tap("bt_exit_determine");
		assertTrue(State.get().isFavorite(teacher, 1));
		device.tap("iv_collection");
		assertEquals("是否取消收藏？", text("tv_exit_dialogcontent"));
		device.tap("bt_exit_determine");
		assertFalse(State.get().isFavorite(teacher, 1));
	}

	@Test
	public void favouriteIsPickedIntoTheBasket() {
		teacher(false);
		openChapter("用正负数表示相反意义的量");
		device.tap("iv_collection");
		device.tap("bt_exit_determine");
		device.tap("ll_left");
		device.tap("ll_collection");
		assertEquals("共1题", text("tv_questionnumber"));
		device.tap("ll_check", 0);
		device.tap("iv_questioncar");
		assertEquals(QuestionsDataPreviewActivity.class, screen());
		assertEquals("共1题", text("tv_questionnumber"));
		assertEquals(Arrays.asList(4), basket());
	}

	@Test
	public void basketIsSavedAsAWorkWithoutTheUntickedQuestions() {
		teacher(false);
		device.tap("iv_questioncar");
		device.tap("tv_finish");
		assertEquals("还未选择题目!", device.newToast());
		device.tap("ll_left");
		openChapter("正数和负数的概念");
		device.tap("ll_check", 0);
		device.tap("ll_check", 1);
		device.tap("iv_questioncar");
		assertEquals("共2题", text("tv_questionnumber"));
		// Unticking row 1 in the preview leaves only question 1 in the saved work.
		device.tap("ll_check", 1);
		device.type("tv_name", "正数练习");
		device.tap("tv_finish");
		device.tap("btn_homewok");
		assertEquals(OperationBoxActivity.class, screen());
		State.Work work = State.get().works.get(State.get().works.size() - 1);
		assertEquals("正数练习/1/" + teacher, work.work_name + "/" + work.questions.size() + "/" + work.teacher_id);
		assertEquals(1, work.questions.get(0).question_id);
		// Saving the work empties the local basket kept for this teacher.
		assertNull(QuestionBenDiSaveAction.getInstance().getQuestionLists("" + teacher, "2"));
	}

	@Test
	public void boxListsSavedWorksAndSearchesThemByName() {
		teacher(false);
		saveWork("正数和负数的概念", "正数练习", "btn_homewok", 0, 1);
		device.tap("tv_right");
		device.tap("七年级上册");
		saveWork("用正负数表示相反意义的量", "相反意义的量", "btn_homewok", 0);
		// The newest work comes first: one question and not yet assigned.
		assertEquals("相反意义的量/题量: 1/0", row());
		device.tap("search_view");
		device.type("txt_search", "正数");
		device.enter("txt_search");
		assertEquals("正数练习/题量: 2/0", row());
		// ListView.getCount also counts any header or footer views; it reads 2 for the one match
		// and 3 once the empty search restores both works.
		assertEquals(2, ((ListView) device.find("listview")).getCount());
		device.type("txt_search", "");
		device.enter("txt_search");
		assertEquals("请输入搜索内容", device.newToast());
		assertEquals(3, ((ListView) device.find("listview")).getCount());
	}

	@Test
	public void workIsAssignedToTwoClasses() {
		teacher(true);
		saveWork("正数和负数的概念", "正数练习", "btn_buzhi", 0);
		assertEquals(ChooseClassActivity.class, screen());
		device.tap("tv_right");
		// Confirming with no class ticked only toasts.
		assertEquals("还未选择班级!", device.newToast());
		device.tap("七年级1班(班主任)");
		device.tap("七年级2班(班主任)");
		device.tap("确定(2)");
		device.tap("btn_sure");
		assertEquals("还未填写作业名称!", device.newToast());
		// Each helper call picks a past date, captures the toast shown and returns to the class
		// chooser, so the next step starts from the same screen.
		assertEquals("时间选择不得小于当前时间!", pickPastDateAndAssign("ll_starttime"));
		assertEquals("结束时间时间不得小于开始时间!", pickPastDateAndAssign("ll_endtime"));
		device.type("et_psw", "第一次作业");
		device.tap("btn_sure");
		assertEquals(TaskActivity.class, screen());
		assertEquals("第一次作业", text("tv_name"));
		// Assigning to two classes makes one server task per class, for 101 and 102.
		assertEquals(Arrays.asList(101, 102), tasksOfLastWork());
		device.tap("tv_right");
		// The box row now counts one question and two assignments.
		assertEquals("正数练习/题量: 1/2", row());
		device.tap("布置");
		device.tap("七年级1班(班主任)");
		device.tap("确定(1)");
		// A reassignment fills the name with DateUtil.getDateXian() followed by the work's name.
		assertEquals(DateUtil.getDateXian() + "正数练习", text("et_psw"));
		device.tap("btn_sure");
		// The reassignment adds one task, for class 102.
		assertEquals(Arrays.asList(101, 102, 102), tasksOfLastWork());
	}

	@Test
	public void distributionSharesTheWorksQuestionsOverKnowledgePoints() {
		teacher(false);
		saveWork("用正负数表示相反意义的量", "相反意义的量", "btn_homewok", 0, 1);
		device.tap("ll_post");
		assertEquals(DistributionActivity.class, screen());
		// Both questions of the work fall under 正数和负数, 2 of 2 giving 100.0%, and one falls under
		// 有理数的运算, 1 of 2 giving 50.0%; the shares sum past 100%, so one question counts under more
		// than one point.
		assertEquals("正数和负数 100.0%", text("tv_name") + " " + text("tv_number"));
		device.item("listview", 1);
		assertEquals("有理数的运算 50.0%", text("tv_name") + " " + text("tv_number"));
	}

	/**
	 * A new teacher of 初中数学 at 第一实验中学 joins 七年级1班 (and with its code 七年级2班), then
	 * goes from 作业 through 作业箱 and 新建 to the chapters of 七年级上册.
	 */
	private void teacher(boolean twoClasses) {
		teacher = newTeacher(newPhone(), "数学", twoClasses);
		device.tap("tv_right");
		device.tap("tv_right");
		device.tap("七年级上册");
	}

	private void openChapter(String leaf) {
		device.tap("第一章 有理数");
		device.tap("1.1 正数和负数");
		device.tap(leaf);
	}

	/** Ticks the questions of a chapter into the basket, names it and saves it with 作业箱 or 布置. */
	private void saveWork(String leaf, String name, String button, int... rows) {
		openChapter(leaf);
		saveBasket(name, button, rows);
	}

	/** Picks a day of 2005 on the date wheels, names the homework and taps 布置; the toast shown. */
	private String pickPastDateAndAssign(String which) {
		device.tap(which);
		((WheelView) device.find("year")).setCurrentItem(0);
		device.tap("textView3");
		device.type("et_psw", "第一次作业");
		device.tap("btn_sure");
		String toast = device.newToast();
		// Cancelling and confirming the two classes again reopens the assignment form for the next
		// check.
		device.tap("btn_cancel");
		device.tap("确定(2)");
		return toast;
	}

	/** The first work of the homework box: name, question count and times assigned. */
	private String row() {
		return text("tv_name") + "/" + text("tv_taskamount") + "/" + text("tv_arrangementnumber");
	}

	/** The classes of the tasks of the last saved work. */
	private List<Integer> tasksOfLastWork() {
		// The last work in the server list is the one most recently saved.
		int work = State.get().works.get(State.get().works.size() - 1).work_id;
		List<Integer> classes = new ArrayList<Integer>();
		for (State.Task t : State.get().tasks) {
			if (t.work_id == work) {
				classes.add(t.class_id);
			}
		}
		return classes;
	}

	private List<Integer> basket() {
		List<Integer> ids = new ArrayList<Integer>();
		// The second argument names the basket kept under the teacher's id.
		for (AnswerQuestionsNode q : QuestionBenDiSaveAction.getInstance().getQuestionLists("" + teacher, "2")) {
			ids.add(q.getQuestion_id());
		}
		return ids;
	}
}
