/*
 * Acts as the common frame for the app's screens. It loads activity_base, which holds a header
 * (HeadView), a content area and a five-tab bottom bar, and it keeps itself in the application's
 * activity list while it lives. Subclasses call SetBodyView to place their own layout in the
 * content area and set the title. The title then picks which tab is highlighted, after ResetItems
 * has greyed out every tab. Tab labels, icons, visibility and target screens all depend on the
 * logged-in user's userType, with 2 and 3 handled specially and any other value following a third
 * layout.
 */
package com.selverel.uxue.base;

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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.activity.classes.ClassActivity;
import com.selverel.uxue.activity.collection.CollectionActivity;
import com.selverel.uxue.activity.mine.MineActivity;
import com.selverel.uxue.activity.practice.PracticeParentActivity;
import com.selverel.uxue.activity.practice.StudentPracticeRecordActivity;
import com.selverel.uxue.activity.study.StudyActivity;
import com.selverel.uxue.activity.study.StudyStuParActivity;
import com.selverel.uxue.activity.task.TaskActivity;
import com.selverel.uxue.activity.task.TaskStuParActivity;
import com.selverel.uxue.activity.wrongquestion.WrongQuestionActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.http.HttpCallBack;

public class BaseActivity extends FragmentActivity implements OnClickListener,HttpCallBack{

	/**
	 * The message what value that unlockHandler treats as a request to unlock clicking.
	 */
	public final int UNLOCK_CLICK = 1000;
	/**
	 * Set back to false when unlockHandler receives an UNLOCK_CLICK message; nothing in this class
	 * sets it to true.
	 */
	public boolean isClick = false;
	public Handler unlockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 收到解锁消息后恢复可点击状态
			if (msg.what == UNLOCK_CLICK) {
				isClick = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MemoryDetect();
		setContentView(R.layout.activity_base);
		SetBackGroundColor(Color.parseColor("#ffffff"));
		UXueApplication App = (UXueApplication)getApplicationContext();
		// Added here and removed in onDestroy, so mActivityList holds each activity of this type
		// that has been created and not yet destroyed.
		App.mActivityList.add(this);
	}
	void MemoryDetect() {
		// Both figures are whole megabytes, and max minus total is how far the heap can still
		// grow. Example: max 192 and total 140 leave 52, which is below 192/3 = 64, so System.gc()
		// is requested. With total 100 the 92 left is enough and nothing happens.
		int iMaxMemory = (int) (Runtime.getRuntime().maxMemory()) / 1024 / 1024;
		int iTotalMemory = (int) (Runtime.getRuntime().totalMemory()) / 1024 / 1024;
		if (iMaxMemory - iTotalMemory < iMaxMemory / 3) {// 小于33%的空余空间则进行gc操作
			System.gc();
		}
	}
	/**
	 * Empty HttpCallBack hooks for subclasses to override when they handle request results.
	 */
	public void onRequestFailed() {}
	public void onRequestEnd(String buf) {}
	
	public void SetHeadRightText(String strTitle){
		((HeadView)findViewById(R.id.headview)).SetRightTitle(strTitle);
	}
	
