/*
 * Shows a paged list of one task's report items, requested with the "facility" category. The first
 * page loads the first time the fragment becomes visible, and more pages load when the footer is
 * pulled. setUserVisibleHint calls AddData, which resets the page to 1 and runs httpRequet in head
 * mode, while onFooterRefresh advances the page and runs it in footer mode. httpRequet builds the
 * URL from the logged-in user and mTasknode, and its callback replaces or appends adapter rows
 * according to httpType. The inflated layout is kept across view recreations.
 */
package com.selverel.uxue.activity.task.frament;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.activity.study.frament.AchieKnowNode;
import com.selverel.uxue.activity.study.frament.FramentAdapter;
import com.selverel.uxue.node.AchieKnowNodeSup;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;

/**
 * 能力图谱
 */
public class DiffcultFragment extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Set in onCreateView and cleared in onDestroy only while it still points at this fragment, so
	 * destroying an older instance leaves a newer one reachable.
	 */
	private static DiffcultFragment instance;

	public static DiffcultFragment getInstance() {
		return instance;
	}

	private View mLayout;

	private ListView mListView;

	private FramentAdapter mAdapter;

	public List<AchieKnowNode> mList = new LinkedList<AchieKnowNode>();

	/**
	 * Screen width in pixels, shared by every instance; onCreateView writes it before initUI hands
	 * it to the adapter.
	 */
	public static int widthReal = 0;

	PullToRefreshView mRefreshView;

	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	/**
	 * One-based page to request next, with miPagesize items per page.
	 */
	int miPagenum = 1;
	int miPagesize = 15;

	/**
	 * The callback reads this field, not the requetType parameter, so if a second request starts
	 * before the first answers, both callbacks follow the later request's mode.
	 */
	private int httpType = HEADREFRESH;
	boolean ishttping = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			// ishttping is set even when httpRequet returns early for a missing user or task, so
			// later visibility changes do not retry the load.
			if (!ishttping) {
				AddData();
				ishttping = true;//只加载一次数据
			}
		}
	}

	public DiffcultFragment() {
		super();
	}

	public DiffcultFragment(TaskNode node) {
		super();
		mTasknode = node;
	}

	/**
	 * Fragment被销毁时调用
	 * */
	@Override
	public void onDestroyView() {
		// onCreateView reuses mLayout, so it is detached from its old parent here; adding a view
		// that still has a parent to another container throws IllegalStateException.
		ViewGroup parent = (ViewGroup) mLayout.getParent();
		parent.removeView(mLayout);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;

		// On later calls the kept layout returns with its adapter rows intact, and initUI is not
		// run again.
		if (mLayout == null) {
			mLayout = inflater.inflate(R.layout.framentreport_list, container,
					false);
			initUI();
		}

		return mLayout;
	}

	private void initUI() {
		mRefreshView = (PullToRefreshView) mLayout.findViewById(R.id.pull_refresh_view);
		// Hidden until the first response arrives; only footer loading is active because head
		// pulling is disabled.
		mRefreshView.setVisibility(View.GONE);
		mRefreshView.setOnFooterRefreshListener(this);
		mRefreshView.setEnablePullTorefresh(false);
		mListView = (ListView) mLayout.findViewById(R.id.mListView);
		mAdapter = new FramentAdapter(getActivity(), widthReal);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void AddData() {
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}

	/**
	 * 加载数据
	 */
	private void httpRequet(final int requetType) {
		httpType = requetType;

		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
		// With no logged-in user or no task node, nothing is sent and no callback will change the
		// list.
		if (muserNode == null || mTasknode == null) {
			return;
		}

		String mstrUrl = Constants.getTaskReportURL(muserNode.userId,
				mTasknode.getTask_id(), "facility", miPagenum, miPagesize);

		HttpManager.getInstance().requestGet(mstrUrl, "加载中...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						if (httpType == FOOTREFRESH) {
							mRefreshView.onFooterRefreshComplete();
							// Steps back the page that onFooterRefresh already advanced, so the
							// next pull asks for the same page again.
							miPagenum--;
						}
						ToastUtil.makeText(getActivity(), "失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						mRefreshView.setVisibility(View.VISIBLE);
						switch (httpType) {
						case HEADREFRESH:
							AchieKnowNodeSup node = new AchieKnowNodeSup();
							// A null or unparsable response leaves the current rows and page
							// untouched.
							if (buf == null || !node.AchieKnowItemJson(buf)) {
								return;
							}
							miPagenum = 1;
							mAdapter.RemoveAll();
							mAdapter.AddListInfos(node.lists);
							mAdapter.notifyDataSetChanged();
							// An empty first page replaces the list with the rl_moren view.
							if (node.lists.size() == 0) {
								mLayout.findViewById(R.id.rl_moren).setVisibility(
										View.VISIBLE);
								mRefreshView.setVisibility(View.GONE);
							} else {
								mLayout.findViewById(R.id.rl_moren).setVisibility(
										View.GONE);
								mRefreshView.setVisibility(View.VISIBLE);
							}
							// More loading stops when the parser reports the end or totalcnt
							// equals the items requested so far: with 15 per page on page 1, a
							// totalcnt of 15 disables the footer.
							if (node.IsEnd()
									|| node.totalcnt == miPagesize * miPagenum) {
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}

							break;
						case FOOTREFRESH:
							mRefreshView.onFooterRefreshComplete();
							AchieKnowNodeSup node2 = new AchieKnowNodeSup();
							if (buf == null || !node2.AchieKnowItemJson(buf)) {
								miPagenum--;
								return;
							}
							mAdapter.AddListInfos(node2.lists);
							mAdapter.notifyDataSetChanged();
							// miPagenum was already advanced, so on page 3 a totalcnt of 45 equals
							// 15 × 3 and the footer is disabled.
							if (node2.IsEnd()
									|| node2.totalcnt == miPagesize * miPagenum) {
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}
							break;
						default:
							break;
						}
					}
				}, getActivity());
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page advances before the request and steps back when the footer request fails;
		// AddData or a parsed head refresh puts it back to 1.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}

	public final int UNLOCK_CLICK = 1000;
	public boolean isClick = false;
	/**
	 * Bound to the looper of the thread that creates the fragment; a message whose what is
	 * UNLOCK_CLICK clears isClick.
	 */
	public Handler unlockHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UNLOCK_CLICK) {
				isClick = false;
			}
		};
	};
	TaskNode mTasknode = null;
}
