/*
 * Hosts a two-page study screen: an achievement page and a knowledge page in a ViewPager, with
 * header tabs that switch pages and recolour to mark the selection. A filter button opens a class
 * picker when Constants.mclasses is non-empty. Its result is pushed into the page fragments
 * through their static getInstance accessors, so they reload for the chosen class and subject. The
 * chosen class id is kept for the student button, and a second back press within two seconds
 * closes every activity.
 */
package com.selverel.uxue.activity.study;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.activity.practice.PracticeFilterActivity;
import com.selverel.uxue.activity.study.frament.AchievementlFragment;
import com.selverel.uxue.activity.study.frament.KnowledgeFragment;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ClassNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends BaseActivity {
	// 筛选
	TextView tv_classname;
/**
 * Refreshed from Constants.mclasses before each filter or student click; an empty list blocks both
 * actions with a toast.
 */
public List<ClassNode> mclasses = new ArrayList<ClassNode>();
	private ViewPager tab_pager;
	private MyPagerAdapter mAdapter;
	/**
	 * Stays empty until a class is picked in the filter screen, so until then the student screen
	 * is opened with an empty id.
	 */
	private String iclass_id="";// 班级ID	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_study, "学情", true, false);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_class).setOnClickListener(clickListener);
		findViewById(R.id.tv_rightstudent).setOnClickListener(clickListener);
		findViewById(R.id.tv_achievementl).setOnClickListener(clickListener);
		findViewById(R.id.tv_Knowledge).setOnClickListener(clickListener);
		tv_classname=(TextView) findViewById(R.id.tv_classname);
		tv_classname.setText("筛选");
		tab_pager = (ViewPager) findViewById(R.id.mviewpager);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		// The colours set next match page 0, which the pager shows first; onPageSelected is not
		// called for that initial page.
		tab_pager.setAdapter(mAdapter);
		((TextView) findViewById(R.id.tv_achievementl))
		.setTextColor(Color.parseColor("#ffffff"));
		findViewById(R.id.lineachievementl).setBackgroundColor(
				Color.parseColor("#ffffff"));
		((TextView) findViewById(R.id.tv_Knowledge))
		.setTextColor(Color.parseColor("#e6e6e6"));
		findViewById(R.id.lineKnowledge).setBackgroundColor(
				Color.parseColor("#06c297"));
tab_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {	
	@Override
	public void onPageSelected(int position) {		
		// The selected tab gets white text and a white underline; the other gets #e6e6e6 text and
		// a #06c297 underline.
		switch (position) {
		case 0:
			((TextView) findViewById(R.id.tv_achievementl))
			.setTextColor(Color.parseColor("#ffffff"));
			findViewById(R.id.lineachievementl).setBackgroundColor(
					Color.parseColor("#ffffff"));
			((TextView) findViewById(R.id.tv_Knowledge))
			.setTextColor(Color.parseColor("#e6e6e6"));
			findViewById(R.id.lineKnowledge).setBackgroundColor(
					Color.parseColor("#06c297"));
			break;
		case 1:
			((TextView) findViewById(R.id.tv_achievementl))
			.setTextColor(Color.parseColor("#e6e6e6"));
			findViewById(R.id.lineachievementl).setBackgroundColor(
					Color.parseColor("#06c297"));
			((TextView) findViewById(R.id.tv_Knowledge))
			.setTextColor(Color.parseColor("#ffffff"));
			findViewById(R.id.lineKnowledge).setBackgroundColor(
					Color.parseColor("#ffffff"));
			break;
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are debounced: isClick is set and a message with what 1000 is posted to
			// unlockHandler after 1000 ms. While isClick stays true, further clicks on these views
			// are ignored.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {
				case R.id.tv_achievementl:
					tab_pager.setCurrentItem(0);
					break;
				case R.id.tv_Knowledge:
					tab_pager.setCurrentItem(1);
					break;
				case R.id.ll_class: //筛选
					mclasses=Constants.mclasses;
					if (mclasses.size() > 0) {
						Intent intent = new Intent(StudyActivity.this,
								PracticeFilterActivity.class);
						intent.putExtra("mitype", 3);
						// Request code 1655 is matched in onActivityResult.
						startActivityForResult(intent, 1655);
					} else {
						ToastUtil.makeText(StudyActivity.this, "暂无班级");
					}
					break;
				case R.id.tv_rightstudent:
					mclasses=Constants.mclasses;
					if (mclasses.size() > 0) {
						Intent intent = new Intent(StudyActivity.this,
								StudyStudentActivity.class);
						intent.putExtra("classid", iclass_id);
						startActivity(intent);
					} else {
						ToastUtil.makeText(StudyActivity.this, "暂无班级");
					}
					break;
				}
			}
		}
	};

	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new AchievementlFragment(1);
				break;
			case 1:
				fragment = new KnowledgeFragment(1);
				break;
			}
			return fragment;
		}
		@Override
		public int getCount() {
			return 2;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1655:
			if (resultCode == RESULT_OK) {
				String classId = "";
				String subject_code = "";
				// Each extra is used only if present and non-empty; otherwise classId and
				// subject_code stay empty strings and the label keeps its text.
				Bundle bundel = data.getExtras();
				if (bundel.getString("classId") != null
						&& !"".equals(bundel.getString("classId"))) {
					classId = bundel.getString("classId");
					iclass_id=classId;
				}
				if (bundel.getString("className") != null
						&& !"".equals(bundel.getString("className"))) {
					tv_classname.setText(bundel.getString("className"));
				}
				if (bundel.getString("subject_code") != null
						&& !"".equals(bundel.getString("subject_code"))) {
					subject_code = bundel.getString("subject_code");
				}
				// The knowledge page reloads only inside this check, so if the achievement
				// fragment has no instance neither page is refreshed.
				if (AchievementlFragment.getInstance() != null) {
					AchievementlFragment.getInstance().HttpGetData(1, classId,
							subject_code);
					if (KnowledgeFragment.getInstance() != null) {
						KnowledgeFragment.getInstance().HttpGetData(1, classId,
								subject_code);
					}
				}
			}
			break;
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime holds the time of the last first press. For example, a second press 1500 ms
			// later takes the else branch and removes all activities, while one 2500 ms later
			// shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.makeText(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				UXueApplication App = (UXueApplication) getApplicationContext();
				App.RemoveAllActivity();
			}
			// A back press is consumed either way, so the default back handling never finishes
			// this activity.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
