/*
 * Shows the questions the current user has saved locally for their subject, lets them edit a name
 * for the set, and sends the set to the server. Tapping finish leads to one of two paths: a user
 * whose userType is 2 gets a popup that posts a homework with type 1 or 2, and any other user type
 * posts a practice at once. Both requests build their question lists from mchooselist, which
 * initView loads once. On a successful reply the saved list for that user and subject is cleared,
 * another screen opens, and this one finishes. The popupWindow field is shared by the popup's
 * listeners, and the touch and cancel handlers reset it to null.
 */
package com.selverel.uxue.activity.task;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.QuestionBenDiSaveAction;
import com.selverel.uxue.activity.classes.ChooseClassActivity;
import com.selverel.uxue.activity.practice.StudentPracticeRecordActivity;
import com.selverel.uxue.adapter.QuestionsDataPreviewAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.DateUtil;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.AutoHeightListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionsDataPreviewActivity extends BaseActivity {
	private AutoHeightListView mListView;
	private QuestionsDataPreviewAdapter adapter;
	/**
	 * Starts empty and is replaced only by a saved list that is non-null and non-empty, so the
	 * count label and the adapter always get a list.
	 */
	public List<AnswerQuestionsNode> mchooselist = new ArrayList<AnswerQuestionsNode>();
	private PopupWindow popupWindow;
	EditText tv_name;
	TextView tv_questionnumber;// 题目数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread policy only logs disk and network access on the main thread. In debuggable
		// builds the VM policy also kills the process on a leaked SQLite object or closable.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		SetBodyView(R.layout.activity_questionpreview, "预览", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		initView();
	}

	private void initView() {

		LogionUserNode muserNode = UXueApplication.getInstance()
				.getUserNode();
		// 表示已经选取过的
		if (muserNode != null) {
			// The saved list is looked up up to three times for the same user and subject: once
			// for the null check, once for the size check and once for the assignment.
			if (QuestionBenDiSaveAction.getInstance().getQuestionLists(
					muserNode.userId, muserNode.subject_code) != null
					&& QuestionBenDiSaveAction
							.getInstance()
							.getQuestionLists(muserNode.userId,
									muserNode.subject_code).size() != 0) {
				mchooselist = QuestionBenDiSaveAction.getInstance()
						.getQuestionLists(muserNode.userId,
								muserNode.subject_code);
			}
		}
		tv_name = (EditText) findViewById(R.id.tv_name);
		// The default name is the date string followed by the subject name, and the user can edit
		// it; with no logged-in user the field keeps its layout text.
		if (muserNode != null)
			tv_name.setText(DateUtil.getDateXian()
					+ muserNode.subject);
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		tv_questionnumber = (TextView) findViewById(R.id.tv_questionnumber);
		findViewById(R.id.tv_finish).setOnClickListener(clickListener);
		findViewById(R.id.ll_bottombuju).setOnClickListener(clickListener);
		// With five saved questions this shows 共5题. The label is set only here, so it does not
		// follow later changes to the list.
		tv_questionnumber.setText("共" + mchooselist.size() + "题");

		mListView = (AutoHeightListView) findViewById(R.id.listview);
		adapter = new QuestionsDataPreviewAdapter(this);
		adapter.AddListInfos(mchooselist);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Posts a practice whose practices entry holds one map per selected question, in list order,
	 * each map carrying only question_id. For ids 7 and 9 it sends
	 * [{question_id=7},{question_id=9}].
	 */
	private void CreatPractice() {
		LogionUserNode muserNode = UXueApplication
				.getInstance().getUserNode();
		if (muserNode == null)
			return;
		List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mchooselist.size(); i++) {
			HashMap<String, Object> question = new HashMap<String, Object>();
			question.put("question_id", mchooselist.get(i).question_id);
			lists.add(question);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// The name is read and trimmed at send time, and an empty name is sent as it is.
		String workname = tv_name.getText().toString().trim();
		params.put("practices", lists);
		params.put("practice_name", workname);
		params.put("section_code", muserNode.section_code);
		params.put("subject_code", muserNode.subject_code);
		// 获得当前 时间戳
		params.put("create_time",
				DateUtil.dateTimeStampZhuanan(DateUtil.getDateNowChuo()));
		String strUrl = Constants.getCreatPracticeURL(muserNode.userId);
		HttpManager.getInstance().requestPost(strUrl, params, "创建中...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(QuestionsDataPreviewActivity.this,
								"请求失败");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (ParseJson.parseReqSuccess(buf)) {
							// 创建之后清空已选取的数据
							QuestionBenDiSaveAction.getInstance()
									.clearQuestionSubjectList(muserNode.userId,
											muserNode.subject_code);
							// 创建之后跳转到查看界面
							Intent intent = new Intent(
									QuestionsDataPreviewActivity.this,
									StudentPracticeRecordActivity.class);
							// Finishing means back does not return to a preview whose list still
							// shows questions that were just cleared from storage.
							startActivity(intent);
							finish();
						} else {
							// Failed replies show ParseJson.description, read after
							// parseReqSuccess has run on this buffer.
							ToastUtil.makeText(QuestionsDataPreviewActivity.this,
									ParseJson.description);
						}
					}
				}, this);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_finish:
				// The keyboard is hidden before any popup or request, so it does not stay over the
				// next screen.
				Utility.hideSoftInput(QuestionsDataPreviewActivity.this, tv_name);
				// 判断有没有选取题目
				if(mchooselist!=null){
					if(mchooselist.size()>0){
						// 教师才可以布置
						LogionUserNode muserNode = UXueApplication
								.getInstance().getUserNode();
						if (muserNode == null)
							return;
						// A userType of 2 opens the popup with two homework choices, and any other
						// value posts a practice directly.
						if (muserNode.userType == 2) {
							initPopuptWindow();
						} else {
							CreatPractice();
						}
					}else{
						ToastUtil.makeText(QuestionsDataPreviewActivity.this, "还未选择题目!");
					}
				}
				break;
			// Leaving through the header arrow keeps the saved selection, because nothing is
			// cleared on this path.
			case R.id.ll_left:
				finish();
				break;
			}
		}
	};

	/**
	 * Builds a focusable popup that fills the screen and shows it anchored to the bottom. It has a
	 * cancel button and two buttons that start a homework request of type 1 or type 2.
	 */
	protected void initPopuptWindow() {
		// 获取自定义布局文件select_tasksend_menu.xml的视图
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.select_tasksend_menu, null, false);
		Button btn_cancel = (Button) popupWindow_view
				.findViewById(R.id.btn_cancel);
		// 创建【布置/作业】的PopupWindow
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A touch that reaches the root view dismisses the popup and drops the field. Returning
		// false leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		popupWindow_view.findViewById(R.id.btn_buzhi).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The request starts first and the popup is then dismissed. The field is
						// not reset here, so a later initPopuptWindow call replaces it.
						AddTaskHomeworks(1);
						popupWindow.dismiss();
					}
				});
		popupWindow_view.findViewById(R.id.btn_homewok).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						AddTaskHomeworks(2);
						popupWindow.dismiss();
					}
				});
		// 显示PopupWindow
		popupWindow.showAtLocation(popupWindow_view, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Posts a homework request carrying each selected question's id and score. type only decides
	 * which screen opens after success: 1 opens ChooseClassActivity with the new work id, and 2
	 * opens OperationBoxActivity.
	 */
	private void AddTaskHomeworks(final int type) {
		LogionUserNode muserNode = UXueApplication
				.getInstance().getUserNode();
		if (muserNode == null)
			return;
		Map<String, Object> params = new HashMap<String, Object>();
		List<HashMap<String, Object>> task_list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mchooselist.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("question_id", mchooselist.get(i).getQuestion_id());
			map.put("score", mchooselist.get(i).getScore());
			task_list.add(map);
		}
		String workname = tv_name.getText().toString().trim();
		params.put("work_name", workname);
		params.put("section_code", muserNode.section_code);
		params.put("subject_code", muserNode.subject_code);
		params.put("questions", task_list);
		String strUrl = Constants.getAddtTaskHomeworkURL(muserNode.userId);
		HttpManager.getInstance().requestPost(strUrl, params, "正在新建...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(QuestionsDataPreviewActivity.this,
								"请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						// A null reply is ignored with no message, so the popup is gone and the
						// user stays on this screen.
						if (buf != null) {
							int iWork_id = ParseJson.parseGetWorkid(buf);
							// Success means a positive work id. With 42 the class chooser receives
							// the int extra work_id=42, and 0 or below shows the server's
							// description instead.
							if (iWork_id > 0) {
								switch (type) {
								case 1:
									// 布置
									Intent intent = new Intent(
											QuestionsDataPreviewActivity.this,
											ChooseClassActivity.class);
									intent.putExtra("work_id", iWork_id);
									startActivity(intent);
									break;
								case 2:
									// 乐于作业
									Intent intent1 = new Intent(
											QuestionsDataPreviewActivity.this,
											OperationBoxActivity.class);
									startActivity(intent1);
									break;
								}
								// The user is fetched again inside the callback before the saved
								// list is cleared, and the activity then finishes whichever screen
								// was opened.
								LogionUserNode muserNode = UXueApplication
										.getInstance().getUserNode();
								if (muserNode != null)
									QuestionBenDiSaveAction.getInstance()
											.clearQuestionSubjectList(
													muserNode.userId,
													muserNode.subject_code);
								finish();
							} else {
								ToastUtil.makeText(
										QuestionsDataPreviewActivity.this,
										ParseJson.description);
							}
						}
					}
				}, this);
	}
}
