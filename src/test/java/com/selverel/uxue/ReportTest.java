package com.selverel.uxue;

import static org.junit.Assert.assertEquals;

import android.widget.Adapter;
import android.widget.ListView;

import com.selverel.uxue.activity.task.ReportClassActivity;
import com.selverel.uxue.activity.task.ReportPersonalAskDetailsActivity;
import com.selverel.uxue.activity.task.ReportPersonalReportDetailsActivity;
import com.selverel.uxue.activity.task.ReportStudentActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import server.State;

/**
 * The reports of a finished task of 25 points that two students answered differently
 * and a third left unanswered. Its questions: 1 single choice, 5 points, 容易; 2 single choice, 5,
 * 容易; 3 single choice, 5, 中等, also on 有理数的运算; 4 multiple choice, 10, 中等; all on 正数和负数.
 * 李明 answers C, B, C, AB: 5+5+5+0 = 15 (60 %, 及格); 王芳 answers C, B, C, ADB: 25 (优秀).
 */
public class ReportTest extends AppTest {

	private static String teacher, liming;

	@Test
	public void teacherSeesTheClassReportOfAFinishedTask() {
		finishedTask();
		login(teacher, "abc123");
		assertEquals("正负数测验 已结束", text("tv_name") + " " + text("tv_satus"));
		assertEquals("2/" + classSize(), text("tv_numbercom") + text("tv_number"));
		device.tap("iv_report");
		assertEquals(ReportClassActivity.class, screen());
		assertEquals("正负数测验/提交情况:  2/" + classSize(), text("tv_name") + "/" + text("tv_status"));
		assertEquals("25 25 15 20 100 50", text("tv_totalscore") + " " + text("tv_scorehigh") + " " + text("tv_scorelow") + " "
				+ text("tv_scoreaverage") + " " + text("tv_passrate") + " " + text("tv_good"));
		assertShows("mListView[0]: 第1题 | 平均得分率100% |\n  mListView[1]: 第2题 | 平均得分率100% |");
		device.drag("mListView", -400);
		assertShows("mListView[3]: 第4题 | 平均得分率50% |");
		device.tap("tv_Knowledge");
		assertShows("mListView[0]: 正数和负数 | 平均得分率80% |\n  mListView[1]: 有理数的运算 | 平均得分率100% |");
		device.tap("tv_diffcult");
		assertShows("mListView[0]: 容易 | 平均得分率100% |\n  mListView[1]: 中等 | 平均得分率67% |");
		device.rotate();
		assertEquals(ReportClassActivity.class, screen());
	}

	@Test
	public void teacherSeesWhoSubmittedAndOneStudentsReportAndAnswers() {
		finishedTask();
		login(teacher, "abc123");
		device.tap("iv_report");
		device.tap("tv_student");
		assertEquals(ReportStudentActivity.class, screen());
		assertEquals("未提交 (" + (classSize() - 2) + "人)", text("tv_sum"));
		assertShows("赵雷 |");
		assertShows("listview[0]: 李明 | 成绩:  15/25 | 等级:  及格 |\n  listview[1]: 王芳 | 成绩:  25/25 | 等级:  优秀 |");
		device.tap("李明");
		assertEquals(ReportPersonalReportDetailsActivity.class, screen());
		assertEquals("李明 成绩:  15/25 等级:  及格", text("tv_name") + " " + text("tv_score") + " " + text("tv_gride"));
		device.tap("tv_diffcult");
		assertShows("mListView[0]: 容易 | 平均得分率100% |\n  mListView[1]: 中等 | 平均得分率33% |");
		device.tap("tv_askdetails");
		assertEquals(ReportPersonalAskDetailsActivity.class, screen());
		assertEquals(Arrays.asList("C", "B", "C", "AB"), answersListed());
		device.tap("ll_leftreportp");
		assertEquals(ReportStudentActivity.class, screen());
		device.tap("王芳");
		assertEquals("王芳 成绩:  25/25 等级:  优秀", text("tv_name") + " " + text("tv_score") + " " + text("tv_gride"));
	}

