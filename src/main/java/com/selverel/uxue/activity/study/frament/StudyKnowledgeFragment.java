/*
 * Shows a paged list of knowledge-point entries for one student, loaded over HTTP by subject code
 * and a student id. When the logged-in user's userType is 3 the id is baby_id; otherwise the
 * user's own userId is sent. The first load starts when the tab becomes visible or when
 * HttpGetData is called. Pulling down reloads page 1 and replaces the adapter's items, while
 * pulling up advances miPagenum and appends. The layout is inflated once and reused when the view
 * is recreated.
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
 * 知识点具体内容
 */
public class StudyKnowledgeFragment  extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, 
                                                                 PullToRefreshView.OnFooterRefreshListener{
    
       /**
        * Set in onCreateView and cleared in onDestroy, so getInstance returns null before the
        * first view is created and after destruction.
        */
       private static StudyKnowledgeFragment instance;
       
       public static StudyKnowledgeFragment getInstance(){
           return instance;
       }

	private View mLayout;
	private ListView mListView;
	public List<AchieKnowNode> mList =  new LinkedList<AchieKnowNode>();
	/**
	 * Screen width in pixels, shared by all instances and rewritten on each onCreateView before
	 * the adapter is built.
	 */
	public static int widthReal=0;
	private FramentAdapter mAdapter;
	PullToRefreshView mRefreshView;
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	int miPagenum = 1;
	int miPagesize = 15;
	boolean ishttping = false;
	
	public final int UNLOCK_CLICK = 1000;
	public boolean isClick = false;
	public Handler unlockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UNLOCK_CLICK) {
				isClick = false;
			}
		}
	};

	/**
	 * baby_id is placed in the URL only when the user's userType is 3.
	 */
	String baby_id = "";
	String subject_code = "";
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // ishttping only ever becomes true, so this automatic load happens at most once and is
	    // skipped if HttpGetData already ran.
	    if(isVisibleToUser && !ishttping){
	    	LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
	    	if(muserNode != null){
	    	    // Users of type 3 take baby_id from their profile; other users keep whatever
	    	    // baby_id holds, because their requests use their own userId.
	    	    if(muserNode.userType == 3){
	    	        baby_id = muserNode.babyId;
	    	        subject_code = muserNode.subject_code;
	    	    }else{
	    		    subject_code = muserNode.subject_code;
	    	    }
	    	}
	        
	        HttpHeadRequest();
	        ishttping = true;
	    }
	}
	
	/**
	 * Sets the filters and reloads from page 1; babyid changes the request only for users of type
	 * 3.
	 */
	public void HttpGetData(String babyid, String subjectcode){
		baby_id = babyid;
		subject_code = subjectcode;
        HttpHeadRequest();
        ishttping = true;
	}
	
	void HttpHeadRequest(){
	    // mRefreshView is null until the view exists; load-more is re-enabled because a previous
	    // last-page result may have turned it off.
	    if(mRefreshView != null){
		    mRefreshView.setEnablePullLoadMoreDataStatus(true);
	    }
	    miPagenum = 1;
	    httpRequet(HEADREFRESH);
	}
	
	@Override
	public void onDestroyView() {
		// The retained mLayout is detached so later onCreateView calls can return it to a new
		// container, since a view that has a parent cannot be added again.
		ViewGroup parent = (ViewGroup) mLayout.getParent();
		parent.removeView(mLayout);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Keeps a newer registered instance from being cleared when an older one is destroyed.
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
		if(mLayout == null){
			mLayout = inflater.inflate(R.layout.frament_list, container, false);
			initUI();
		}
		return mLayout;
	}
	
	/**
	 * init ui and listener
	 */
	private void initUI(){	
		mRefreshView = (PullToRefreshView)mLayout.findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView)mLayout.findViewById(R.id.mListView);
		mAdapter = new FramentAdapter(getActivity(), widthReal);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	
	private void httpRequet(final int requetType){
		// The callback uses the type of the request it was created for.
		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
        // Without a logged-in user no request is sent and no callback runs.
        if (muserNode != null) {
            String mstrUrl = "";
            if(muserNode.userType == 3){
            	mstrUrl = Constants.getStudentAchieKnowURLL(muserNode.userId, "knowledge", subject_code, baby_id, miPagenum, miPagesize);
            }else{
            	mstrUrl = Constants.getStudentAchieKnowURLL(muserNode.userId, "knowledge", subject_code, muserNode.userId, miPagenum, miPagesize);
            }
            
            HttpManager.getInstance().requestGet(mstrUrl, "", new HttpCallBack() {
                @Override
                public void onRequestFailed() {
                    // A failed load-more undoes the page step from onFooterRefresh, so pulling
                    // again asks for the same page; page 3 after the pull goes back to 2.
                    if (requetType == FOOTREFRESH) {
                        miPagenum--;
                        if (mRefreshView != null) {
                            mRefreshView.onFooterRefreshComplete();
                        }
                    } else if (mRefreshView != null) {
                        mRefreshView.onHeaderRefreshComplete();
                    }
                }
    
                @Override
                public void onRequestEnd(String buf) {
                	mRefreshView.setVisibility(View.VISIBLE);
                    switch(requetType){
                    case HEADREFRESH:
                        mRefreshView.onHeaderRefreshComplete();
                        AchieKnowNodeSup node = new AchieKnowNodeSup();
                        if (buf != null) {
                            // A null body or a false result from AchieKnowItemJson leaves the list
                            // and page number unchanged.
                            if(node.AchieKnowItemJson(buf)){
                			    miPagenum = 1;
                		        mAdapter.RemoveAll();
                			    mAdapter.AddListInfos(node.lists);
                			    mAdapter.notifyDataSetChanged();
                			    // An empty first page shows rl_moren in place of the list.
                			    if(node.lists.size() == 0){
                			    	mLayout.findViewById(R.id.rl_moren).setVisibility(View.VISIBLE);
                			        mRefreshView.setVisibility(View.GONE);
                			    }else{
                			    	mLayout.findViewById(R.id.rl_moren).setVisibility(View.GONE);
                			        mRefreshView.setVisibility(View.VISIBLE);
                			    }
                                // Load-more is disabled when the node reports IsEnd or when the
                                // total equals the rows fetched so far; with 15 per page and
                                // totalcnt 15 on page 1, 15 == 15 * 1.
                                if(node.IsEnd() || node.totalcnt == (miPagesize * miPagenum)) {
            					    mRefreshView.setEnablePullLoadMoreDataStatus(false);
            			        }
                            }
                        }
                    	break;
                    case FOOTREFRESH:
                        mRefreshView.onFooterRefreshComplete();
                        AchieKnowNodeSup nodeFootRefresh = new AchieKnowNodeSup();
                        if (buf != null) {
                            if(nodeFootRefresh.AchieKnowItemJson(buf)){
                			    mAdapter.AddListInfos(nodeFootRefresh.lists);
                			    mAdapter.notifyDataSetChanged();
                			    if(nodeFootRefresh.IsEnd() || nodeFootRefresh.totalcnt == (miPagesize * miPagenum)) {
            						mRefreshView.setEnablePullLoadMoreDataStatus(false);
            				    }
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
		if(mRefreshView != null){
		    // Restores load-more that an earlier end-of-list result disabled, before page 1 is
		    // fetched again.
		    mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is advanced before the request so the URL asks for the next page;
		// onRequestFailed steps it back.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}

}
