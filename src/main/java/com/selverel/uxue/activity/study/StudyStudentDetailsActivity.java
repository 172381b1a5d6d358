/*
 * Shows two pages of statistics for one student, who is read from the intent extra
 * "studystudentnode", and uses the student's user name as the screen title. A two-page pager holds
 * an achievement page and a knowledge page, both built by the inner adapter with type 2 and the
 * student's user id. Tapping a tab label only moves the pager. The page-change listener then
 * repaints both labels and their underline bars, so the highlight follows the pager whether the
 * user taps or swipes.
 */
package com.selverel.uxue.activity.study;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.study.frament.AchievementlFragment;
import com.selverel.uxue.activity.study.frament.KnowledgeFragment;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.StudentNode;

/**
 * 
 * @ClassName: StudyStudentDetailsActivity
 * @Description: 学生详情统计
 */
public class StudyStudentDetailsActivity extends BaseActivity
{
	/**
	 * Student whose pages are shown; the adapter builds a page only while this is non-null.
	 */
	StudentNode mnode = null;
	/**
	 * Fallback title, replaced by the student's user name when a student is passed in.
	 */
	String mstrtitle = "详细";

	private ViewPager tab_pager;
	private MyPagerAdapter mAdapter;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Read before SetBodyView so the title is known when the body is set up.
		mnode = (StudentNode) this.getIntent().getSerializableExtra("studystudentnode");
		if (mnode != null)
		{
			mstrtitle = mnode.getUser_name();
		}

		SetBodyView(R.layout.activity_studystudentdetails, mstrtitle, false, true);

		SetHeadLeft(R.drawable.jiantou_left0);

		SetBackGroundColor(Color.parseColor("#f2f2f2"));

		initView();
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化ui
	 * @return void 返回类型
	 */
	private void initView()
	{
		// All three views share one listener, which dispatches on the view id.
		this.findViewById(R.id.ll_left).setOnClickListener(clickListener);
		this.findViewById(R.id.tv_achievementl).setOnClickListener(clickListener);
		this.findViewById(R.id.tv_Knowledge).setOnClickListener(clickListener);

		// The colors set below mark the first tab as active because the pager starts on page 0;
		// the page listener keeps them in step after that.
		tab_pager = (ViewPager) this.findViewById(R.id.mviewpager);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		tab_pager.setAdapter(mAdapter);

		((TextView) this.findViewById(R.id.tv_achievementl)).setTextColor(Color.parseColor("#06c297"));
		this.findViewById(R.id.lineachievementl).setBackgroundColor(Color.parseColor("#06c297"));

		((TextView) this.findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#979797"));
		this.findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#ffffff"));

		tab_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Position 0 makes the achievement tab active and the knowledge tab inactive;
				// position 1 does the reverse. No other position occurs, because getCount returns
				// 2.
				switch (position)
				{
				case 0:
					((TextView) StudyStudentDetailsActivity.this.findViewById(R.id.tv_achievementl)).setTextColor(Color.parseColor("#06c297"));
					StudyStudentDetailsActivity.this.findViewById(R.id.lineachievementl).setBackgroundColor(Color.parseColor("#06c297"));

					((TextView) StudyStudentDetailsActivity.this.findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#979797"));
					StudyStudentDetailsActivity.this.findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				case 1:
					((TextView) StudyStudentDetailsActivity.this.findViewById(R.id.tv_achievementl)).setTextColor(Color.parseColor("#979797"));
					StudyStudentDetailsActivity.this.findViewById(R.id.lineachievementl).setBackgroundColor(Color.parseColor("#ffffff"));

					((TextView) StudyStudentDetailsActivity.this.findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#06c297"));
					StudyStudentDetailsActivity.this.findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#06c297"));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	/**
	 * Clicks only call setCurrentItem, so recoloring happens in onPageSelected and taps and swipes
	 * share one code path.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.tv_Knowledge:
				// 知识点掌握
				tab_pager.setCurrentItem(1);
				break;
			case R.id.tv_achievementl:
				// 成绩提升
				tab_pager.setCurrentItem(0);
				break;
			case R.id.ll_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fixed two-page adapter; its page order must match the indices used by the click and page
	 * listeners.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter
	{
		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = null;
			// Both pages get type 2, which the fragment treats as the single-student mode,
			// together with this student's id.
			switch (position)
			{
			case 0:
				if (mnode != null)
					fragment = new AchievementlFragment(2, mnode.getUser_id());
				break;
			case 1:
				if (mnode != null)
					fragment = new KnowledgeFragment(2, mnode.getUser_id());
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount()
		{
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// No page titles are needed, because the layout's own tab labels act as headers.
			return null;
		}
	}
}
