/*
 * Shows one person's report: a header with name, avatar, score and grade, then a three-page
 * ViewPager of question, knowledge and difficulty fragments. onCreate reads four values from
 * intent extras and passes them to SetBodyView. MyPagerAdapter hands the same four values to every
 * fragment, so the header and the pages share them. The tab text views and page swipes stay in
 * step: a click moves the pager, and onPageSelected recolors the tabs. The back key is intercepted
 * and routed by user type.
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
import com.selverel.uxue.activity.task.frament.PersonalDetailsDiffcultFragment;
import com.selverel.uxue.activity.task.frament.PersonalDetailsKnowledgeReportFragment;
import com.selverel.uxue.activity.task.frament.PersonalDetailsQuestionFragment;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.ReportStudentNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.view.CircleImageView;

/**
 * 学生报告具体项
 */
public class ReportPersonalReportDetailsActivity extends ReportPersonalDetailsTopActivity {

	private ViewPager tab_pager;
	private MyPagerAdapter mAdapter;

	/**
	 * Report row for one student. The header reads it only for user type 2, but getItem passes it
	 * to every fragment.
	 */
	private ReportStudentNode mnode = null;
	private TaskNode mnode2 = null;
	/**
	 * The value "istask" selects score over total with a grade computed from them. Any other
	 * value, including null from a missing extra, shows submit counts and the stored grade.
	 */
	private String mstrisTask = "";
	/**
	 * Optional child record. When it is null, the header falls back to the baby fields on the
	 * logged-in user.
	 */
	private ChooseDataNode babynode = null;

