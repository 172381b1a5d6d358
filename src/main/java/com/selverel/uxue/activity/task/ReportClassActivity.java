/*
 * Shows a class report for the task passed in the intent under TaskNode. The header figures are
 * fetched once from the server, and a three-page ViewPager holds fragments built from the same
 * task node. The three tab labels switch pages when tapped, and every page change recolours all
 * labels and underlines so only the current tab is white. The back key brings TaskActivity forward
 * instead of finishing this screen.
 */
package com.selverel.uxue.activity.task;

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
import com.selverel.uxue.activity.task.frament.DiffcultFragment;
import com.selverel.uxue.activity.task.frament.KnowledgeReportFragment;
import com.selverel.uxue.activity.task.frament.QuestionFragment;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.node.TaskReportDetailNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

/**
 * 班级报告
 */
public class ReportClassActivity extends ReportTopActivity {
	TextView tv_name;
	TextView tv_status, tv_totalscore, tv_scorehigh, tv_scorelow,
			tv_scoreaverage;
	TextView tv_passrate, tv_good;

	/**
	 * Null when the intent lacks TaskNode. The header request then returns early, and each
	 * fragment receives null.
	 */
	TaskNode node = null;
	/**
	 * Assigned only in the header response callback, so the check in onCreate always sends the
	 * request once per creation.
	 */
	TaskReportDetailNode mdetailnode = null;
	private ViewPager tab_pager;
	private MyPagerAdapter mAdapter;
	/**
	 * getStringExtra returns null when class_id is absent, which replaces this empty default. The
	 * value goes only to SetBodyView and is not used in the header request.
	 */
	String mstrClassid = "";// 传递班级id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		node = (TaskNode) getIntent()
				.getSerializableExtra("TaskNode");
		mstrClassid = getIntent().getStringExtra("class_id");
		SetBodyView(R.layout.activity_reportclass, "班级报告", node, mstrClassid);
		initView();
		if (mdetailnode == null) {
			httpRequetHead();
		}
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_totalscore = (TextView) findViewById(R.id.tv_totalscore);
		tv_scorehigh = (TextView) findViewById(R.id.tv_scorehigh);
		tv_scorelow = (TextView) findViewById(R.id.tv_scorelow);
		tv_scoreaverage = (TextView) findViewById(R.id.tv_scoreaverage);
		tv_passrate = (TextView) findViewById(R.id.tv_passrate);
		tv_good = (TextView) findViewById(R.id.tv_good);
		findViewById(R.id.tv_question).setOnClickListener(clickListener);
		findViewById(R.id.tv_Knowledge).setOnClickListener(clickListener);
		findViewById(R.id.tv_diffcult).setOnClickListener(clickListener);
		tab_pager = (ViewPager) findViewById(R.id.mviewpager);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		// The starting colours copy case 0 of onPageSelected, because the listener does not fire
		// for the page the pager opens on.
		tab_pager.setAdapter(mAdapter);
		((TextView) findViewById(R.id.tv_question)).setTextColor(Color
				.parseColor("#ffffff"));
		findViewById(R.id.linequestion).setBackgroundColor(
				Color.parseColor("#ffffff"));

		((TextView) findViewById(R.id.tv_Knowledge)).setTextColor(Color
				.parseColor("#e6e6e6"));
		findViewById(R.id.lineKnowledge).setBackgroundColor(
				Color.parseColor("#06c297"));
		((TextView) findViewById(R.id.tv_diffcult)).setTextColor(Color
				.parseColor("#e6e6e6"));
		findViewById(R.id.linediffcult).setBackgroundColor(
				Color.parseColor("#06c297"));