	 public long exitTime = 0;
	@Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        // A back key press is consumed (true is returned) and sent to OnBack instead of the
	        // default back handling; any other key gets the default handling.
	        boolean bDefault = true;
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
	            OnBack();  
	        }  
	        else
	        {
	        	bDefault = super.onKeyDown(keyCode, event);  
	        }
	        return bDefault;  
	    }  

	@Override
	protected void onDestroy() {
		UXueApplication App = (UXueApplication)getApplicationContext();
		// Removed before super.onDestroy so the application list stops holding this activity.
		// MemoryDetect then runs once more.
		App.mActivityList.remove(this);
		super.onDestroy();
		MemoryDetect();
	}
	 
	/**
	 * Each call throws away the previous body view and puts the newly inflated layout in its
	 * place, then sets the header and bottom bar, the title and the tab highlight.
	 */
	public void SetBodyView(int iLayOutResID,String strTitle, boolean isHeadHide, boolean isBottomHide)
	{
		LinearLayout llContent = (LinearLayout)findViewById(R.id.ll_main);
		View v = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(iLayOutResID, null); 
		llContent.removeAllViews();
		llContent.addView(v);
		llContent.setVisibility(View.VISIBLE);

		// Hiding only goes one way here: passing false leaves the header, and likewise the bottom
		// bar, in whatever state it already had.
		if ( isHeadHide )
		{
			HiddenHead();
		}
		
		if ( isBottomHide )
		{
			HiddenBottom();
		}
		else
		{
			// With no logged-in user the tabs keep their layout defaults and get no listeners from
			// here. userType 3 hides the fourth tab and leaves it without a listener, and every
			// other userType shows and wires all five tabs.
			LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
			if ( userNode != null ) {
				if ( userNode.userType == 3 ) {
					findViewById(R.id.ll_postionone).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_postiontwo).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_postionthree).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_postionfour).setVisibility(View.GONE);
					findViewById(R.id.ll_postionfive).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_postionone).setOnClickListener(this);
					findViewById(R.id.ll_postiontwo).setOnClickListener(this);
					findViewById(R.id.ll_postionthree).setOnClickListener(this);
					findViewById(R.id.ll_postionfive).setOnClickListener(this);
				} else {
					if( userNode.userType == 2) {
						findViewById(R.id.ll_postionone).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_postiontwo).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_postionthree).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_postionfour).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_postionfive).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_postionone).setOnClickListener(this);
						findViewById(R.id.ll_postiontwo).setOnClickListener(this);
						findViewById(R.id.ll_postionthree).setOnClickListener(this);
						findViewById(R.id.ll_postionfour).setOnClickListener(this);
						findViewById(R.id.ll_postionfive).setOnClickListener(this);
					} else {
						findViewById(R.id.ll_postionone).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_postiontwo).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_postionthree).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_postionfour).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_postionfive).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_postionone).setOnClickListener(this);
						findViewById(R.id.ll_postiontwo).setOnClickListener(this);
						findViewById(R.id.ll_postionthree).setOnClickListener(this);
						findViewById(R.id.ll_postionfour).setOnClickListener(this);
						findViewById(R.id.ll_postionfive).setOnClickListener(this);
					}
				}
			}
		}
		// ResetItems must run before SelectItem. It greys every tab, and SelectItem then
		// highlights the one matching strTitle, so at most one tab ends up highlighted.
		SetTitle(strTitle);
		ResetItems();
		SelectItem(strTitle);
	}
	
	/**
	 * Runs when an existing instance is brought forward, for example by the tab bar's
	 * FLAG_ACTIVITY_REORDER_TO_FRONT intents. The highlight is rebuilt from the title already
	 * shown in the header, the same way SetBodyView sets it.
	 */
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		ResetItems();
		String strTitle =((HeadView)findViewById(R.id.headview)).GetTitle();
		SelectItem(strTitle);
	}
	
	/**
	 * Paints the tabs in their unselected state: grey #b2b2b2 text and the *_nor icons. Tab two
	 * reads 班级 for userType 2 and 练习 otherwise. Tab four reads 收藏 for type 2 and 错题本 for types
	 * other than 3; type 3 hides that tab, so it is not touched. Without a user, tabs two and four
	 * are left as they are.
	 */
	public void ResetItems() {
		((ImageView)findViewById(R.id.img_postionone)).setBackgroundResource(R.drawable.task_nor);
		((TextView)findViewById(R.id.tv_postionone)).setTextColor(Color.parseColor("#b2b2b2"));
		((TextView)findViewById(R.id.tv_postionone)).setText("作业");
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if ( userNode != null ) {
			if ( userNode.userType == 3 ) {
				((ImageView)findViewById(R.id.img_postiontwo)).setBackgroundResource(R.drawable.practice_nor);
				((TextView)findViewById(R.id.tv_postiontwo)).setTextColor(Color.parseColor("#b2b2b2"));
				((TextView)findViewById(R.id.tv_postiontwo)).setText("练习");
			} else {
				if( userNode.userType == 2) {
					((ImageView)findViewById(R.id.img_postiontwo)).setBackgroundResource(R.drawable.class_nor);
					((TextView)findViewById(R.id.tv_postiontwo)).setTextColor(Color.parseColor("#b2b2b2"));
					((TextView)findViewById(R.id.tv_postiontwo)).setText("班级");
					((ImageView)findViewById(R.id.img_postionfour)).setBackgroundResource(R.drawable.collection_nor);
					((TextView)findViewById(R.id.tv_postionfour)).setTextColor(Color.parseColor("#b2b2b2"));
					((TextView)findViewById(R.id.tv_postionfour)).setText("收藏");
				} else {
					((ImageView)findViewById(R.id.img_postiontwo)).setBackgroundResource(R.drawable.practice_nor);
					((TextView)findViewById(R.id.tv_postiontwo)).setTextColor(Color.parseColor("#b2b2b2"));
					((TextView)findViewById(R.id.tv_postiontwo)).setText("练习");
					((ImageView)findViewById(R.id.img_postionfour)).setBackgroundResource(R.drawable.wrong_nor);
					((TextView)findViewById(R.id.tv_postionfour)).setTextColor(Color.parseColor("#b2b2b2"));
					((TextView)findViewById(R.id.tv_postionfour)).setText("错题本");
				}
			}
		}
		((ImageView)findViewById(R.id.img_postionthree)).setBackgroundResource(R.drawable.study_nor);
		((TextView)findViewById(R.id.tv_postionthree)).setTextColor(Color.parseColor("#b2b2b2"));
		((TextView)findViewById(R.id.tv_postionthree)).setText("学情");
		((ImageView)findViewById(R.id.img_postionfive)).setBackgroundResource(R.drawable.mine_nor);
		((TextView)findViewById(R.id.tv_postionfive)).setTextColor(Color.parseColor("#b2b2b2"));
		((TextView)findViewById(R.id.tv_postionfive)).setText("我的");
	}
	
	/**
	 * Turns a header title into a tab index for SelectItem(int). A title that matches no tab name
	 * falls back to index 0 for userType 3 and to index 3 for everyone else. For example, a type-2
	 * screen titled 收藏 highlights the fourth tab. With no user, nothing is highlighted.
	 */
	void SelectItem(String strTitle) {
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if ( userNode != null ) {
			if ( userNode.userType == 3 ) {
				if ( strTitle.equals("作业")) {
					SelectItem(0);
				} else if ( strTitle.equals("练习")) {
					SelectItem(1);
				} else if( strTitle.equals("学情")){
					SelectItem(2);
				} else if ( strTitle.equals("我的")) {
					SelectItem(4);
				} else {
					SelectItem(0);
				}
			} else {
				if( userNode.userType == 2) {
					if(strTitle.equals("作业")){
						SelectItem(0);
					} else if ( strTitle.equals("班级")) {
						SelectItem(1);
					} else if( strTitle.equals("学情")){
						SelectItem(2);
					} else if ( strTitle.equals("我的")) {
						SelectItem(4);
					} else {
						SelectItem(3);
					}
				} else {
					if ( strTitle.equals("作业")) {
						SelectItem(0);
					} else if ( strTitle.equals("练习")) {
						SelectItem(1);
					} else if( strTitle.equals("学情")){
						SelectItem(2);
					} else if ( strTitle.equals("我的")) {
						SelectItem(4);
					} else {
						SelectItem(3);
					}
				}
			}
		}
	}
	
	/**
	 * Highlights one tab with green #06c297 text and its *_pre icon, and indices outside 0..4
	 * change nothing. Tabs 1 and 3 choose their icon by userType, and with no logged-in user they
	 * stay unhighlighted.
	 */
	public void SelectItem(int iIndex) {
		switch (iIndex) {
		case 0:
		((ImageView)findViewById(R.id.img_postionone)).setBackgroundResource(R.drawable.task_pre);
		((TextView)findViewById(R.id.tv_postionone)).setTextColor(Color.parseColor("#06c297"));
			break;
		case 1:
			LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
			if ( userNode != null ) {
				if( userNode.userType == 2) {
					((ImageView)findViewById(R.id.img_postiontwo)).setBackgroundResource(R.drawable.class_pre);
					((TextView)findViewById(R.id.tv_postiontwo)).setTextColor(Color.parseColor("#06c297"));
				} else {
					((ImageView)findViewById(R.id.img_postiontwo)).setBackgroundResource(R.drawable.practice_pre);
					((TextView)findViewById(R.id.tv_postiontwo)).setTextColor(Color.parseColor("#06c297"));
				}
			}
			break;
		case 2:
		((ImageView)findViewById(R.id.img_postionthree)).setBackgroundResource(R.drawable.study_pre);
		((TextView)findViewById(R.id.tv_postionthree)).setTextColor(Color.parseColor("#06c297"));
			break;
		case 3:
			LogionUserNode userNode2 = UXueApplication.getInstance().getUserNode();
			if ( userNode2 != null ) {
				if( userNode2.userType == 2) {
					((ImageView)findViewById(R.id.img_postionfour)).setBackgroundResource(R.drawable.collection_pre);
					((TextView)findViewById(R.id.tv_postionfour)).setTextColor(Color.parseColor("#06c297"));
				} else {
					((ImageView)findViewById(R.id.img_postionfour)).setBackgroundResource(R.drawable.wrong_pre);
					((TextView)findViewById(R.id.tv_postionfour)).setTextColor(Color.parseColor("#06c297"));
				}
			}
			break;
		case 4:
		((ImageView)findViewById(R.id.img_postionfive)).setBackgroundResource(R.drawable.mine_pre);
		((TextView)findViewById(R.id.tv_postionfive)).setTextColor(Color.parseColor("#06c297"));
			break;
		default:
			break;
		}
	}
	
	public void SetBackGroundColor(int iColor)
	{
		// onCreate sets this to white; later calls repaint the root ll_base view behind both
		// header and content.
		findViewById(R.id.ll_base).setBackgroundColor(iColor);
	}
	
	public void HiddenBottom()
	{
		// GONE removes the bar from the layout so the content can take its space; ShowBottom makes
		// it visible again.
		findViewById(R.id.bottomview).setVisibility(View.GONE);
	}
	
	public void ShowBottom()
	{
		findViewById(R.id.bottomview).setVisibility(View.VISIBLE);
	}
	
	public void HiddenHead()
	{
		// Also GONE, so the content moves up into the header's space until ShowHead is called.
		findViewById(R.id.headview).setVisibility(View.GONE);
	}
	
	public void ShowHead()
	{
		findViewById(R.id.headview).setVisibility(View.VISIBLE);
	}
	
	public void SetTitle(String strTitle)
	{
		((HeadView)findViewById(R.id.headview)).SetTitle(strTitle);
	}
	
	public void SetHeadRight(String strTitle){
		((HeadView)findViewById(R.id.headview)).SetRightTitle(strTitle);
	}
	
	public void SetHeadRightComit(String strTitle){
		((HeadView)findViewById(R.id.headview)).SetRightComit(strTitle);
	}
	
	public void SetHeadLeft(int iResID)
	{
		((HeadView)findViewById(R.id.headview)).SetLeftImg(iResID);
	}
	public void SetHeadLeftText(String str){
		((HeadView)findViewById(R.id.headview)).SetLeftText(str);
	}
	public void SetHeadLeftTextOnly(String str){
		((HeadView)findViewById(R.id.headview)).SetLeftTextOnly(str);
	}
	public void SetHeadLeft(String str)	{
		((HeadView)findViewById(R.id.headview)).SetLeftImg(str);
	}
	/**
	 * Clears the header's right text first so that only the image shows.
	 */
	public void SetHeadRight(int iResID) {
		((TextView)((HeadView)findViewById(R.id.headview)).findViewById(R.id.tv_right)).setText("");
		((HeadView)findViewById(R.id.headview)).SetRightImg(iResID);
	}
	
	public void SetHeadRightImg(int iResID,int visible) {
		((HeadView)findViewById(R.id.headview)).SetRightImg2(iResID,visible);
	}
	
	public void SetRightImgaddText(int iResID,String strTitle) {		
		((HeadView)findViewById(R.id.headview)).SetRightImgaddText(iResID,strTitle);
	}
	
	/**
	 * The left header view leads to OnBack. Each tab starts its screen with
	 * FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing instance of that activity forward
	 * instead of stacking a new one.
	 */
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.tv_left:
			OnBack();
			break;
		case R.id.ll_postionone:
			// Tab one opens TaskActivity for userType 2 and TaskStuParActivity for every other
			// type. Without a logged-in user the tap does nothing.
			LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
			if ( userNode != null ) {
				if ( userNode.userType == 2 ) {
					Intent intent = new Intent(this, TaskActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, TaskStuParActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			}
			
			break;
		case R.id.ll_postiontwo:			
			// Tab two opens PracticeParentActivity for userType 3, ClassActivity for 2 and
			// StudentPracticeRecordActivity for any other type.
			LogionUserNode userNode2 = UXueApplication.getInstance().getUserNode();
			if ( userNode2 != null ) {
				if ( userNode2.userType == 3 ) {
					Intent intent = new Intent(this, PracticeParentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					if( userNode2.userType == 2) {
						Intent intent = new Intent(this, ClassActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, StudentPracticeRecordActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
				}
			}			
			break;
		case R.id.ll_postionthree:
			// Tab three opens StudyActivity for userType 2 and StudyStuParActivity for every other
			// type.
			LogionUserNode userNode3 = UXueApplication.getInstance().getUserNode();
			if ( userNode3!= null ) {
				if ( userNode3.userType == 2 ) {
					Intent i2 = new Intent(this, StudyActivity.class);
					i2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i2);
				} else {
					Intent intent = new Intent(this, StudyStuParActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			}					
			break;
		case R.id.ll_postionfour:
			// Tab four opens CollectionActivity for userType 2 and WrongQuestionActivity
			// otherwise. For userType 3 this tab is hidden and has no listener, so this branch is
			// not reached from it.
			LogionUserNode userNode4 = UXueApplication.getInstance().getUserNode();
			if ( userNode4!= null ) {
				if ( userNode4.userType == 2 ) {
					Intent i = new Intent(this, CollectionActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				} else {
					Intent i = new Intent(this, WrongQuestionActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				}
			}
			break;
		case R.id.ll_postionfive:
			// The fifth tab is the only one that opens its screen without first checking for a
			// logged-in user.
			Intent i = new Intent(this, MineActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both the back key and the tv_left header view end here; the default only finishes this
	 * activity.
	 */
	void OnBack()
	{
		finish();
	}
	
	/**
	 * Unlike SetHeadRight, this works on this activity's tv_right view directly rather than
	 * through HeadView, and it also forces the view visible.
	 */
	public void SetRightImg(int iResID)
	{
		((ImageView)findViewById(R.id.tv_right)).setBackgroundResource(iResID);
		((ImageView)findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the image's space in the header, unlike GONE, so the items next to it do not
	 * shift.
	 */
	public void SetRightTransparentImg(int iResID) {
		((ImageView)findViewById(R.id.tv_right)).setBackgroundResource(iResID);
		((ImageView)findViewById(R.id.tv_right)).setVisibility(View.INVISIBLE);
	}
	public void SetRightOnClickListener(OnClickListener listener) {
		((ImageView)findViewById(R.id.tv_right)).setOnClickListener(listener);
	}
	
	public void SetLeftImg(int iResID) {
		((TextView)findViewById(R.id.tv_left)).setBackgroundResource(iResID);
	}
	
	/**
	 * Replaces any listener already set on tv_left.
	 */
	public void SetLeftOnClickListener(OnClickListener listener) {
		((TextView)findViewById(R.id.tv_left)).setOnClickListener(listener);
	}
	
	/**
	 * Passes both the text and the image to HeadView in one call.
	 */
	public void SetRightImg(String strTitle,int iResID)	{
		((HeadView)findViewById(R.id.headview)).SetRightTitle(strTitle, iResID);
	}
}
