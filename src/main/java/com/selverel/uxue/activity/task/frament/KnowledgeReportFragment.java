/*
 * Shows a paged list of one task's report items, requested with the "knowledge" category. The
 * first page loads the first time the fragment becomes visible, and the footer pull loads the
 * following pages. AddData resets the page and sends a head request, onFooterRefresh advances the
 * page and sends a footer request, and httpRequet's callback either replaces the adapter rows or
 * appends to them. The inflated layout and a static instance reference outlive a single view, and
 * the layout is detached from its parent in onDestroyView so it can be shown again.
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
 * 知识点评估 模块
 */
public class KnowledgeReportFragment extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Points at the fragment whose view was created most recently; onDestroy clears it only if it
	 * still refers to that same fragment.
	 */
	private static KnowledgeReportFragment instance;

	public static KnowledgeReportFragment getInstance() {
		return instance;
	}

	private View mLayout;

	private ListView mListView;

	private FramentAdapter mAdapter;

	public List<AchieKnowNode> mList = new LinkedList<AchieKnowNode>();

	/**
	 * Shared by all instances and refreshed on each onCreateView before the adapter is built from
	 * it.
	 */
	public static int widthReal = 0;

	PullToRefreshView mRefreshView;

	/** 作业任务 */
	TaskNode mTasknode = null;
	
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	/**
	 * One-based page to request next, sized by miPagesize.
	 */
	int miPagenum = 1;
	int miPagesize = 15;

	/**
	 * Read by onRequestEnd to choose between replacing and appending rows, so a later request's
	 * mode governs an earlier response that arrives afterwards.
	 */
	private int httpType = HEADREFRESH;
	
	boolean ishttping=false;

	public final int UNLOCK_CLICK = 1000;
	public boolean isClick = false;
	public Handler unlockHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UNLOCK_CLICK) {
				isClick = false;
			}
		};
	};

	public KnowledgeReportFragment(TaskNode node) {
		super();
		mTasknode = node;
	}

	public KnowledgeReportFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// widthReal must be written before initUI runs so the adapter receives the current screen
		// width.
		instance = this;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;

		// When the view is recreated, the kept layout returns with its rows instead of being
		// inflated again.
		if (mLayout == null) {
			mLayout = inflater.inflate(R.layout.framentreport_list, container,
					false);
			initUI();
		}

		return mLayout;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			// ishttping is set whether or not a request was actually sent, so the first load runs
			// once per fragment at most.
			if (!ishttping) {
				AddData();
				ishttping=true;//只加载一次数据
			}
		}
	}

	private void initUI() {
		mRefreshView = (PullToRefreshView) mLayout.findViewById(R.id.pull_refresh_view);
		// Stays hidden until a response arrives; head pulling is disabled, so only the footer
		// triggers requests.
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
		// Without a logged-in user or a task node, no request is sent and the list stays empty.
		if (muserNode == null || mTasknode == null) {
			return;
		}

		String mstrUrl = Constants.getTaskReportURL(muserNode.userId,
				mTasknode.getTask_id(), "knowledge", miPagenum, miPagesize);

		HttpManager.getInstance().requestGet(mstrUrl, "加载中...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(getActivity(), "失败！");
						// Unlike onRequestEnd, this branch uses the requetType captured for this
						// call, so the rollback applies to the request that actually failed.
						if (requetType == FOOTREFRESH) {
							miPagenum--;
							mRefreshView.onFooterRefreshComplete();
						}
					}

					@Override
					public void onRequestEnd(String buf) {
						mRefreshView.setVisibility(View.VISIBLE);
						switch (httpType) {
						case HEADREFRESH:
							AchieKnowNodeSup node = new AchieKnowNodeSup();
							// A null or unparsable first page keeps the existing rows.
							if (buf == null || !node.AchieKnowItemJson(buf)) {
								return;
							}
							miPagenum = 1;
							mAdapter.RemoveAll();
							mAdapter.AddListInfos(node.lists);
							mAdapter.notifyDataSetChanged();
							// An empty result shows the rl_moren view in place of the list.
							if (node.lists.size() == 0) {
								mLayout.findViewById(R.id.rl_moren).setVisibility(
										View.VISIBLE);
								mRefreshView.setVisibility(View.GONE);
							} else {
								mLayout.findViewById(R.id.rl_moren).setVisibility(
										View.GONE);
								mRefreshView.setVisibility(View.VISIBLE);
							}
							// With 15 items per page on page 1, a totalcnt of 15 matches 15 × 1
							// and disables further footer loading, as does a parser end flag.
							if (node.IsEnd()
									|| node.totalcnt == miPagesize * miPagenum) {
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}

							break;
						case FOOTREFRESH:
							mRefreshView.onFooterRefreshComplete();
							AchieKnowNodeSup node2 = new AchieKnowNodeSup();
							// A null or unparsable footer response returns with miPagenum still
							// advanced, so the next pull requests the page after it.
							if (buf == null || !node2.AchieKnowItemJson(buf)) {
								return;
							}
							mAdapter.AddListInfos(node2.lists);
							mAdapter.notifyDataSetChanged();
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
	
	/**
	 * Fragment被销毁时调用
	 * */
	@Override
	public void onDestroyView() {
		// mLayout is re-returned by onCreateView, and a view that still has a parent cannot be
		// added to another container.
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
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before requesting; a failed network request rolls it back.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}

}
