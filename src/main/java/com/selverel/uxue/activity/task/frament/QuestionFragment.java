/*
 * Loads the question entries of one task report for the logged-in user into a paged ListView. The
 * first page loads the first time the fragment becomes visible, and further pages are appended on
 * footer pulls. The pull view stays hidden until the first response arrives. httpRequet builds a
 * single task-report URL from the user id and mTasknode. Its callback, driven by the shared
 * httpType and miPagenum fields, replaces the adapter contents on a head response, appends on a
 * footer response, and moves the page back when a footer request fails.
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

public class QuestionFragment extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener
{
	PullToRefreshView mRefreshView;
	private View mLayout;
	private ListView mListView;
	private FramentAdapter mAdapter;
	public List<AchieKnowNode> mList = new LinkedList<AchieKnowNode>();
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	/**
	 * The 1-based page requested. It is incremented before each footer request, lowered again on
	 * failure, and reset to 1 by AddData and by each successful head response.
	 */
	int miPagenum = 1;
	int miPagesize = 15;
	private int httpType = 0;
	public static int widthReal = 0;
	/**
	 * Set in onCreateView and cleared in onDestroy only if it still refers to this fragment.
	 */
	private static QuestionFragment instance;

	/**
	 * The task whose report is requested. The no-arg constructor leaves it null, and httpRequet
	 * then sends nothing.
	 */
	TaskNode mTasknode;

	public QuestionFragment()
	{
	}

	public QuestionFragment(TaskNode node)
	{
		mTasknode = node;
	}

	public static QuestionFragment getInstance()
	{
		return instance;
	}

	boolean ishttping = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Only the first visible hint loads data; later ones keep the existing list.
		if (isVisibleToUser && !ishttping)
		{
			AddData();
			ishttping = true;
		}
	}

	@Override
	public void onDestroyView()
	{
		// mLayout is returned again from onCreateView, so it must be removed from its previous
		// parent first.
		ViewGroup p = (ViewGroup) mLayout.getParent();
		p.removeView(mLayout);
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		if (instance == this)
		{
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		instance = this;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;

		// Inflated once; a recreated view reuses the same layout and adapter contents.
		if (mLayout == null)
		{
			mLayout = inflater.inflate(R.layout.framentreport_list, container,
					false);
			initUI();
		}
		return mLayout;
	}

	private void initUI()
	{
		mRefreshView = ((PullToRefreshView) mLayout
				.findViewById(R.id.pull_refresh_view));
		// Hidden until a response arrives; onRequestEnd makes it visible, and failure leaves it
		// hidden.
		mRefreshView.setVisibility(View.GONE);
		mRefreshView.setOnFooterRefreshListener(this);
		mRefreshView.setEnablePullTorefresh(false);

		mListView = ((ListView) mLayout.findViewById(R.id.mListView));
		mAdapter = new FramentAdapter(getActivity(), widthReal);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void AddData()
	{
		miPagenum = 1;
		httpRequet(HEADREFRESH);

	}

	private void httpRequet(int requetType)
	{
		// The callbacks check this field when the response arrives rather than the argument.
		httpType = requetType;
		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
		if (muserNode != null && mTasknode!=null)
		{
			// Unlike the report fragments, this URL always uses the user's own id, the task id and
			// the "question" category.
			String mstrUrl = Constants.getTaskReportURL(muserNode.userId,
					mTasknode.getTask_id(), "question", miPagenum, miPagesize);
			HttpManager.getInstance().requestGet(mstrUrl, "加载中...",
					new HttpCallBack()
					{
						@Override
						public void onRequestFailed()
						{
							ToastUtil.makeText(getActivity(), "失败！");
							// Only footer failures move the page back. For example, if page 2
							// fails, miPagenum returns to 1 so the next pull requests page 2
							// again.
							if (httpType == FOOTREFRESH)
							{
								miPagenum -= 1;
								mRefreshView.onFooterRefreshComplete();
							}
						}

						@Override
						public void onRequestEnd(String buf)
						{
							mRefreshView.setVisibility(View.VISIBLE);
							switch (httpType)
							{
							case HEADREFRESH:
								AchieKnowNodeSup node = new AchieKnowNodeSup();
								// 解析参数
								if (buf != null && node.AchieKnowItemJson(buf))
								{
									miPagenum = 1;
									mAdapter.RemoveAll();
									mAdapter.AddListInfos(node.lists);
									mAdapter.notifyDataSetChanged();
									// An empty head result hides the list area again and shows
									// rl_moren instead.
									if (node.lists.size() == 0)
									{
										mLayout.findViewById(R.id.rl_moren)
												.setVisibility(View.VISIBLE);
										mRefreshView.setVisibility(View.GONE);
									}
									else
									{
										mLayout.findViewById(R.id.rl_moren)
												.setVisibility(View.GONE);
										mRefreshView.setVisibility(View.VISIBLE);
									}
									// Further loading is disabled when the parser reports the end
									// or the total exactly equals pagesize times the page. For
									// example, 45 items on page 3 gives 45 == 15*3.
									if (node.IsEnd()
											|| (node.totalcnt == miPagesize
													* miPagenum))
									{
										mRefreshView
												.setEnablePullLoadMoreDataStatus(false);
									}
								}
								break;
							case FOOTREFRESH:
								mRefreshView.onFooterRefreshComplete();
								AchieKnowNodeSup footnode = new AchieKnowNodeSup();
								// 解析参数
								if (buf != null
										&& footnode.AchieKnowItemJson(buf))
								{
									mAdapter.AddListInfos(footnode.lists);
									mAdapter.notifyDataSetChanged();
									if (footnode.IsEnd()
											|| (footnode.totalcnt == miPagesize
													* miPagenum))
									{
										mRefreshView
												.setEnablePullLoadMoreDataStatus(false);
									}
								}
								else
								{
									// A null or unparsable footer response is treated like a
									// failure and the page step is undone.
									miPagenum -= 1;
								}
								break;
							default:
								break;
							}
						}
					}, getActivity());
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		miPagenum += 1;
		httpRequet(FOOTREFRESH);

	}

	public final int UNLOCK_CLICK = 1000;
	public boolean isClick = false;

	/**
	 * Handles only UNLOCK_CLICK (1000) messages by resetting isClick; other messages are ignored.
	 */
	public Handler unlockHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == UNLOCK_CLICK)
			{
				isClick = false;
			}
		}
	};
}
