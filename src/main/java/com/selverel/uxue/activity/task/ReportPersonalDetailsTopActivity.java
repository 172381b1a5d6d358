/*
 * Base screen shared by the two personal report tabs. onCreate sets the frame layout and adds the
 * activity to the application's mActivityList, and onDestroy removes it. A subclass calls
 * SetBodyView with its own layout and nodes; that call inflates the body into ll_main, wires the
 * tab and back clicks, and highlights the tab matching the title. A tab click starts the chosen
 * activity with the same extras and finishes this one.
 */
package com.selverel.uxue.activity.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.ReportStudentNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.http.HttpCallBack;

public class ReportPersonalDetailsTopActivity extends FragmentActivity implements View.OnClickListener,HttpCallBack{
	/**
	 * Assigned only in SetBodyView; SelectItem(String) dereferences it, so SetBodyView has to run
	 * first.
	 */
	LogionUserNode userNode;
	ReportStudentNode mnode=null;
	TaskNode mnode2=null;
	private String mstrisTask="";
	private ChooseDataNode babynode=null;
	
	public long exitTime=0;
	public final int UNLOCK_CLICK = 1000;
	/**
	 * Cleared by unlockHandler when an UNLOCK_CLICK message arrives.
	 */
	public boolean isClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MemoryDetect();
		this.setContentView(R.layout.activity_personalreportbase);
	
