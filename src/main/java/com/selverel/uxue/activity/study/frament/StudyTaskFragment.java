/*
 * Shows a paged list of "work" records in a pull-to-refresh list, fetched over HTTP. The first
 * time the fragment becomes visible it loads with ids from the application's user node, unless
 * HttpGetData already loaded with caller-supplied ids; both paths go through HttpHeadRequest into
 * httpRequet. httpRequet builds the URL from the stored ids and the shared page counter miPagenum,
 * and its callback either replaces the adapter rows (pull-down, page 1) or appends them (pull-up,
 * next page). The counter is raised before a footer request, lowered again when that request
 * fails, and an end-of-data check disables further pull-ups.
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
import android.widget.RelativeLayout;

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

public class StudyTaskFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Assigned in onCreateView; onDestroy clears it only if it still refers to this fragment, so a
	 * newer instance stays reachable.
	 */
	private static StudyTaskFragment instance = null;
	public static StudyTaskFragment getInstance(){
		return instance;
	}
	/**
	 * Pixel size of the default display, refreshed on each onCreateView; the adapter receives
	 * widthReal once, at first inflation.
	 */
	public static int widthReal = 0;
	public static int heightReal = 0;
	private View mLayout = null;
	PullToRefreshView mRefreshView;
	private ListView mListView;
	private FramentAdapter mAdapter;
	private RelativeLayout rl_moren;
	public List<AchieKnowNode> mList = new LinkedList<AchieKnowNode>();
	
	/**
	 * Captured by the response callback to choose between replacing and appending rows.
	 */
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	/**
	 * Page requested next, starting at 1, with miPagesize rows per page.
	 */
	int miPagenum = 1;
	int miPagesize = 15;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// ishttping limits this to one load per instance, and skips it if HttpGetData has already
		// loaded.
		if(isVisibleToUser&&!ishttping) {
			LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
			// userType 3 takes the baby id from the user node; other users send their user id in
			// that slot, so baby_id is not set.
			if(muserNode.userType == 3){
				baby_id = muserNode.babyId;
				subject_code = muserNode.subject_code;
			}
			else{
				subject_code = muserNode.subject_code;
			}
			HttpHeadRequest();
    		ishttping = true;
        }
	}
	boolean ishttping = false;
	String baby_id = "";
	String subject_code = "";
	/**
	 * Stores the caller's ids, loads page 1 and sets ishttping so the first visibility does not
	 * reload with the user node's ids.
	 */
	public void HttpGetData(String babyid,String subjectcode){
		baby_id = babyid;
		subject_code = subjectcode;
		HttpHeadRequest();
		ishttping = true;
	}
	/**
	 * Pull-up is re-enabled because a previous end-of-data result may have disabled it.
	 */
	void HttpHeadRequest(){
		if(mRefreshView != null)
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}
	@Override
	public void onDestroyView() {
		// Detaches the reused mLayout so onCreateView can return it to a fresh container; a view
		// that still has a parent cannot be added again.
		ViewGroup parent =(ViewGroup) mLayout.getParent();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		instance = this;
		DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthReal = dm.widthPixels;
        heightReal = dm.heightPixels;
		// Only the first call inflates and wires the list; later calls reuse the cached view with
		// its rows.
		if(mLayout == null){
			mLayout = inflater.inflate(R.layout.frament_list, container, false);
			initUI();
		}
		return mLayout;
	}
	private void initUI(){
		rl_moren = (RelativeLayout) mLayout.findViewById(R.id.rl_moren);
		mRefreshView = (PullToRefreshView) mLayout.findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) mLayout.findViewById(R.id.mListView);
		mAdapter = new FramentAdapter(getActivity(), widthReal);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	private void httpRequet(final int requetType) {
		// The callback uses the type of the request it was created for.
		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
		if(muserNode != null){
			String mstrUrl ="";
			if(muserNode.userType == 3){
				mstrUrl = Constants.getStudentAchieKnowURLL(muserNode.userId ,"work", subject_code,baby_id,  miPagenum, miPagesize);
			}
			else{
				// "0" is sent as an empty subject code, and the field stays empty for later
				// requests.
				if(subject_code.equals("0")){
					subject_code = "";
				}
				mstrUrl = Constants.getStudentAchieKnowURLL(muserNode.userId ,"work", subject_code,muserNode.userId,  miPagenum, miPagesize);
			}
			HttpManager.getInstance().requestGet(mstrUrl, "", new HttpCallBack(){
				@Override
				public void onRequestFailed(){
					if(requetType == FOOTREFRESH){
						// Rolls back the page advanced in onFooterRefresh, so retrying the pull-up
						// asks for the same page.
						miPagenum --;
						if(mRefreshView != null)
						mRefreshView.onFooterRefreshComplete();
					}
					else if(mRefreshView != null)
					mRefreshView.onHeaderRefreshComplete();
				}
				@Override
				public void onRequestEnd(String buf) {
					// Runs before the switch, so any response shows the list, even one that fails
					// to parse.
					mRefreshView.setVisibility(View.VISIBLE);
					switch(requetType){
					case HEADREFRESH:
						mRefreshView.onHeaderRefreshComplete();
						AchieKnowNodeSup node = new AchieKnowNodeSup();
						if(buf!= null && node.AchieKnowItemJson(buf)){
							miPagenum = 1;
							mAdapter.RemoveAll();
							mAdapter.AddListInfos(node.lists);
							mAdapter.notifyDataSetChanged();
							
							if(node.lists.size()==0){//判断有无数据，并控制显示和隐藏
								rl_moren.setVisibility(View.VISIBLE);
								mRefreshView.setVisibility(View.GONE);
							}else{
								mRefreshView.setVisibility(View.VISIBLE);
								rl_moren.setVisibility(View.GONE);
							}
							// After page 1 with 15 rows per page, a totalcnt of 15 or IsEnd()
							// being true turns off loading more.
							if (node.IsEnd() || node.totalcnt == miPagesize*miPagenum) {		/// end page
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}
						}
						break;
					case FOOTREFRESH:
						mRefreshView.onFooterRefreshComplete();
						AchieKnowNodeSup node2 = new AchieKnowNodeSup();
						if(buf!= null && node2.AchieKnowItemJson(buf)){
							mAdapter.AddListInfos(node2.lists);
							mAdapter.notifyDataSetChanged();
							// Same end test for appended pages: page 3 with a totalcnt of 45
							// disables pull-up.
							if (node2.IsEnd() ||  node2.totalcnt == miPagesize*miPagenum) {		/// end page
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}
						}
						break;
					}
				}
			}, getActivity());
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(mRefreshView != null)
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before building the URL; a failed request decrements it again.
		miPagenum ++;
		httpRequet(FOOTREFRESH);
	}
	/**
	 * 防止重复点击
	 */
	public final int UNLOCK_CLICK = 0x03e8;
	public boolean isClick = false;
	/**
	 * Resets isClick to false on an UNLOCK_CLICK message and ignores every other message.
	 */
	public Handler unlockHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UNLOCK_CLICK:
				isClick = false;
				break;
			default:
				break;
			}
		}
	};
}
