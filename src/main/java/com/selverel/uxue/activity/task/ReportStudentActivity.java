/*
 * Lists a task's students in two groups taken from one request. The grid gets the list parsed with
 * 1 and shows its count as not submitted; the list view gets the list parsed with 2. SetBodyView
 * in ReportTopActivity builds the tab bar and keeps the task and class id for tab navigation.
 * AddData then fetches the students for that task and class and fills both adapters in its
 * callback.
 */
package com.selverel.uxue.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.adapter.ReportStudentGridviewAdapter;
import com.selverel.uxue.adapter.ReportStudentListviewAdapter;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.ReportStudentNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.AutoHeightGridView;
import com.selverel.uxue.view.AutoHeightListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 学生报告
 */
public class ReportStudentActivity extends ReportTopActivity {

	private AutoHeightListView listview;
	private ReportStudentListviewAdapter adapterlist;

	private TextView tv_sum;
	private AutoHeightGridView gv_gridview;
	private ReportStudentGridviewAdapter adaptergri;

	/**
	 * The request callback replaces these lists rather than filling them; the adapters get the
	 * contents through AddListInfos.
	 */
	private List<ReportStudentNode> mnoList = new LinkedList<ReportStudentNode>();
	private List<ReportStudentNode> myesList = new LinkedList<ReportStudentNode>();

	TaskNode node = null;
	/**
	 * This field hides the base-class field of the same name. Only this copy gets the fallback
	 * below, so tab navigation keeps the extra's value.
	 */
	String mstrClassid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		node = (TaskNode) getIntent().getSerializableExtra("TaskNode");
		mstrClassid = getIntent().getStringExtra("class_id");
		// The title "学生报告" makes the base class highlight the student tab.
		SetBodyView(R.layout.activity_reportstudent, "学生报告", node, mstrClassid);

		initView();
	}

	private void initView() {
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if (userNode != null) {
			// Only an empty id falls back to the user's class. getStringExtra returns null for a
			// missing extra, and a null id is kept.
			if ("".equals(mstrClassid)) {
				mstrClassid = userNode.classId;
			}
		}

		AddData();
		tv_sum = (TextView) findViewById(R.id.tv_sum);

		listview = (AutoHeightListView) findViewById(R.id.listview);
		adapterlist = new ReportStudentListviewAdapter();
		listview.setAdapter(adapterlist);
		adapterlist.notifyDataSetChanged();

		gv_gridview = (AutoHeightGridView) findViewById(R.id.gv_gridview);
		adaptergri = new ReportStudentGridviewAdapter();
		gv_gridview.setAdapter(adaptergri);
		adaptergri.notifyDataSetChanged();
	}

	private void AddData() {
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		// Without a user or a task no request is sent, so both adapters stay empty.
		if (userNode == null || node == null) {
			return;
		}
		HttpManager.getInstance().requestGet(Constants.getReportStudentsURL(userNode.userId, node.getTask_id(), mstrClassid), "正在加载...",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(ReportStudentActivity.this, "失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						// A null body changes nothing. Each list is handled on its own: null
						// leaves its views untouched, empty shows its no-data label, and non-empty
						// hides the label and fills the adapter. The count text is set only for a
						// non-empty grid list.
						if (buf != null) {
							mnoList = ParseJson.getReportStudentNodes(buf, 1);
							myesList = ParseJson.getReportStudentNodes(buf, 2);
							if (mnoList != null) {
								if (mnoList.size() > 0) {
									findViewById(R.id.tv_nodatagri).setVisibility(View.GONE);
									tv_sum.setText("未提交 (" + mnoList.size() + "人)");
									adaptergri.AddListInfos(mnoList);
									adaptergri.notifyDataSetChanged();
								} else {
									findViewById(R.id.tv_nodatagri).setVisibility(View.VISIBLE);
								}
							}
							if (myesList != null) {
								if (myesList.size() > 0) {
									findViewById(R.id.tv_nodatalist).setVisibility(View.GONE);
									adapterlist.AddListInfos(myesList);
									adapterlist.notifyDataSetChanged();
								} else {
									findViewById(R.id.tv_nodatalist).setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}, this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			OnBackNext();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The task screen is brought forward instead of this one finishing, so this screen stays in
	 * the stack.
	 */
	private void OnBackNext() {
		Intent intent = new Intent(this, TaskActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

}