		UXueApplication App =(UXueApplication) getApplicationContext();
 		App.mActivityList.add(this);
	}
	/**
	 * Collects garbage when the headroom between max and currently allocated heap, in megabytes,
	 * is under a third of the max. For example, with max 192 and total 140, 52 < 64 triggers
	 * System.gc().
	 */
	void MemoryDetect(){
		int	iMaxMemory =(int) Runtime.getRuntime().maxMemory()/1024/1024;
		int iTotalMemory=(int) Runtime.getRuntime().totalMemory()/1024/1024;
		if(iMaxMemory-iTotalMemory<iMaxMemory/3){
			System.gc();
		}
	}
	
	/**
	 * Empty defaults, so subclasses can pass this activity as an HttpCallBack and override only
	 * what they need.
	 */
	@Override
	public void onRequestEnd(String buf) {
	}
	@Override
	public void onRequestFailed() {
		
	}
	@Override
	protected  void onDestroy(){
		UXueApplication App =(UXueApplication) getApplicationContext();
 		App.mActivityList.remove(this);
		super.onDestroy();
		MemoryDetect();
	}

	@SuppressWarnings("deprecation")
	public void SetBodyView(int iLayOutResID,String strTitle,ReportStudentNode node,TaskNode node2,String istask,ChooseDataNode baby_node)
	{
		mnode=node;
		mnode2=node2;
		mstrisTask=istask;
		babynode=baby_node;
	
		 userNode=UXueApplication.getInstance().getUserNode();
		//body
		LinearLayout llContent = (LinearLayout) this
				.findViewById(R.id.ll_main);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(iLayOutResID,null);
		// Clearing first makes a repeated call replace the body rather than stack a second copy.
		llContent.removeAllViews();
		llContent.addView(v);
		llContent.setVisibility(View.VISIBLE);
		findViewById(R.id.tv_homeworkreport).setOnClickListener(this);
		findViewById(R.id.tv_askdetails).setOnClickListener(this);
		findViewById(R.id.ll_leftreportp).setOnClickListener(this);
		// userType 2 labels the first tab differently from other user types; SelectItem(String)
		// compares the title against these same labels.
		if(userNode.userType==2){
			((TextView)findViewById(R.id.tv_homeworkreport)).setText("作业报告");
			
		}else{
			((TextView)findViewById(R.id.tv_homeworkreport)).setText("练习报告");
			
		}
		((TextView)findViewById(R.id.tv_askdetails)).setText("作答详情");
		SelectItem(strTitle);
	}
	
	 /**
	  * Maps the title to a tab index: only "作答详情" gives 1, and any other title, including unknown
	  * ones, gives 0.
	  */
	 void SelectItem(String strTitle){
		 if(userNode.userType==2){
			 if(strTitle.equals("作业报告")){
					SelectItem(0);
				}else if(strTitle.equals("作答详情")){
					SelectItem(1);
				}else{
					SelectItem(0);
				}
		 }else{
			 if(strTitle.equals("练习报告")){
					SelectItem(0);
				}else if(strTitle.equals("作答详情")){
					SelectItem(1);
				}else{
					SelectItem(0);
				}
		 }
		
	 }
	 
	 
	//设置当前的页面pn的底色
		public void SelectItem(int iIndex){
			// The selected tab gets a white underline and white text. The other tab gets the
			// #06c297 underline and #e6e6e6 text.
			switch(iIndex){
			case 0:
				findViewById(R.id.linehomeworkreport).setBackgroundColor(Color.parseColor("#ffffff"));
				findViewById(R.id.lineaskdetails).setBackgroundColor(Color.parseColor("#06c297"));
				((TextView) findViewById(R.id.tv_homeworkreport)).setTextColor(Color.parseColor("#ffffff"));
				((TextView) findViewById(R.id.tv_askdetails)).setTextColor(Color.parseColor("#e6e6e6"));
				break;
			case 1:
				findViewById(R.id.linehomeworkreport).setBackgroundColor(Color.parseColor("#06c297"));
				findViewById(R.id.lineaskdetails).setBackgroundColor(Color.parseColor("#ffffff"));
				((TextView) findViewById(R.id.tv_askdetails)).setTextColor(Color.parseColor("#ffffff"));
				((TextView) findViewById(R.id.tv_homeworkreport)).setTextColor(Color.parseColor("#e6e6e6"));
				break;
			default:
				break;
			}
		 }
	 
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_leftreportp://返回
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
			break;
		case R.id.tv_homeworkreport://作业报告
			// For userType 2 only studentnode is forwarded; other types also forward mnode2,
			// mstrisTask and babynode. Finishing afterwards keeps tab switches from stacking
			// activities.
			Intent intent2=new Intent(this,ReportPersonalReportDetailsActivity.class);
			Bundle bundle2=new Bundle();
			LogionUserNode muserNode2=UXueApplication.getInstance().getUserNode();
			if(muserNode2!=null){
				if(muserNode2.userType==2){
					bundle2.putSerializable("studentnode", mnode);
				}else{
					bundle2.putSerializable("studentnode", mnode);
					bundle2.putSerializable("studentnode2", mnode2);
					bundle2.putString("istask", mstrisTask);
					bundle2.putSerializable("babynode", babynode);
				}
				
			}
			intent2.putExtras(bundle2);
			startActivity(intent2);
			finish();
			break;
		case R.id.tv_askdetails://作答详情
			Intent intent3=new Intent(this,ReportPersonalAskDetailsActivity.class);
			Bundle bundle3=new Bundle();
		
			LogionUserNode muserNode3=UXueApplication.getInstance().getUserNode();
			if(muserNode3!=null){
				if(muserNode3.userType==2){
					bundle3.putSerializable("studentnode", mnode);
				}else{
					bundle3.putSerializable("studentnode", mnode);
					bundle3.putSerializable("studentnode2", mnode2);
					bundle3.putString("istask", mstrisTask);
					bundle3.putSerializable("babynode", babynode);
				}
			}
			intent3.putExtras(bundle3);
			startActivity(intent3);
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	void OnBack(){
		finish();
	}
	
	/**
	 * The back key simply finishes this activity; ReportPersonalAskDetailsActivity overrides this
	 * to use its own navigation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandle=false;
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			OnBack();
			bHandle=true;
		}else{
			bHandle=super.onKeyDown(keyCode, event);
		}
		
		return bHandle;
	}
	
	
	  /**
	   * The no-argument Handler binds to the looper of the thread that creates the activity, so
	   * handleMessage runs there.
	   */
	  public Handler unlockHandler = new Handler(){
	        public void handleMessage(Message msg)
	        {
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