	@Test
	public void studentSeesTheOwnReportAndAnswers() {
		finishedTask();
		login(liming, "abc123");
		assertEquals("正负数测验 已提交", text("tv_name") + " " + text("tv_satus"));
		device.tap("iv_report");
		assertEquals(ReportPersonalReportDetailsActivity.class, screen());
		assertEquals("李明 成绩:  15/25 等级: 及格", text("tv_name") + " " + text("tv_score") + " " + text("tv_gride"));
		assertShows("mListView[0]: 第1题 | 得分率100% |\n  mListView[1]: 第2题 | 得分率100% |\n  mListView[2]: 第3题 | 得分率100% |");
		device.tap("tv_Knowledge");
		assertShows("mListView[0]: 正数和负数 | 得分率60% |\n  mListView[1]: 有理数的运算 | 得分率100% |");
		device.rotate();
		assertEquals(ReportPersonalReportDetailsActivity.class, screen());
		device.tap("tv_askdetails");
		assertEquals("成绩:  15/25 等级: 及格", text("tv_score") + " " + text("tv_gride"));
		device.drag("listview", -900);
		device.tap("下列说法中正确的有（ ）");
		assertEquals("AB/ABD", text("tv_useranswerquestion") + "/" + text("tv_answerquestion"));
	}

	/**
	 * Once for all tests: three students of 七年级1班 and a teacher who assigns them a task; two
	 * answer it. The date picker cannot pick a past day, so the task is then made finished by moving
	 * its end time into the past in the server's state. Ends on a fresh phone at the login screen.
	 */
	private void finishedTask() {
		if (teacher == null) {
			String first = student("李明");
			String second = student("王芳");
			student("赵雷");
			String phone = newPhone();
			newTeacher(phone, "数学", false);
			device.tap("tv_right");
			device.tap("tv_right");
			device.tap("七年级上册");
			device.tap("第一章 有理数");
			device.tap("1.1 正数和负数");
			device.tap("正数和负数的概念");
			device.tap("ll_check", 0);
			device.tap("ll_left");
			device.tap("用正负数表示相反意义的量");
			device.tap("ll_check", 0);
			device.tap("ll_check", 1);
			device.tap("btn_questions");
			device.tap("多选题");
			saveBasket("正负数测验", "btn_buzhi", 0);
			device.tap("七年级1班(班主任)");
			device.tap("确定(1)");
			device.type("et_psw", "正负数测验");
			device.tap("btn_sure");
			freshPhone();
			login(first, "abc123");
			submit("正负数测验", "C", "B", "C", "AB");
			freshPhone();
			login(second, "abc123");
			submit("正负数测验", "C", "B", "C", "ADB");
			State.get().tasks.get(State.get().tasks.size() - 1).end_time = System.currentTimeMillis() - 1000;
			liming = first;
			teacher = phone;
		}
		freshPhone();
	}

	/** A new student of 初中 at 第一实验中学 in 七年级1班 who gave a real name; the phone. */
	private String student(String name) {
		String phone = newStudent("第一实验中学", "七年级1班", null);
		device.tap("ll_postionfive");
		device.tap("rl_mine");
		device.tap("ll_name");
		device.tap("iv_delete");
		device.type("et_changeinfo", name);
		device.tap("iv_righttop");
		return phone;
	}

	/** The student's answers that the answer details list holds, in question order. */
	private List<String> answersListed() {
		Adapter list = ((ListView) device.find("listview")).getAdapter();
		List<String> answers = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItem(i) instanceof AnswerQuestionsNode) {
				answers.add(((AnswerQuestionsNode) list.getItem(i)).getUser_answer());
			}
		}
		return answers;
	}

	/** The students of 七年级1班, which other tests' students join too. */
	private int classSize() {
		return State.get().classUsers(101, 1).size();
	}
}
