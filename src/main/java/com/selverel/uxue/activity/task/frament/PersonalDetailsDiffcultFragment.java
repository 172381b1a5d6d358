/*
 * Shows a paged list of one student's report items, loading the first page when the fragment first
 * becomes visible and later pages through the footer pull. httpRequet picks one of three URLs from
 * the user's userType and mstrTask, taking the task and student identifiers from mstunode, mnode2
 * or babynode. The callback parses the response with StudentAchieKnowNode and either replaces or
 * appends the adapter rows according to httpType. The inflated layout is kept across view
 * recreations, and a static instance points at the latest fragment whose view was created.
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
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.ReportStudentNode;
import com.selverel.uxue.node.StudentAchieKnowNode;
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
public class PersonalDetailsDiffcultFragment extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Cleared in onDestroy only while it still refers to this fragment, so a newer instance set in
	 * onCreateView survives an older one being destroyed.
	 */
	private static PersonalDetailsDiffcultFragment instance;

	public static PersonalDetailsDiffcultFragment getInstance() {
		return instance;
	}

	private View mLayout;

	private ListView mListView;

	private FramentAdapter mAdapter;

	public List<AchieKnowNode> mList = new LinkedList<AchieKnowNode>();

	/**
	 * Shared by every instance; onCreateView refreshes it before initUI passes it to the adapter.
	 */
	public static int widthReal = 0;

	/**
	 * mstunode, mstrTask, mnode2 and babynode are only set by the four-argument constructor; the
	 * no-argument constructor leaves them null or empty.
	 */
	ReportStudentNode mstunode = null;
	/**
	 * Compared with "istask" in httpRequet to choose between the per-student task report and the
	 * practice report list.
	 */
	String mstrTask = "";
	TaskNode mnode2 = null;
	/**
	 * When present, its data_id replaces the logged-in user's babyId in the task report URL.
	 */
	private ChooseDataNode babynode = null;

	PullToRefreshView mRefreshView;

	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	/**
	 * One-based page to request next, with miPagesize items per page.
	 */
	int miPagenum = 1;
	int miPagesize = 15;

	/**
	 * The callback reads this field instead of requetType, so overlapping requests both follow the
	 * most recent mode.
	 */
	private int httpType = HEADREFRESH;
	boolean ishttping = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			if (!ishttping) {
				AddData();
				// The flag is set even when httpRequet returns early, so the first load is
				// attempted once per fragment.
				ishttping = true;// 只加载一次数据
			}
		}
	}

	public PersonalDetailsDiffcultFragment() {
		super();
	}

	public PersonalDetailsDiffcultFragment(ReportStudentNode stunode,
			TaskNode mnode, String mstrisTask, ChooseDataNode baby_node) {
		super();
		mstunode = stunode;
		mstrTask = mstrisTask;
		mnode2 = mnode;
		babynode = baby_node;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;

		// A recreated view returns the kept layout with its rows rather than inflating again.
		if (mLayout == null) {
			mLayout = inflater.inflate(R.layout.framentreport_list, container,
					false);
			initUI();
		}

		return mLayout;
	}

	/**
	 * Fragment被销毁时调用
	 * */
	@Override
	public void onDestroyView() {
		// Detaches the kept layout, since adding a view that already has a parent to another
		// container throws IllegalStateException.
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

	private void initUI() {
		mRefreshView = (PullToRefreshView) mLayout
				.findViewById(R.id.pull_refresh_view);
		// The refresh view keeps its layout visibility until the first response sets it; head
		// pulling is disabled, so only the footer requests pages.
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
		// A missing user, or a recreated fragment that has neither node, stops the request.
		if (muserNode == null || (mstunode == null && mnode2 == null)) {
			return;
		}

		String mstrUrl = "";

		// userType 2 builds the URL from mstunode's task and student ids; types 1 and 3 depend on
		// mstrTask; any other type leaves mstrUrl as initialised.
		if (muserNode.userType == 2) {

			mstrUrl = Constants.getStudentPerReportURL(mstunode.getTask_id(),
					mstunode.getStudentid() + "", 2, miPagenum, miPagesize);

		} else if (muserNode.userType == 1 || muserNode.userType == 3) {

			// The "istask" branch reads the task id from mnode2, and the other branch reads both
			// ids from mstunode with the "facility" category.
			if ("istask".equals(mstrTask)) {

				if (muserNode.userType == 3) {
					String babyid = "";
					// A null babynode falls back to the logged-in user's babyId.
					if (babynode == null) {
						babyid = muserNode.babyId;
					} else {
						babyid = babynode.getData_id();
					}
					mstrUrl = Constants
							.getStudentPerReportURL(mnode2.getTask_id(),
									babyid, 2, miPagenum, miPagesize);
				} else {
					mstrUrl = Constants.getStudentPerReportURL(
							mnode2.getTask_id(), muserNode.userId, 2,
							miPagenum, miPagesize);
				}

			} else {

				mstrUrl = Constants.getPracticesRepListURL(
						mstunode.getStudentid(), mstunode.getTask_id(),
						"facility", miPagenum, miPagesize);

			}
		}
		HttpManager.getInstance().requestGet(mstrUrl, "加载中...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						// Steps back the page that onFooterRefresh advanced, so the next pull asks
						// for it again.
						if (httpType == FOOTREFRESH) {
							mRefreshView.onFooterRefreshComplete();
							miPagenum--;
						}
						ToastUtil.makeText(getActivity(), "失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						mRefreshView.setVisibility(View.VISIBLE);
						switch (httpType) {
						case HEADREFRESH:
							StudentAchieKnowNode node = new StudentAchieKnowNode();
							// A null or unparsable first page keeps the current rows and page.
							if (buf == null
									|| !node.StudentAchieKnowItemJson(buf)) {
								return;
							}
							miPagenum = 1;
							mAdapter.RemoveAll();
							mAdapter.AddListInfos(node.lists);
							mAdapter.notifyDataSetChanged();
							// An empty first page shows the rl_moren view in place of the list.
							if (node.lists.size() == 0) {
								mLayout.findViewById(R.id.rl_moren)
										.setVisibility(View.VISIBLE);
								mRefreshView.setVisibility(View.GONE);
							} else {
								mLayout.findViewById(R.id.rl_moren)
										.setVisibility(View.GONE);
								mRefreshView.setVisibility(View.VISIBLE);
							}
							// With 15 per page on page 1, a totalcnt of 15 equals 15 × 1 and turns
							// off more loading; a parser end flag does the same.
							if (node.IsEnd()
									|| node.totalcnt == miPagesize * miPagenum) {
								mRefreshView
										.setEnablePullLoadMoreDataStatus(false);
							}

							break;
						case FOOTREFRESH:
							mRefreshView.onFooterRefreshComplete();
							StudentAchieKnowNode node2 = new StudentAchieKnowNode();
							if (buf == null
									|| !node2.StudentAchieKnowItemJson(buf)) {
								// The page is rolled back on a parse failure as well as on a
								// network failure.
								miPagenum--;
								return;
							}
							mAdapter.AddListInfos(node2.lists);
							mAdapter.notifyDataSetChanged();
							if (node2.IsEnd()
									|| node2.totalcnt == miPagesize * miPagenum) {
								mRefreshView
										.setEnablePullLoadMoreDataStatus(false);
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
		// The page is advanced before the request, stepped back if the footer request fails, and
		// reset by AddData or a successful head refresh.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}

	public final int UNLOCK_CLICK = 1000;
	public boolean isClick = false;
	/**
	 * Runs on the looper of the creating thread and clears isClick when a message whose what is
	 * UNLOCK_CLICK arrives.
	 */
	public Handler unlockHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UNLOCK_CLICK) {
				isClick = false;
			}
		};
	};

}
