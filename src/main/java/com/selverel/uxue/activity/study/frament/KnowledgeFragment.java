/*
 * Shows a paged list of knowledge-point entries loaded over HTTP in one of two modes chosen by
 * mitype. Mode 1 pages with miPagenum and filters by subject code and class id; mode 2 pages with
 * miPagenumStu and filters by subject code and mistudentid. The first load starts when the tab
 * becomes visible or when HttpGetData is called. Pulling down reloads page 1 and replaces the
 * adapter's items, while pulling up advances the page and appends. httpRequet records the request
 * kind in httpType, and its callback reads that field to decide whether to replace, append or roll
 * the page back.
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
import android.widget.AdapterView;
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
public class KnowledgeFragment  extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, 
								     PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener{
    
       public KnowledgeFragment(){
       }
       
       /**
        * Sets only the mode; mistudentid keeps its default of 1, which matters only in mode 2.
        */
       public KnowledgeFragment(int type){
          mitype = type;
       }
       
       /**
        * Sets both the mode and the student id that goes into the mode 2 request URL.
        */
       public KnowledgeFragment(int type, int studentid){
           mitype = type;
           mistudentid = studentid;
        }
       
       /**
        * Set by onCreateView and cleared by onDestroy, so getInstance returns null before the
        * first view is created and after this fragment is destroyed.
        */
       private static KnowledgeFragment instance;
       
       public static KnowledgeFragment getInstance(){
           return instance;
       }

	private View mLayout;
	private ListView mListView;
	public List<AchieKnowNode> mList =  new LinkedList<AchieKnowNode>();
	/**
	 * Screen width in pixels, rewritten on every onCreateView and passed to the adapter when
	 * initUI builds it; because it is static, all instances share it.
	 */
	public static int widthReal=0;
	private FramentAdapter mAdapter;
	PullToRefreshView mRefreshView;
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	/**
	 * Page numbers are kept separately for each mode: miPagenum for mode 1 and miPagenumStu for
	 * mode 2; only the one for the current mitype is changed or sent.
	 */
	int miPagenum = 1;
	int miPagenumStu = 1;
	int miPagesize = 15;
	/**
	 * Kind of the latest request (HEADREFRESH or FOOTREFRESH), read by the response callback when
	 * the response arrives.
	 */
	private int httpType = 0;
	boolean ishttping = false;
	
	public final int UNLOCK_CLICK = 1000;
	public boolean isClick = false;
	/**
	 * Clears isClick when a message whose what equals UNLOCK_CLICK is handled; other messages are
	 * ignored.
	 */
	public Handler unlockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UNLOCK_CLICK) {
				isClick = false;
			}
		}
	};

	int mitype = 1;  //1--教师 2--学生
	int mistudentid = 1;
	String mstrsubject_code = "", mstrclass_id = "";
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // ishttping only ever becomes true, so the automatic load runs the first time the tab
	    // becomes visible, unless HttpGetData loaded it before. Later reloads come from
	    // pull-to-refresh or HttpGetData.
	    if(isVisibleToUser && !ishttping){
	    	// Filters come from the logged-in user; if there is none, the old values stay and
	    	// httpRequet sends nothing.
	    	LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
	        if (muserNode != null) {
	        	mstrsubject_code = muserNode.subject_code;
	        	mstrclass_id = muserNode.classId;
	        }
	        HttpHeadRequest();
	        ishttping = true;
	    }
	}
	
	/**
	 * Switches type and filters, then reloads from page 1. The visibility-triggered load then no
	 * longer runs, so it cannot replace the chosen filters.
	 */
	public void HttpGetData(int mtype, String classId, String subject_code){
		mitype = mtype;
		mstrsubject_code = subject_code;
		mstrclass_id = classId;
        HttpHeadRequest();
        ishttping = true;
	}
	
	void HttpHeadRequest(){
	    // mRefreshView is null until the view exists; load-more is re-enabled because an earlier
	    // last-page result may have turned it off.
	    if(mRefreshView != null){
		    mRefreshView.setEnablePullLoadMoreDataStatus(true);
	    }
		// Any mitype other than 1 or 2 sends no request.
		switch(mitype){
		    case 1:
			    miPagenum = 1;
			    httpRequet(HEADREFRESH);
			break;
		    case 2:
			    miPagenumStu = 1;
			    httpRequet(HEADREFRESH);
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		// Later onCreateView calls return the same mLayout, so it is detached here, since a view
		// that still has a parent cannot be added to a new container.
		ViewGroup parent = (ViewGroup) mLayout.getParent();
		parent.removeView(mLayout);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The check keeps a newer instance, registered by its own onCreateView, from being cleared
		// when an older one is destroyed.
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
		// Inflation and initUI run only for the first view; later calls reuse the retained layout
		// and its list contents.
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
		// Stays hidden until the first response arrives, when onRequestEnd makes it visible.
		mRefreshView.setVisibility(View.GONE);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView)mLayout.findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);
		mAdapter = new FramentAdapter(getActivity(), widthReal);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	
	private void httpRequet(int requetType){
		httpType = requetType;
		// Without a logged-in user no request is sent and no callback runs.
		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
        if (muserNode != null) {
            String mstrUrl = "";
            switch(mitype){
            case 1:
            	mstrUrl = Constants.getAchieKnowURL(muserNode.userId, "knowledge", mstrsubject_code, mstrclass_id, miPagenum, miPagesize);
            	break;
            case 2:
            	mstrUrl = Constants.getStudentAchieKnowURLL(muserNode.userId, "knowledge", mstrsubject_code, "" + mistudentid, miPagenumStu, miPagesize);
            	break;
            }
            HttpManager.getInstance().requestGet(mstrUrl, "", new HttpCallBack() {
                @Override
                public void onRequestFailed() {
                    // A failed load-more undoes the page step made by onFooterRefresh, so the next
                    // pull asks for the same page; for example, page 2 becomes 3 on the pull and
                    // goes back to 2 here.
                    if (httpType == FOOTREFRESH) {
                        rollBackPage();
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
                    switch(httpType){
                    case HEADREFRESH:
                        mRefreshView.onHeaderRefreshComplete();
                        AchieKnowNodeSup node = new AchieKnowNodeSup();
                        // If the body is null or AchieKnowItemJson returns false, the list and
                        // page number stay as they were.
                        if (buf != null) {
                            if(node.AchieKnowItemJson(buf)){
                            	switch(mitype){
                                case 1:
                            		miPagenum = 1;
                            		break;
                                case 2:
                            		miPagenumStu = 1;
                            		break;
                            	}
                		        // A head load replaces everything already shown, so rows from
                		        // older pages do not stay above the new first page.
                		        mAdapter.RemoveAll();
                			    mAdapter.AddListInfos(node.lists);
                			    mAdapter.notifyDataSetChanged();
                			    // An empty first page shows the rl_moren view instead of the list.
                			    if(node.lists.size() == 0){
                			    	mLayout.findViewById(R.id.rl_moren).setVisibility(View.VISIBLE);
                			        mRefreshView.setVisibility(View.GONE);
                			    }else{
                			    	mLayout.findViewById(R.id.rl_moren).setVisibility(View.GONE);
                			        mRefreshView.setVisibility(View.VISIBLE);
                			    }
                			    switch(mitype){
                			    case 1:
                                    // Load-more is switched off when the node reports IsEnd or
                                    // when the total equals exactly the rows fetched so far; with
                                    // 15 per page and totalcnt 30 on page 2, 30 == 15 * 2, so
                                    // there is nothing more to pull.
                                    if(node.IsEnd() || node.totalcnt == (miPagesize * miPagenum)) {
            					        mRefreshView.setEnablePullLoadMoreDataStatus(false);
            			            }
                			        break;
                			    case 2:
                                    if(node.IsEnd() || node.totalcnt == (miPagesize * miPagenumStu)) {
            					        mRefreshView.setEnablePullLoadMoreDataStatus(false);
            			            }
                			        break;
                			    }
                            }
                        }
                    	break;
                    case FOOTREFRESH:
                        mRefreshView.onFooterRefreshComplete();
                        AchieKnowNodeSup nodeFootRefresh = new AchieKnowNodeSup();
                        if (buf != null) {
                            if(nodeFootRefresh.AchieKnowItemJson(buf)){
                			    // Rows from the next page are appended after those already shown.
                			    mAdapter.AddListInfos(nodeFootRefresh.lists);
                			    mAdapter.notifyDataSetChanged();
                			    switch(mitype){
                                case 1:
    			                    if(nodeFootRefresh.IsEnd() || nodeFootRefresh.totalcnt == (miPagesize * miPagenum)) {
    						            mRefreshView.setEnablePullLoadMoreDataStatus(false);
    				                }
    			                    break;
                                case 2:
    			                    if(nodeFootRefresh.IsEnd() || nodeFootRefresh.totalcnt == (miPagesize * miPagenumStu)) {
    						            mRefreshView.setEnablePullLoadMoreDataStatus(false);
    				                }
    			                    break;
                                }
                            } else {
                                // An unparsable or null body counts as a failure, so the page step
                                // is undone just as in onRequestFailed.
                                rollBackPage();
                            }
                        } else {
                            rollBackPage();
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
		switch(mitype){
        case 1:
            miPagenum = 1;
    	    httpRequet(HEADREFRESH);
    		break;
        case 2:
        	miPagenumStu = 1;
    	    httpRequet(HEADREFRESH);
    		break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is advanced before the request so httpRequet builds the URL for the next page;
		// rollBackPage undoes the step on failure.
		switch(mitype){
        case 1:
		    miPagenum++;
		    httpRequet(FOOTREFRESH);
    		break;
        case 2:
		    miPagenumStu++;
		    httpRequet(FOOTREFRESH);
    		break;
		}
		
	}

	/**
	 * Reverses one onFooterRefresh step, for the current mode only.
	 */
	private void rollBackPage(){
		switch(mitype){
        case 1:
            miPagenum--;
            break;
        case 2:
            miPagenumStu--;
            break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}


}
