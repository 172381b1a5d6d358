/*
 * Second-level training home page with two swipeable tabs: a material fragment, built from the
 * grade node and subject/version codes in the intent, and a knowledge fragment. Tab text and
 * underline colours follow the selected page. onResume refreshes a badge with the number of
 * locally saved questions for the current user and subject. The question-cart icon opens the
 * preview screen, and the collections entry, shown only to user type 2, opens collections.
 */
package com.selverel.uxue.activity.task;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.QuestionBenDiSaveAction;
import com.selverel.uxue.activity.collection.CollectionsActivity;
import com.selverel.uxue.activity.task.frament.TopicKnowledgeFrament;
import com.selverel.uxue.activity.task.frament.TopicMaterialFragment;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.GradeNode;
import com.selverel.uxue.node.LogionUserNode;

import java.util.List;

/**
 * 描述:二级培养首页
 */
public class TreeLevelActivity extends BaseActivity {

	/**
	 * Used as the header title; it is replaced by the grade node's name when the "gradenode" extra
	 * is present.
	 */
	String title = "新建";
	GradeNode mnode = null;
	/**
	 * Read from the "subcode" and "vercode" intent extras and passed unchanged to
	 * TopicMaterialFragment.
	 */
	String subcode, vercode;
	LinearLayout ll_collection;
	/**
	 * Read once in onCreate for the visibility of the collections entry; onResume reads the user
	 * again each time.
	 */
	LogionUserNode userNode;

	@Override
	protected void onResume() {
		super.onResume();

		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
		if (muserNode != null) {
			// The lookup is keyed by user id and subject code. A null or empty list hides the
			// badge; three saved questions show "3".
			if (QuestionBenDiSaveAction.getInstance().getQuestionLists(muserNode.userId, muserNode.subject_code) != null) {
				if (QuestionBenDiSaveAction.getInstance().getQuestionLists(muserNode.userId, muserNode.subject_code).size() > 0) {
					List<AnswerQuestionsNode> mchooselist = QuestionBenDiSaveAction.getInstance().getQuestionLists(
							muserNode.userId, muserNode.subject_code);
					findViewById(R.id.tv_numbermain).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_numbermain)).setText("" + mchooselist.size());
				} else {
					findViewById(R.id.tv_numbermain).setVisibility(View.GONE);
				}
			}else{
				findViewById(R.id.tv_numbermain).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate because the title must be known when SetBodyView
		// runs below.
		mnode = (GradeNode) getIntent().getSerializableExtra("gradenode");
		if (mnode != null) {
			title = mnode.getName();
		}
		subcode = getIntent().getStringExtra("subcode");
		vercode = getIntent().getStringExtra("vercode");
		userNode = UXueApplication.getInstance().getUserNode();
		// 获取上次Activity传递
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_treelevel, title, false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		initView();
	}

	private void initView() {

		ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
		ll_collection.setOnClickListener(clickListener);
		findViewById(R.id.iv_questioncar).setOnClickListener(clickListener);

		// Type 2 shows collections and type 1 hides them; other types or a missing user keep the
		// layout default.
		if (userNode != null && userNode.userType == 2) {
			ll_collection.setVisibility(View.VISIBLE);
		} else if (userNode != null && userNode.userType == 1) {
			ll_collection.setVisibility(View.GONE);
		}

		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.tv_achievementl).setOnClickListener(clickListener);
		findViewById(R.id.tv_Knowledge).setOnClickListener(clickListener);

		tab_pager = (ViewPager) findViewById(R.id.mviewpager);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		tab_pager.setAdapter(mAdapter);
		((TextView) findViewById(R.id.tv_achievementl)).setTextColor(Color.parseColor("#06c297"));
		findViewById(R.id.lineachievementl).setBackgroundColor(Color.parseColor("#06c297"));
		((TextView) findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#969696"));
		findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#ffffff"));

		// Recolouring happens here rather than in the click handler, so swipes and tab clicks
		// (setCurrentItem) both update the headers.
		tab_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					((TextView) findViewById(R.id.tv_achievementl)).setTextColor(Color.parseColor("#06c297"));
					findViewById(R.id.lineachievementl).setBackgroundColor(Color.parseColor("#06c297"));
					((TextView) findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#969696"));
					findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#ffffff"));

					break;
				case 1:

					((TextView) findViewById(R.id.tv_achievementl)).setTextColor(Color.parseColor("#969696"));
					findViewById(R.id.lineachievementl).setBackgroundColor(Color.parseColor("#ffffff"));
					((TextView) findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#06c297"));
					findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#06c297"));
					break;
				default:
					break;
				}
			}
		});
	}

	private ViewPager tab_pager;
	private MyPagerAdapter mAdapter;

	/**
	 * getItem is only called when the FragmentManager holds no fragment yet for that position, so
	 * each page is built once per pager.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			switch (position) {
			case 0:
				// The material page gets its data through constructor arguments rather than a
				// Bundle.
				fragment = new TopicMaterialFragment(mnode, subcode, vercode);
				break;
			case 1:
				fragment = new TopicKnowledgeFrament();
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No titles are supplied because the tab headers are separate views in the layout.
			return null;
		}

		@Override
		public int getCount() {
			// Must match the cases in getItem; a higher position there falls to default and
			// returns null.
			return 2;
		}

	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.tv_achievementl:
				tab_pager.setCurrentItem(0);
				break;
			case R.id.iv_questioncar:
				// The preview screen is started with no extras.
				Intent intent = new Intent(TreeLevelActivity.this, QuestionsDataPreviewActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_Knowledge:
				tab_pager.setCurrentItem(1);
				break;
			case R.id.ll_collection:
				// Only reachable for type 2 users, since the entry is hidden otherwise.
				Intent it_collection = new Intent(TreeLevelActivity.this, CollectionsActivity.class);
				startActivity(it_collection);

				break;
			default:
				break;
			}
		}
	};

}
