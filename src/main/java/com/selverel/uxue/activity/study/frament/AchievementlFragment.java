/*
 * Loads a paged list of score rates and shows it in a pull-to-refresh list, either for a class
 * (type 1) or for one student (type 2). The first load starts when the page first becomes visible
 * to the user, using the subject code and class id of the logged-in user. HttpGetData lets a
 * caller change the type and filters and reload. Pulling down resets the current type's page
 * counter and replaces the rows. Pulling up advances the counter and appends rows, and rolls the
 * counter back when that request or its parsing fails. Each type keeps its own page counter, and
 * httpType tells the shared callback which kind of request it is answering.
 */
package com.selverel.uxue.activity.study.frament;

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
import com.selverel.uxue.node.AchieKnowNodeSup;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * @className：AchievementlFragment
 */
public class AchievementlFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{

	/**
	 * Points at the fragment that most recently created its view; onDestroy clears it only while
	 * it still points here, so getInstance can return null.
	 */
	private static AchievementlFragment instance = null;

	// 内部view
	private View mLayout;

	// 内部listview
	private ListView mListView;

	// 内部adapter
	private FramentAdapter mAdapter;

	// 刷新
	PullToRefreshView mRefreshView;

	// 实际数据
	public List<AchieKnowNode> mList = new LinkedList<AchieKnowNode>();

	/**
	 * Screen width in pixels, measured on each onCreateView and handed to the adapter to place the
	 * rate marker.
	 */
	public static int widthReal = 0; // 屏幕分辨率

	/**
	 * Request kinds stored in httpType: a head refresh replaces the list, a foot refresh appends
	 * to it.
	 */
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;

	/**
	 * Current page for type 1 (miPagenum) and type 2 (miPagenumStu); both restart at 1 on every
	 * head refresh.
	 */
	int miPagenum = 1;
	int miPagenumStu = 1;

	int miPagesize = 15;
	/**
	 * Read by the response callback when it runs, so it holds the kind of the most recent
	 * httpRequet call.
	 */
	private int httpType = 0;

	/**
	 * Makes only the first visible moment trigger a load; later visibility changes do not refetch.
	 */
	boolean ishttping = false; // 是否开始请求

	public static AchievementlFragment getInstance()
	{
		return instance;
	}

	public AchievementlFragment()
	{
	}
	/** 构造函数 */
	public AchievementlFragment(int type)
	{
		mitype = type;
	}
	/** 构造函数 */
	public AchievementlFragment(int type, int studentid)
	{
		mitype = type;
		mistudentid = studentid;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		// A page that is attached but off-screen gets false here and sends nothing; the first time
		// it becomes visible it loads once and sets the flag.
		if (isVisibleToUser && ishttping == false)
		{
			LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
			if (muserNode != null)
			{
				mstrsubject_code = muserNode.subject_code;
				mstrclass_id = muserNode.classId;
			}
			HttpHeadRequest();
			ishttping = true;
		}
	}

	/**
	 * 
	 * @Title: HttpGetData
	 * @Description: 请求数据
	 * @return void 返回类型
	 */
	public void HttpGetData(int mtype, String classId, String subject_code)
	{
		// 菜单类型发生的变化，重置
		mitype = mtype;
		// 科目发生的变化，重置
		mstrsubject_code = subject_code;

		mstrclass_id = classId;

		HttpHeadRequest();
	}

	// 学生列表，老师列表，1-》老师，2-》学生
	int mitype = 1;
	/**
	 * Student id sent as text in type-2 requests.
	 */
	int mistudentid = 1;

	// 科目代码
	String mstrsubject_code = "";
	// 班级id
	String mstrclass_id = "";

