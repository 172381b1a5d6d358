/*
 * Shows the logged-in user's teaching profile on a read-only screen. onCreate reads the shared
 * user node from the application once, stores the "title" extra, and then calls initView, which
 * fills the school, area, section, subject and version text views. The subject and version rows
 * and their three separators appear only for userType 2. A single listener handles clicks, and
 * only the back row does anything.
 */
package com.selverel.uxue.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;

/**
 * 教学信息
 */
public class TeacMessActivity extends BaseActivity {
	LogionUserNode userNode;
	TextView tv_schoolname,tv_area,tv_studysection,tv_subject,tv_version;
	RelativeLayout ll_subject,ll_version;
	private View view1,view2,view3;
	private String txtitle;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_teacmess, "教学信息", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		userNode = UXueApplication.getInstance().getUserNode();
		txtitle=getIntent().getStringExtra("title");
		initView();
	}
	
	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		tv_title=(TextView) findViewById(R.id.tv_title);
		// An empty "title" extra falls back to the default heading. The extra has to be present,
		// because equals is called on it directly.
		if (txtitle.equals("")) {
			tv_title.setText("用户信息");
		}
		else {
			tv_title.setText(txtitle);
		}
		tv_schoolname=(TextView) findViewById(R.id.tv_schoolname);
		tv_area=(TextView) findViewById(R.id.tv_area);
		tv_studysection=(TextView) findViewById(R.id.tv_studysection);
		tv_subject=(TextView) findViewById(R.id.tv_subject);
		tv_version=(TextView) findViewById(R.id.tv_version);
		ll_subject=(RelativeLayout) findViewById(R.id.ll_subject);
		ll_version=(RelativeLayout) findViewById(R.id.ll_version);
		
		view1=findViewById(R.id.view1);
		view2=findViewById(R.id.view2);
		view3=findViewById(R.id.view3);
		// ll_version shares the listener but matches only the default case, so tapping it arms the
		// click guard and does nothing else.
		ll_version.setOnClickListener(clickListener);
		
		// With no user node, every field keeps its layout text and the subject/version rows keep
		// their layout visibility.
		if (userNode != null) {
			if (!userNode.address.equals("")) {
				tv_area.setText(userNode.address);
			}
			else {
				tv_area.setText("未填写");
			}
			// Any userType other than 2 hides the rows and separators with GONE, so they take no
			// space.
			if (userNode.userType==2) {
				ll_subject.setVisibility(View.VISIBLE);
				ll_version.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view3.setVisibility(View.VISIBLE);
			}
			else {
				ll_subject.setVisibility(View.GONE);
				ll_version.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
			}
			tv_schoolname.setText(userNode.schoolName);
			tv_studysection.setText(userNode.section);
			tv_subject.setText(userNode.subject);
			tv_version.setText(userNode.version);
		}
		
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// While isClick is true, further clicks are ignored. Each accepted click also queues
			// message 1000 to unlockHandler with a one-second delay.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000,1000);
				switch (v.getId()) {
				case R.id.ll_left:
					finish();
					break;
				default:
					break;
				}
			}
		}
	};	

}
