/*
 * Base screen for the report pages. It inflates a shared layout with a class/student tab bar and a
 * back area, and places a subclass layout inside it. From there it navigates to TaskActivity,
 * ReportClassActivity and ReportStudentActivity. Subclasses must call SetBodyView after
 * super.onCreate, because it looks up views in the base layout and stores the task and class id
 * that the tab clicks pass on. Each instance joins the application's activity list in onCreate and
 * leaves it in onDestroy.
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
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.http.HttpCallBack;

/**
 * top活动页
 */
public class ReportTopActivity extends FragmentActivity implements View.OnClickListener, HttpCallBack {

	public long exitTime = 0;

	public final int UNLOCK_CLICK = 1000;
	public boolean isClick = false;
	/**
	 * Clears isClick when an UNLOCK_CLICK message is handled; other message codes are ignored.
	 */
	public Handler unlockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UNLOCK_CLICK:
				isClick = false;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MemoryDetect();
		setContentView(R.layout.activity_reportbase);
		UXueApplication App = (UXueApplication) this.getApplicationContext();
		App.mActivityList.add(this);

	}

	/**
	 * Sizes are in whole megabytes. With a max of 192 and a total of 150, the headroom is 42,
	 * which is below 192/3 = 64, so a collection is requested. With a total of 100, the headroom
	 * is 92 and nothing is done.
	 */
	void MemoryDetect() {
		int iMaxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
		int iTotalMemory = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024;

		if (iMaxMemory - iTotalMemory < (int) (iMaxMemory / 3)) // 空闲内存小于三分之一的时候搞回收
		{
			System.gc();
		}
	}

	@Override
	public void onRequestFailed() {

	}

	@Override
	public void onRequestEnd(String buf) {

	}
	
	@Override
	protected void onDestroy() {
		UXueApplication App = (UXueApplication) this.getApplicationContext();
		// This removal mirrors the add in onCreate, so the list does not keep destroyed screens.
		App.mActivityList.remove(this);
		super.onDestroy();
		MemoryDetect();
	}
	
	TaskNode mTasknode = null;
	String mstrClassid = "";
	
	/**
	 * Replaces whatever ll_main holds with the inflated layout, so a second call drops the
	 * previous body. The node and class id are kept for the tab clicks in onClick.
	 */
	public void SetBodyView(int iLayOutResID, String strTitle,TaskNode node,String classid)
	{
		mTasknode = node;
		mstrClassid = classid;
		LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_main);

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(iLayOutResID, null);

		llContent.removeAllViews();
		llContent.addView(v);
		llContent.setVisibility(View.VISIBLE);

		findViewById(R.id.tv_class).setOnClickListener(this);
		findViewById(R.id.tv_student).setOnClickListener(this);	
		
		findViewById(R.id.ll_leftreport).setOnClickListener(this);
		
		((TextView) findViewById(R.id.tv_class)).setText("班级报告");
		((TextView) findViewById(R.id.tv_student)).setText("学生报告");
	
		SelectItem(strTitle);
	}

	/**
	 * Any title other than the two tab labels selects the class tab. A null title throws on
	 * equals.
	 */
	void SelectItem(String strTitle) {
		if (strTitle.equals("班级报告"))
			SelectItem(0);
		else if (strTitle.equals("学生报告"))
			SelectItem(1);
		else
			SelectItem(0);
	}

	/**
	 * Index 0 highlights the class tab and index 1 the student tab; any other value changes
	 * nothing.
	 */
	public void SelectItem(int iIndex) {
		switch (iIndex) {
		case 0:
			findViewById(R.id.lineclass).setBackgroundColor(Color.parseColor("#ffffff"));
			findViewById(R.id.linestudent).setBackgroundColor(Color.parseColor("#06c297"));
			((TextView) findViewById(R.id.tv_class)).setTextColor(Color.parseColor("#ffffff"));
			((TextView) findViewById(R.id.tv_student)).setTextColor(Color.parseColor("#e6e6e6"));		
			break;
		case 1:
			findViewById(R.id.lineclass).setBackgroundColor(Color.parseColor("#06c297"));
			findViewById(R.id.linestudent).setBackgroundColor(Color.parseColor("#ffffff"));
			((TextView) findViewById(R.id.tv_class)).setTextColor(Color.parseColor("#e6e6e6"));
			((TextView) findViewById(R.id.tv_student)).setTextColor(Color.parseColor("#ffffff"));
			break;		
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The class tab uses REORDER_TO_FRONT, so an existing ReportClassActivity is brought
		// forward without rerunning onCreate with these extras. The student tab has no such flag
		// and starts a new instance every time.
		switch (v.getId()) {
		case R.id.ll_leftreport:
			intent = new Intent(this, TaskActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.tv_class:
			intent = new Intent(this, ReportClassActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("TaskNode", mTasknode);
			bundle.putString("class_id", mstrClassid);
			intent.putExtras(bundle);

			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.tv_student:
			intent = new Intent(this, ReportStudentActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("TaskNode", mTasknode);
			bundle2.putString("class_id", mstrClassid);
			intent.putExtras(bundle2);
			startActivity(intent);
			break;

		}
	}

	void OnBack() {
		finish();
	}

	/**
	 * ReportStudentActivity replaces this handler with its own. Where it is not replaced, back
	 * finishes the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			OnBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
