/*
 * Shows one person's answered questions as a paged, pull-to-refresh list, under a header with
 * name, head picture, score and grade. onCreate reads the serializable extras, passes them to the
 * base class through SetBodyView, and then initView fills the header and sends the first request.
 * httpRequet builds a URL from the logged-in user's userType, mstrisTask and babynode. Its
 * callback reads httpType to decide whether the page replaces the list or is appended to it.
 * miPagenum is shared by both refresh handlers and the callback: it is raised before a footer
 * request and lowered again if that request fails.
 */
package com.selverel.uxue.activity.task;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.adapter.ReportPersonalAskDetailsAdapter;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.ReportStudentNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.CircleImageView;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class ReportPersonalAskDetailsActivity extends ReportPersonalDetailsTopActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private ListView mListView;
	private ReportPersonalAskDetailsAdapter adapter;
	View headView;
	private CircleImageView iv_headpic;
	private TextView tv_name,tv_score,tv_gride;
	private ReportStudentNode mnode=null;
	private TaskNode mnode2=null;
	PullToRefreshView mRefreshView;
	/**
	 * Holds only the most recently parsed page, because each response reassigns it; the adapter is
	 * what accumulates rows across pages.
	 */
	private List<AnswerQuestionsNode> mlist=new ArrayList<AnswerQuestionsNode>();
	final  int HEADREFRESH = 0;
	final  int FOOTREFRESH = 1;
	/**
	 * One-based page index. Header refresh resets it to 1 and footer refresh raises it before the
	 * request is sent.
	 */
	int miPagenum=1;
	int miPagesize=10;
	/**
	 * The callback reads this field instead of the request argument, so it always reflects the
	 * kind of the latest httpRequet call.
	 */
	private int httpType=0;
	/**
	 * Only the exact value "istask" selects the task branches; a null extra fails the equals check
	 * and takes the other branch.
	 */
	private String mstrisTask="";
	private ChooseDataNode babynode=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The thread policy only logs. In debuggable builds the VM policy ends the process on a
		// leaked SQLite or closable object.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
		
		// The userType 2 paths read only mnode; every other user type reads mnode2 and,
		// optionally, babynode.
		mnode=(ReportStudentNode) getIntent().getSerializableExtra("studentnode");
		mnode2=(TaskNode) getIntent().getSerializableExtra("studentnode2");
		mstrisTask=getIntent().getStringExtra("istask");
		babynode=(ChooseDataNode) getIntent().getSerializableExtra("babynode");
		// Must run before initView, because pull_refresh_view and listview exist only once
		// SetBodyView has inflated the body layout into ll_main.
		SetBodyView(R.layout.activity_reportpersonalask, "作答详情",mnode,mnode2,mstrisTask,babynode);
		initView();
	}
	
	private void initView() {
		headView = View.inflate(this,R.layout.activity_reportpersonalaskhead, null);
		iv_headpic=(CircleImageView) headView.findViewById(R.id.iv_headpic);
		tv_name=(TextView) headView.findViewById(R.id.tv_name);
		tv_score=(TextView) headView.findViewById(R.id.tv_score);
		tv_gride=(TextView) headView.findViewById(R.id.tv_gride);
		LogionUserNode muserNode=UXueApplication.getInstance().getUserNode();
		if(muserNode!=null){
			// For userType 2 the header shows the student carried in mnode, with score, total and
			// level taken straight from it.
			if(muserNode.userType==2){
				tv_name.setText(mnode.getReal_name());
				tv_score.setText("成绩:  "+mnode.getStudent_score()+"/"+mnode.getTotal_score());
				tv_gride.setText("等级:  "+mnode.getLevel());
				 if (Utility.isShowString(mnode.getHeaffile())) {
					 AsyncImageLoader.getInstance().displayHeadpicImage(Constants
							          .getFileURL(mnode.getHeaffile()), iv_headpic);
				 } else {
					 AsyncImageLoader.getInstance().displayHeadpicImage("", iv_headpic);
				     }
			}else{
				String name;
				String filename;
				// userType 1 shows the logged-in user's own name and picture. Other types show the
				// chosen babynode if one was passed, or else the baby fields of the logged-in
				// user.
				if(muserNode.userType==1){
					tv_name.setText(muserNode.realName);
					if (Utility.isShowString(muserNode.headfile)) {
						 AsyncImageLoader.getInstance().displayHeadpicImage(Constants
								          .getFileURL(muserNode.headfile), iv_headpic);
					 } else {
						 AsyncImageLoader.getInstance().displayHeadpicImage("", iv_headpic);
					     }
				}else{
					if(babynode==null){
						name=muserNode.babyName;
						filename=muserNode.babyFilename;
					}else{
						name=babynode.getData_name();
						filename=babynode.getFilename();
					}
					tv_name.setText(name);
					if (Utility.isShowString(filename)) {
						 AsyncImageLoader.getInstance().displayHeadpicImage(Constants
								          .getFileURL(filename), iv_headpic);
					 } else {
						 AsyncImageLoader.getInstance().displayHeadpicImage("", iv_headpic);
					     }
				}
				// The grade is derived from score against fixed fractions of the total: below 60%,
				// 70%, 80% and 90% give the first four levels, and anything else the top one. For
				// example, with total 50 and score 34, 34 is not below 30 but is below 35, so it
				// gets the second level.
				if("istask".equals(mstrisTask)){
					tv_score.setText("成绩:  "+mnode2.getScore()+"/"+mnode2.getTotalScore());
					int n=mnode2.getTotalScore();
					String str;
					if (mnode2.getScore()<(n*0.6)) {
						str="等级: 不及格"; 
					}else if(mnode2.getScore()<(n*0.7)){ 
						str="等级: 及格"; 
					}else if(mnode2.getScore()<(n*0.8)){
						str="等级: 中等"; 
					}else if(mnode2.getScore()<(n*0.9)){
						str="等级: 良好"; 
					}else {
						str="等级: 优秀"; 
					}
					tv_gride.setText(str);
				}else{
					// Outside the task path the header shows submitted against total counts and
					// the grade stored in mnode2.
					tv_score.setText("成绩:  "+mnode2.getSubmitCount()+"/"+mnode2.getTotalCount());
					tv_gride.setText("等级:  "+mnode2.getGrade());
				}
			}
		}
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		adapter=new ReportPersonalAskDetailsAdapter(this);
		// The header is added before setAdapter, which older Android versions of ListView require
		// for addHeaderView.
		mListView.addHeaderView(headView);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		 // The first load runs as a header refresh with miPagenum still at 1.
		 httpRequet(HEADREFRESH);
    }
	
	 /**
	  * If no user is logged in, nothing is sent and neither refresh-complete call runs.
	  */
	 private void httpRequet(int requetType) {
			LogionUserNode muserNode=UXueApplication.getInstance().getUserNode();
			if(muserNode!=null){
				this.httpType =requetType;
				String strUrl;
				// userType 2 queries by mnode's task and student ids. The task path uses mnode2's
				// task id with the user id, the user's babyId, or the chosen baby's id. Anything
				// else queries the student list by user id.
				if(muserNode.userType==2){
					strUrl=Constants.getQuestionTaskListURL(""+mnode.getTask_id(), ""+mnode.getStudentid(), 
						 						miPagenum, miPagesize);
				}else{
					if("istask".equals(mstrisTask)){
						if(muserNode.userType==1){
							strUrl=Constants.getQuestionTaskListURL(""+mnode2.getTask_id(), muserNode.userId, miPagenum, miPagesize);
						}else{
							if(babynode==null){
								strUrl=Constants.getQuestionTaskListURL(""+mnode2.getTask_id(), muserNode.babyId, miPagenum, miPagesize);
							}else{
								strUrl=Constants.getQuestionTaskListURL(""+mnode2.getTask_id(), babynode.getData_id(), miPagenum, miPagesize);
							}
						}
					}else{
							strUrl=Constants.getQuestionStudentListURL(muserNode.userId,mnode2.getTask_id(), miPagenum, miPagesize);
					}
				}
				HttpManager.getInstance()
							.requestGet(strUrl, "正在加载...", new HttpCallBack() {
				                
								@Override
								public void onRequestFailed() {
									 ToastUtil.makeText(ReportPersonalAskDetailsActivity.this, "失败！");
									 if(httpType==FOOTREFRESH){
										 mRefreshView.onFooterRefreshComplete();
										 // Undoes the increment made in onFooterRefresh, so the
										 // next pull asks for the same page again.
										 miPagenum--;
									 }else{
										 mRefreshView.onHeaderRefreshComplete();
									 }
								}

								@Override
								public void onRequestEnd(String buf) {
									
									switch (httpType) {
									case HEADREFRESH:
										 mRefreshView.onHeaderRefreshComplete();
										 if(buf!=null){
											 // A null parse result leaves the current rows in
											 // place; only a parsed list resets the page to 1 and
											 // replaces the adapter contents.
											 mlist=ParseJson.getTaskDetailsListNodes(buf);
											if(mlist!=null){
												miPagenum=1;
												adapter.RemoveAll();
				                                adapter.AddListInfos(mlist);
												adapter.notifyDataSetChanged();
												// The rl_moren view is shown only when the first
												// page comes back empty.
												if(mlist.size()==0){
													findViewById(R.id.rl_moren).setVisibility(View.VISIBLE);
												}else{
													findViewById(R.id.rl_moren).setVisibility(View.GONE);
												}
												// Loading more is switched off when the page is
												// shorter than miPagesize, or when the count
												// ParseJson.totalcntstatic holds equals miPagesize
												// times miPagenum. For example, with size 10 and a
												// count of 20, a full second page gives 20 == 20 and
												// stops paging.
												if(IsEnd(mlist) || ParseJson.totalcntstatic==miPagesize*miPagenum){
													//没下一页
													mRefreshView.setEnablePullLoadMoreDataStatus(false);
												}
											}
										}
										break;
									case FOOTREFRESH:
										mRefreshView.onFooterRefreshComplete();
										if(buf!=null){
											mlist =ParseJson.getTaskDetailsListNodes(buf);
											if(mlist !=null){
												// Footer results are appended without clearing, so
												// earlier pages stay in the list.
												adapter.AddListInfos(mlist);
												adapter.notifyDataSetChanged();
												if(IsEnd(mlist) || ParseJson.totalcntstatic==miPagesize*miPagenum ){
													mRefreshView.setEnablePullLoadMoreDataStatus(false);
												} 
											}
										}
										break;
									default:
										break;
									}
								}
			                    
							}, this);
			}
	 }
	 
	 /**
	  * A page counts as the last when its size differs from miPagesize. With size 10, seven rows
	  * end paging, while exactly ten leave more possible.
	  */
	 private boolean IsEnd(List<AnswerQuestionsNode> mList){
		 if(mList.size()!=miPagesize){
			 return true;
		 }else{
			 return false;
		 }
	 }
	 

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Raised before the request so the URL asks for the next page; the failure callback lowers
		// it again.
		miPagenum++;
        httpRequet(FOOTREFRESH);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		 miPagenum=1;
		 ((PullToRefreshView) findViewById(R.id.pull_refresh_view)).setEnablePullLoadMoreDataStatus(true);
		 httpRequet(HEADREFRESH);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandle=false;
		// The back key is consumed on ACTION_DOWN and handled by OnBackNext in place of the base
		// class's plain finish.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			OnBackNext();
			bHandle=true;
		}else{
			bHandle=super.onKeyDown(keyCode, event);
		}
		
		return bHandle;
	}
	
	/**
	 * userType 2 brings ReportStudentActivity to the front without finishing this one. Other types
	 * finish, and with no logged-in user nothing happens.
	 */
	private void OnBackNext(){
		LogionUserNode userNode=UXueApplication.getInstance().getUserNode();
		if(userNode!=null){
			if(userNode.userType==2){
				Intent intent=new Intent(this,ReportStudentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}else{
				finish();
			}
		}
	}
	
	

}
