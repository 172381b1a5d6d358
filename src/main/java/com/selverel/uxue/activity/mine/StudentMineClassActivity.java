/*
 * Shows the classes the signed-in student has joined as a paged list with pull-to-refresh. Each
 * request URL is built from the user's userId, miPagenum and miPagesize (10). A header pull, or an
 * onResume with SMRushActivity set, resets to page 1, re-enables load-more and reloads. A footer
 * pull increments the page first and then appends. GetJoinClassLists is the single loader, and its
 * iRefreshType decides whether results replace or extend the adapter and which refresh animation
 * ends.
 */
package com.selverel.uxue.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.adapter.ClassAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ClassNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;

public class StudentMineClassActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ListView mListView;
	private ClassAdapter adapter;
	private List<ClassNode> mList = new LinkedList<ClassNode>();

	/**
	 * miPagenum is a 1-based page index. It is incremented before a load-more request and
	 * decremented if that request fails.
	 */
	int miPagenum = 1, miPagesize = 10;
	PullToRefreshView mRefreshView;

	LogionUserNode userNode;
	/**
	 * Static reload flag: a non-empty value makes the next onResume reload from page 1, then it is
	 * reset. While it is empty, onResume does nothing, so the first load comes only from initView.
	 */
	public static String SMRushActivity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_studentmineclass, "我的班级", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		// Read once here. GetJoinClassLists dereferences its userId, so it must be non-null by
		// then.
		userNode = UXueApplication.getInstance().getUserNode();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (!"".equals(SMRushActivity)) {
			miPagenum = 1;
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
			GetJoinClassLists(0);
			SMRushActivity = "";
		}
	}
	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		mListView = (ListView) findViewById(R.id.listview);

		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);

		adapter = new ClassAdapter();
		mListView.setAdapter(adapter);
		GetJoinClassLists(0);
	}

	// iRefreshType: 0 reloads the list, 1 appends the next page
	public void GetJoinClassLists(final int iRefreshType) {
		String strURL = Constants.getjoinClassesListURL(userNode.userId,
				miPagenum, miPagesize);
		HttpManager.getInstance().requestGet(strURL, "正在加载...",
				new HttpCallBack() {

			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(StudentMineClassActivity.this, "请求失败");
				// On failure the matching animation is ended and a load-more page is rolled back.
				if (mRefreshView != null) {
					mRefreshView.onHeaderRefreshComplete();
					if (iRefreshType == 1) {
						mRefreshView.onFooterRefreshComplete();
					}
				}
				if (iRefreshType == 1) {
					miPagenum--;
				}
			}

			@Override
			public void onRequestEnd(String buf) {
				switch (iRefreshType) {
				case 0:
					if (buf == null) {
						mRefreshView.onHeaderRefreshComplete();
					} else {
						ParseJson node = new ParseJson();
						if (node.ClassItemJson(buf)) {
							// A reload clears the adapter and fills it with this page only.
							mList = node.lists;

							adapter.RemoveAll();
							adapter.AddListInfos(mList);
							adapter.notifyDataSetChanged();

							// End check: with miPagesize 10 and miPagenum 3, a totalcnt of 30
							// means every row has been shown, so load-more is disabled. A larger
							// total keeps it on unless IsEnd reports the end.
							if (node.IsEnd()
									|| node.totalcnt == miPagesize
									* miPagenum) {
								mRefreshView
								.setEnablePullLoadMoreDataStatus(false);
							}
						}
						// The header animation ends whether or not parsing succeeded.
						mRefreshView.onHeaderRefreshComplete();
					}
					break;
				case 1:
					if (buf == null) {
						mRefreshView.onFooterRefreshComplete();
					} else {
						ParseJson node = new ParseJson();
						if (node.ClassItemJson(buf)) {
							// An empty page turns load-more off without touching the adapter.
							if (node.lists.size() == 0) {
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							} else {
								adapter.AddListInfos(node.lists);
								adapter.notifyDataSetChanged();
								if (node.IsEnd()
										|| node.totalcnt == miPagesize
										* miPagenum) {
									mRefreshView
									.setEnablePullLoadMoreDataStatus(false);
								}
							}
						}
						mRefreshView.onFooterRefreshComplete();
					}
					break;
				}
			}
		}, this);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			}
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is advanced before the request; onRequestFailed undoes this for load-more
		// requests.
		miPagenum++;
		GetJoinClassLists(1);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		miPagenum = 1;
		// Re-enabled because an earlier page may have switched load-more off.
		mRefreshView.setEnablePullLoadMoreDataStatus(true);
		GetJoinClassLists(0);
	}
}