	private CircleImageView iv_headpic;
	private TextView tv_name, tv_score, tv_gride;
	private LogionUserNode userNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before SetBodyView because it receives them.
		mnode = (ReportStudentNode) getIntent().getSerializableExtra("studentnode");
		mnode2 = (TaskNode) getIntent().getSerializableExtra("studentnode2");
		mstrisTask = getIntent().getStringExtra("istask");
		babynode = (ChooseDataNode) getIntent().getSerializableExtra("babynode");
		userNode = UXueApplication.getInstance().getUserNode();
		SetBodyView(R.layout.activity_reportpersonalreport, "", mnode, mnode2, mstrisTask, babynode);
		initView();
	}

	private void initView() {
		iv_headpic = (CircleImageView) findViewById(R.id.iv_headpic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_gride = (TextView) findViewById(R.id.tv_gride);
		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
		if (muserNode != null) {
			// User type 2 shows the student from mnode. Type 1 shows the user's own name and
			// avatar. Any other type shows the child from babynode, or the user's baby fields when
			// there is none.
			if (muserNode.userType == 2) {
				tv_name.setText(mnode.getReal_name());
				tv_score.setText("成绩:  " + mnode.getStudent_score() + "/" + mnode.getTotal_score());
				tv_gride.setText("等级:  " + mnode.getLevel());

				if (Utility.isShowString(mnode.getHeaffile())) {
					AsyncImageLoader.getInstance().displayHeadpicImage(Constants.getFileURL(mnode.getHeaffile()), iv_headpic);
				} else {
					AsyncImageLoader.getInstance().displayHeadpicImage("", iv_headpic);
				}

			} else {
				if (muserNode.userType == 1) {
					tv_name.setText(muserNode.realName);
					if (Utility.isShowString(muserNode.headfile)) {
						AsyncImageLoader.getInstance().displayHeadpicImage(Constants.getFileURL(muserNode.headfile), iv_headpic);
					} else {
						AsyncImageLoader.getInstance().displayHeadpicImage("", iv_headpic);
					}
				} else {
					String strName = "";
					String strFile = "";
					if (babynode == null) {
						strName = muserNode.babyName;
						strFile = muserNode.babyFilename;
					} else {
						strName = babynode.getData_name();
						strFile = babynode.getFilename();
					}
					tv_name.setText(strName);
					if (Utility.isShowString(strFile)) {
						AsyncImageLoader.getInstance().displayHeadpicImage(Constants.getFileURL(strFile), iv_headpic);
					} else {
						AsyncImageLoader.getInstance().displayHeadpicImage("", iv_headpic);
					}
				}

				if ("istask".equals(mstrisTask)) {
					tv_score.setText("成绩:  " + mnode2.getScore() + "/" + mnode2.getTotalScore());

					int total_score = mnode2.getTotalScore();
					String strGrade = "";
					// Each threshold is a fraction of the total. With a total of 50, scores below
					// 30, 35, 40 and 45 give the four lower grades, and 45 or more gives the top
					// one. With a total of 0, every threshold is 0, so any non-negative score
					// lands in the last branch.
					if (mnode2.getScore() < total_score * 0.6) {
						strGrade = "等级: 不及格";
					} else if (mnode2.getScore() < total_score * 0.7) {
						strGrade = "等级: 及格";
					} else if (mnode2.getScore() < total_score * 0.8) {
						strGrade = "等级: 中等";
					} else if (mnode2.getScore() < total_score * 0.9) {
						strGrade = "等级: 良好";
					} else {
						strGrade = "等级: 优秀";
					}
					tv_gride.setText(strGrade);
				} else {

					// On this path the two numbers are the submitted count over the total count,
					// not points.
					tv_score.setText("成绩:  " + mnode2.getSubmitCount() + "/" + mnode2.getTotalCount());
					tv_gride.setText("等级:  " + mnode2.getGrade());
				}
			}
		}
		// All three tabs share one listener, which maps the view id to a page index.
		findViewById(R.id.tv_question).setOnClickListener(clickListener);
		findViewById(R.id.tv_Knowledge).setOnClickListener(clickListener);
		findViewById(R.id.tv_diffcult).setOnClickListener(clickListener);

		// The pager starts on page 0 and onPageSelected fires only on changes, so the page-0 tab
		// colors are set by hand below.
		tab_pager = (ViewPager) findViewById(R.id.mviewpager);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		tab_pager.setAdapter(mAdapter);

		((TextView) findViewById(R.id.tv_question)).setTextColor(Color.parseColor("#ffffff"));
		findViewById(R.id.linequestion).setBackgroundColor(Color.parseColor("#ffffff"));
		((TextView) findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#e6e6e6"));
		findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#06c297"));
		((TextView) findViewById(R.id.tv_diffcult)).setTextColor(Color.parseColor("#e6e6e6"));
		findViewById(R.id.linediffcult).setBackgroundColor(Color.parseColor("#06c297"));

		tab_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// The selected tab gets white text and a white underline, and the other two get
				// #e6e6e6 text with a #06c297 underline. Each case restates all six colors so that
				// no stale highlight remains.
				switch (position) {
				case 0:
					((TextView) findViewById(R.id.tv_question)).setTextColor(Color.parseColor("#ffffff"));
					findViewById(R.id.linequestion).setBackgroundColor(Color.parseColor("#ffffff"));
					((TextView) findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#e6e6e6"));
					findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#06c297"));
					((TextView) findViewById(R.id.tv_diffcult)).setTextColor(Color.parseColor("#e6e6e6"));
					findViewById(R.id.linediffcult).setBackgroundColor(Color.parseColor("#06c297"));
					break;
				case 1:
					((TextView) findViewById(R.id.tv_question)).setTextColor(Color.parseColor("#e6e6e6"));
					findViewById(R.id.linequestion).setBackgroundColor(Color.parseColor("#06c297"));
					((TextView) findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#ffffff"));
					findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#ffffff"));
					((TextView) findViewById(R.id.tv_diffcult)).setTextColor(Color.parseColor("#e6e6e6"));
					findViewById(R.id.linediffcult).setBackgroundColor(Color.parseColor("#06c297"));
					break;
				case 2:
					((TextView) findViewById(R.id.tv_question)).setTextColor(Color.parseColor("#e6e6e6"));
					findViewById(R.id.linequestion).setBackgroundColor(Color.parseColor("#06c297"));
					((TextView) findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#e6e6e6"));
					findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#06c297"));
					((TextView) findViewById(R.id.tv_diffcult)).setTextColor(Color.parseColor("#ffffff"));
					findViewById(R.id.linediffcult).setBackgroundColor(Color.parseColor("#ffffff"));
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

	/**
	 * A field initializer runs before onCreate, so this listener already exists when initView
	 * attaches it.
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
			}

		}

	};

	/**
	 * FragmentPagerAdapter calls getItem only for a page whose fragment the fragment manager does
	 * not already hold. Each fragment is therefore built from the activity fields as they stand at
	 * that moment. The count of 3 must match the three tab ids and the three cases in
	 * onPageSelected.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment mfragment = null;
			switch (position) {
			case 0:
				mfragment = new PersonalDetailsQuestionFragment(mnode, mnode2, mstrisTask, babynode);
				break;
			case 1:
				mfragment = new PersonalDetailsKnowledgeReportFragment(mnode, mnode2, mstrisTask, babynode);
				break;
			case 2:
				mfragment = new PersonalDetailsDiffcultFragment(mnode, mnode2, mstrisTask, babynode);
				break;
			}
			return mfragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No page titles are given; the tabs are separate text views in the layout.
			return null;
		}

	}

	/**
	 * Back is consumed even when no user is logged in, and in that case OnBackNext does nothing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			OnBackNext();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void OnBackNext() {
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if (userNode != null) {
			// For type 2, the existing student list is brought forward with a slide animation
			// instead of being recreated, and this screen stays in the stack. Other types just
			// close this screen.
			if (userNode.userType == 2) {
				Intent intent = new Intent(this, ReportStudentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				finish();
			}
		}
	}

}