		// Only onPageSelected does anything. Each case sets all three labels and underlines, so no
		// colour is left over from the previous page.
		tab_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Position 1 turns the knowledge label and its underline white, while the other
				// two labels take #e6e6e6 and their underlines #06c297.
				switch (position) {
				case 0:
					((TextView) findViewById(R.id.tv_question))
							.setTextColor(Color.parseColor("#ffffff"));
					findViewById(R.id.linequestion).setBackgroundColor(
							Color.parseColor("#ffffff"));

					((TextView) findViewById(R.id.tv_Knowledge))
							.setTextColor(Color.parseColor("#e6e6e6"));
					findViewById(R.id.lineKnowledge).setBackgroundColor(
							Color.parseColor("#06c297"));
					((TextView) findViewById(R.id.tv_diffcult))
							.setTextColor(Color.parseColor("#e6e6e6"));
					findViewById(R.id.linediffcult).setBackgroundColor(
							Color.parseColor("#06c297"));
					break;
				case 1:
					((TextView) findViewById(R.id.tv_question))
							.setTextColor(Color.parseColor("#e6e6e6"));
					findViewById(R.id.linequestion).setBackgroundColor(
							Color.parseColor("#06c297"));
					((TextView) findViewById(R.id.tv_Knowledge))
							.setTextColor(Color.parseColor("#ffffff"));
					findViewById(R.id.lineKnowledge).setBackgroundColor(
							Color.parseColor("#ffffff"));
					((TextView) findViewById(R.id.tv_diffcult))
							.setTextColor(Color.parseColor("#e6e6e6"));
					findViewById(R.id.linediffcult).setBackgroundColor(
							Color.parseColor("#06c297"));
					break;
				case 2:
					((TextView) findViewById(R.id.tv_question))
							.setTextColor(Color.parseColor("#e6e6e6"));
					findViewById(R.id.linequestion).setBackgroundColor(
							Color.parseColor("#06c297"));
					((TextView) findViewById(R.id.tv_Knowledge))
							.setTextColor(Color.parseColor("#e6e6e6"));
					findViewById(R.id.lineKnowledge).setBackgroundColor(
							Color.parseColor("#06c297"));
					((TextView) findViewById(R.id.tv_diffcult))
							.setTextColor(Color.parseColor("#ffffff"));
					findViewById(R.id.linediffcult).setBackgroundColor(
							Color.parseColor("#ffffff"));
					break;
				}

			}
		});
	}

	private void httpRequetHead() {
		LogionUserNode muserNode = UXueApplication
				.getInstance().getUserNode();
		if (muserNode == null)
			return;
		if (node == null)
			return;
		// The URL is built from the user id and the task id.
		HttpManager.getInstance().requestGet(
				Constants.getClassReportHeadURL(muserNode.userId,
						node.getTask_id()), "正在加载...", new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(ReportClassActivity.this, "失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							// If parsing yields null, every header field keeps its layout text and
							// no message is shown.
							mdetailnode = ParseJson
									.parseTaskReportDetailNode(buf);
							if (mdetailnode != null) {
								tv_name.setText(mdetailnode.getTask_name());
								// For 18 submissions out of 30 students this reads 提交情况:  18/30.
								tv_status.setText("提交情况:  "
										+ mdetailnode.getSubmit_count() + "/"
										+ mdetailnode.getStudent_count());
								// Prefixing "" passes a String, so an int value is shown as text
								// and not taken by setText(int) as a string resource id.
								tv_totalscore.setText(""
										+ mdetailnode.getTotal_score());
								tv_scorehigh.setText(""
										+ mdetailnode.getHighest_score());
								tv_scorelow.setText(""
										+ mdetailnode.getLowest_score());
								tv_scoreaverage.setText(""
										+ mdetailnode.getAverage_score());
								tv_passrate.setText(""
										+ mdetailnode.getPassed_rate());
								tv_good.setText("" + mdetailnode.getBest_rate());
							}
						}
					}
				}, this);

	}

	/**
	 * Each label selects its page. setCurrentItem fires onPageSelected when the page changes, and
	 * that recolours the tabs.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_question:
				tab_pager.setCurrentItem(0);
				break;
			case R.id.tv_Knowledge:
				tab_pager.setCurrentItem(1);
				break;
			case R.id.tv_diffcult:
				tab_pager.setCurrentItem(2);
				break;

			default:
				break;
			}
		}
	};

	// pager适配器
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Only positions 0 to 2 build a fragment; the pager asks for nothing else because
			// getCount returns 3.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new QuestionFragment(node);
				break;
			case 1:
				fragment = new KnowledgeReportFragment(node);
				break;
			case 2:
				fragment = new DiffcultFragment(node);
				break;

			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of back is consumed. Returning true stops the default finish, so this
		// report stays in the back stack.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			OnBackNext();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void OnBackNext() {
		Intent intent = new Intent(this, TaskActivity.class);
		// 切换过程中用到的标记位
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