	/**
	 * Turns load-more back on, since an earlier last page may have turned it off, then restarts
	 * the current type at page 1.
	 */
	void HttpHeadRequest()
	{
		if (mRefreshView != null)
		{
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		switch (mitype)
		{
		case 1:
			miPagenum = 1;
			httpRequet(HEADREFRESH);
			break;
		case 2:
			miPagenumStu = 1;
			httpRequet(HEADREFRESH);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView()
	{
		// Detaches the cached layout so that a later onCreateView can return the same mLayout into
		// a new container; a view cannot have two parents.
		ViewGroup parent = (ViewGroup) mLayout.getParent();
		parent.removeView(mLayout);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		instance = this;

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;

		// The layout and adapter are built only once, so rows already loaded survive view
		// recreation.
		if (mLayout == null)
		{
			mLayout = inflater.inflate(R.layout.frament_list, container, false);
			initUI();
		}

		return mLayout;
	}

	/**
	 * 
	 * @Title: initUI
	 * @Description: 初始化ui
	 * @return void 返回类型
	 */
	private void initUI()
	{
		mRefreshView = (PullToRefreshView) mLayout.findViewById(R.id.pull_refresh_view);
		// Stays hidden until the first response arrives, when the callback makes it visible.
		mRefreshView.setVisibility(View.GONE);
		mRefreshView.setOnHeaderRefreshListener(this); // 下拉监听
		mRefreshView.setOnFooterRefreshListener(this);

		mListView = (ListView) mLayout.findViewById(R.id.mListView);

		// widthReal has already been measured above, so the adapter gets the current screen width.
		mAdapter = new FramentAdapter(getActivity(), AchievementlFragment.widthReal);

		mListView.setAdapter(mAdapter);

		mAdapter.notifyDataSetChanged();
	}

	/*********************************************************************************
	 * 
	 * @name：AchievementlFragment.java
	 * @describe: http请求
	 * 
	 **********************************************************************************/

	/**
	 * 
	 * @Title: httpRequet
	 * @Description: http请求
	 * @param requetType 请求类型 void 返回类型
	 */
	private void httpRequet(int requetType)
	{
		httpType = requetType;

		String mstrUrl = "";

		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();

		// Nothing is requested when no user is logged in.
		if (muserNode != null)
		{
			switch (mitype)
			{
			case 1:
				// Type 1 builds its URL from the class id and miPagenum; type 2 uses the student
				// id and miPagenumStu. Both use the same page size and "work" argument.
				mstrUrl = Constants.getAchieKnowURL(muserNode.userId, "work", mstrsubject_code, mstrclass_id, miPagenum, miPagesize);

				break;
			case 2:
				mstrUrl = Constants.getStudentAchieKnowURLL(muserNode.userId, "work", mstrsubject_code, mistudentid + "", miPagenumStu, miPagesize);

				break;
			default:
				break;
			}

			HttpManager.getInstance().requestGet(mstrUrl, "", new HttpCallBack()
			{

				@Override
				public void onRequestEnd(String buf)
				{

					mRefreshView.setVisibility(View.VISIBLE);

					switch (httpType)
					{
					case HEADREFRESH:
						mRefreshView.onHeaderRefreshComplete();
						// AchieKnowItemJson returns true on a successful parse; if buf is null or
						// parsing fails, the list stays as it was.
						AchieKnowNodeSup node = new AchieKnowNodeSup();
						// 防止buf的exception
						if (buf != null && (node.AchieKnowItemJson(buf) == true))
						{
							switch (mitype)
							{
							case 1:
								miPagenum = 1;
								break;
							case 2:
								miPagenumStu = 1;
								break;
							default:
								break;
							}

							mAdapter.RemoveAll();
							mAdapter.AddListInfos(node.lists);
							mAdapter.notifyDataSetChanged();

							// An empty first page shows the rl_moren placeholder in place of the
							// list.
							if (node.lists.size() == 0)
							{
								mLayout.findViewById(R.id.rl_moren).setVisibility(View.VISIBLE);
								mRefreshView.setVisibility(View.GONE);
							}
							else
							{
								mLayout.findViewById(R.id.rl_moren).setVisibility(View.GONE);
								mRefreshView.setVisibility(View.VISIBLE);
							}

							switch (mitype)
							{
							case 1:
								// 判断是否还有数据
								if (node.IsEnd() || node.totalcnt == (miPagesize * miPagenum))
								{
									mRefreshView.setEnablePullLoadMoreDataStatus(false);
								}
								break;
							case 2:
								// 判断是否还有数据
								if (node.IsEnd() || node.totalcnt == (miPagesize * miPagenumStu))
								{
									mRefreshView.setEnablePullLoadMoreDataStatus(false);
								}
								break;
							default:
								break;
							}

						}
						break;
					case FOOTREFRESH:
						mRefreshView.onFooterRefreshComplete();
						AchieKnowNodeSup node1 = new AchieKnowNodeSup();
						// 防止buf的exception
						if (buf != null && (node1.AchieKnowItemJson(buf) == true))
						{

							// Adds the new rows to the end without clearing, so pages accumulate
							// in load order.
							mAdapter.AddListInfos(node1.lists);
							mAdapter.notifyDataSetChanged();
							// 通知数据发生变化，重新刷新页面

							switch (mitype)
							{
							case 1:
								// 判断是否还有数据
								if (node1.IsEnd() || node1.totalcnt == (miPagesize * miPagenum))
								{
									mRefreshView.setEnablePullLoadMoreDataStatus(false);
								}
								break;
							case 2:
								// 判断是否还有数据
								if (node1.IsEnd() || node1.totalcnt == (miPagesize * miPagenumStu))
								{
									mRefreshView.setEnablePullLoadMoreDataStatus(false);
								}
								break;
							default:
								break;
							}

						}
						else
						{
							// Undoes the increment made in onFooterRefresh, so the next pull-up
							// asks for the same page again.
							rollBackPage();
						}
						break;
					default:
						break;
					}

				}

				@Override
				public void onRequestFailed()
				{

					// 更新失败
					if (httpType == FOOTREFRESH)
					{
						rollBackPage();
						if (mRefreshView != null)
						{
							mRefreshView.onFooterRefreshComplete();
						}
					}
					else if (mRefreshView != null)
					{
						mRefreshView.onHeaderRefreshComplete();
					}

				}
			}, getActivity());
		}
	}

	/*********************************************************************************
	 * 
	 * @name：AchievementlFragment.java
	 * @describe: 刷新监听
	 * 
	 **********************************************************************************/

	private void rollBackPage()
	{
		// For example, after a failed pull-up that had moved miPagenum from 2 to 3, it goes back
		// to 2.
		switch (mitype)
		{
		case 1:
			miPagenum--;
			break;
		case 2:
			miPagenumStu--;
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		if (mRefreshView != null)
		{
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		switch (mitype)
		{
		case 1:
			miPagenum = 1;
			httpRequet(HEADREFRESH);
			break;
		case 2:
			miPagenumStu = 1;
			httpRequet(HEADREFRESH);
			break;
		default:
			break;
		}
	}

	public final int UNLOCK_CLICK = 1000;
	public boolean isClick = false;

	/**
	 * Clears isClick when a message whose what equals UNLOCK_CLICK arrives.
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

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// Increments before the request so the URL built in httpRequet asks for the next page.
		switch (mitype)
		{
		case 1:
			miPagenum++;
			httpRequet(FOOTREFRESH);
			break;
		case 2:
			miPagenumStu++;
			httpRequet(FOOTREFRESH);
			break;
		default:
			break;
		}
	}
}
