/*
 * Shows a paged list of practices for the logged-in user's first child, loaded from the server ten
 * at a time into a pull-to-refresh list. onCreate takes the student id from the first child and
 * loads page one. Pulling down resets miPagenum to 1 and replaces the rows; pulling up raises it
 * and appends. The filter screen, opened for result with code 274, returns a subject code that
 * replaces sub_code and restarts paging. miPagenum is shared by the request builder and the
 * callbacks, so a failed load-more steps it back.
 */
package com.selverel.uxue.activity.practice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.activity.task.TaskDetailsActivity;
import com.selverel.uxue.adapter.PracticeParentAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.PullToRefreshView;

public class PracticeParentActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	PullToRefreshView mRefreshView;
	private ListView mListView;
	private PracticeParentAdapter mAdapter;

	private RelativeLayout rl_moren;

	LogionUserNode userNode;
	
	/**
	 * Stays 0 when the user has no children, and 0 is still sent in the request.
	 */
	private int student_id;
	// 刷新方式：0下拉刷新，1上拉加载
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	/**
	 * One-based page to request; callers set it before getPracticeLists because the URL reads it
	 * at build time.
	 */
	int miPagenum = 1;
	int miPagesize = 10;
	/**
	 * Empty until the filter screen returns a subject code, and sent as is in the URL.
	 */
	private String sub_code = "";
	ChooseDataNode babynode = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_practiceparent, "练习", false, false);
		SetHeadLeftTextOnly("筛选");
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		userNode = UXueApplication.getInstance().getUserNode();
		if (userNode != null && userNode.childrens.size() > 0) {
			student_id = userNode.childrens.get(0).getUser_id();
		}
		initView();
		getPracticeLists(HEADREFRESH, sub_code);
	}

	/***
	 * 初始化控件
	 */
	private void initView() {
		findViewById(R.id.ll_leftdown).setOnClickListener(clickListener);
		rl_moren = (RelativeLayout) findViewById(R.id.rl_moren);

		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);

		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);
		mAdapter = new PracticeParentAdapter();
		mListView.setAdapter(mAdapter);
	}
	/** * 请求 type：0下拉刷新 1上拉加载 */
	private void getPracticeLists(final int httpType, String subcode) {
		// The URL is built from the current miPagenum, so the page must already be set when this
		// runs.
		String url = Constants.getStudentPracticesURL(userNode.userId, subcode, student_id, miPagenum, miPagesize);
		HttpManager.getInstance().requestGet(url, "", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(PracticeParentActivity.this, "请求失败");
				// Undoing the increment made in onFooterRefresh means the next pull asks for the
				// same page again.
				if (httpType == FOOTREFRESH) {
					miPagenum--;
					if (mRefreshView != null)
						mRefreshView.onFooterRefreshComplete();
				} else if (mRefreshView != null)
					mRefreshView.onHeaderRefreshComplete();
			}
			@Override
			public void onRequestEnd(String buf) {
				if (buf != null) {
					switch (httpType) {
					case HEADREFRESH:
						ParseJson node = new ParseJson();
						// Rows and footer state change only when parsing succeeds, but the header
						// spinner is stopped either way.
						if (node.PracticeItemJson(buf)) {
							if (node.plists.size() == 0) {
								mAdapter.RemoveAll();
								mAdapter.notifyDataSetChanged();
								rl_moren.setVisibility(View.VISIBLE);
							} else {
								rl_moren.setVisibility(View.GONE);
								mAdapter.RemoveAll();
								mAdapter.AddListInfos(node.plists);
								mAdapter.notifyDataSetChanged();
							}
							// Load-more is turned off when the server signals the end or the total
							// equals the rows requested so far; e.g. totalcnt 20 on page 2 gives
							// 20 == 10 * 2, so no third pull.
							if (node.IsEnd6() || node.totalcnt == (miPagesize * miPagenum)) {
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}
						}
						mRefreshView.onHeaderRefreshComplete();
						break;
					case FOOTREFRESH:
						ParseJson node2 = new ParseJson();
						// If this page fails to parse, miPagenum is decremented so the same page
						// is tried again.
						if (node2.PracticeItemJson(buf)) {
							// An empty page only stops further paging and leaves the rows already
							// shown.
							if (node2.plists.size() == 0) {
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							} else {
								mAdapter.AddListInfos(node2.plists);
								mAdapter.notifyDataSetChanged();
								if (node2.IsEnd6() || node2.totalcnt == (miPagesize * miPagenum)) {
									mRefreshView.setEnablePullLoadMoreDataStatus(false);
								}
							}
						} else
							miPagenum--;
						mRefreshView.onFooterRefreshComplete();
						break;
					}
				}
			}
		}, this);
	}
	
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_leftdown:
				Intent intent = new Intent(PracticeParentActivity.this, PracticeFilterActivity.class);
				intent.putExtra("mitype", 1);
				// Request code 274 must match the check in onActivityResult, or the chosen filter
				// is ignored.
				startActivityForResult(intent, 274);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return that carries data resets paging and reloads; a cancel keeps the
		// current list.
		if (requestCode == 274 && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				sub_code = bundle.getString("subject_code");
				babynode = (ChooseDataNode) bundle.getSerializable("babynode");
				miPagenum = 1;
				// Load-more is enabled again because an earlier end-of-list may have turned it
				// off.
				mRefreshView.setEnablePullLoadMoreDataStatus(true);
				getPracticeLists(HEADREFRESH, sub_code);
			}
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		miPagenum = 1;
		mRefreshView.setEnablePullLoadMoreDataStatus(true);
		getPracticeLists(HEADREFRESH, sub_code);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is raised before the request; onRequestFailed and a parse failure lower it
		// again.
		miPagenum++;
		getPracticeLists(FOOTREFRESH, sub_code);
	}
	
	/**
	 * ListView条目点击回调
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TaskDetailsActivity.class);
		// Sends the practice id as a String, with a marker naming this screen as the caller.
		intent.putExtra("prcitice_id", "" + mAdapter.getItem(position).getPractice_id());
		intent.putExtra("fromActivity", "prcitice");
		startActivity(intent);
	}
	
	/** 退出程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first back press, or one more than 2000 ms after the last, only shows a hint and
			// records the time. A second press within 2000 ms calls RemoveAllActivity. Returning
			// true consumes the key either way.
			if (System.currentTimeMillis() - exitTime > 2000) {
				ToastUtil.makeText(PracticeParentActivity.this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				UXueApplication App = (UXueApplication) getApplicationContext();
				App.RemoveAllActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
