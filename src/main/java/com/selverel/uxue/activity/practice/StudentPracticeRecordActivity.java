/*
 * Shows the current user's practice records as a paged pull-to-refresh list, filtered by one
 * subject at a time. Users of type 3 get a left header that opens the filter screen, and onCreate
 * loads nothing for them. Other users get a subject dropdown filled from Constants.mSubjects, or
 * from a server fetch when that is empty, and the first subject is loaded. Choosing a subject,
 * pulling down, or resuming with the static rushActivity flag set resets miPagenum to 1 and
 * replaces the rows. Pulling up appends the next page. The screen width stored in onCreate sizes
 * and places the dropdown.
 */
package com.selverel.uxue.activity.practice;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.adapter.PPSubjectAdapter;
import com.selverel.uxue.adapter.PracticeRecordAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.SubjecttNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.AutoHeightListView;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;

public class StudentPracticeRecordActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * Static screen size in pixels, set in onCreate; the width sets the popup's width and part of
	 * its vertical offset.
	 */
	public static int widthReal = 0, heightReal = 0;
	private ImageView iv_post;

	PullToRefreshView mRefreshView;
	private ListView mListView;
	private PracticeRecordAdapter mAdapter;
	private RelativeLayout rl_moren;
	LogionUserNode userNode;

	// 刷新方式：0下拉刷新，1上拉加载
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;

	int miPagenum = 1;
	int miPagesize = 10;
	/**
	 * Any non-empty value makes the next onResume reload page one for the current subject, and the
	 * flag is then cleared.
	 */
	public static String rushActivity = "";

	@Override
	protected void onResume() {
		super.onResume();
		
		if (!"".equals(rushActivity)) {
			miPagenum = 1;
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
			httpRequet(0, subcode);
			rushActivity = "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_practicerecord, "练习", false, false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;
		heightReal = dm.heightPixels;
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		userNode = UXueApplication.getInstance().getUserNode();
		initView();
		if (userNode != null) {
			// Type 3 users only get the label here; no practice request is made for them in
			// onCreate.
			if (userNode.userType == 3) {
				SetHeadLeftTextOnly("学科");
			} else {
				// This assignment shares the list with Constants.mSubjects, so the removal below
				// also changes the shared list.
				mSubjectList = Constants.mSubjects;
				if (mSubjectList.size() > 0) {
					// Drops the 全部 entry so the first remaining entry is a real subject, used as
					// the default below.
					for(int i=0;i<mSubjectList.size();i++){
						if (mSubjectList.get(i).getName().equals("全部")) {
							mSubjectList.remove(i);
						}
					}
					SetHeadLeftText(mSubjectList.get(0).getName());
					// The subject code is turned into a String by concatenation and kept in
					// subcode for every later request.
					subcode = mSubjectList.get(0).getCode() + "";
					httpRequet(0, subcode);
				} else {// 没有该参数重新请求获取
					// With no cached subjects, the list is fetched first, and its callback starts
					// the practice load.
					httpRuquetSubjects(userNode);
				}
			}
		}

	}

	/***
	 * 初始化控件
	 */
	private void initView() {
		findViewById(R.id.ll_leftdown).setOnClickListener(clickListener);
		iv_post = (ImageView)findViewById(R.id.iv_post);
		iv_post.setOnClickListener(clickListener);
		rl_moren = (RelativeLayout) findViewById(R.id.rl_moren);

		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);

		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);
		mAdapter = new PracticeRecordAdapter(this);
		mListView.setAdapter(mAdapter);

	}
	
	/**
	 * 请求学科
	 */
	private void httpRuquetSubjects(final LogionUserNode userNode) {
		// Subjects are requested for the user's section_code.
		String strURL = Constants.getSubjectsInfoURL(userNode.section_code);
		HttpManager.getInstance().requestGet(strURL, "获取中...", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(StudentPracticeRecordActivity.this, "请求失败！");
			}
			@Override
			public void onRequestEnd(String buf) {
				if (buf != null) {
					List<SubjecttNode> list = ParseJson.getSubjecttNodes(buf);
					mSubjectList = list;
					if (mSubjectList.size() > 0) {
						// Caches the fetched list for later screens and stores the first subject
						// in the user node through updateUserNode before loading its practices.
						Constants.mSubjects = mSubjectList;
						// 本地保存
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (userNode != null && mSubjectList != null) {
							userNode.subject_code = mSubjectList.get(0).getCode() + "";
							userNode.subject = mSubjectList.get(0).getName();
							UserAction.getInstance().updateUserNode(userNode);
							SetHeadLeftText(userNode.subject);
							subcode = userNode.subject_code;
							httpRequet(0, subcode);
						}
					} else {
						// With no subjects, the header shows 暂无, no practice request is made, and
						// subcode stays empty.
						SetHeadLeftText("暂无");
					}
				}
			}
		}, this);
	}

	/** * 请求 type：0下拉刷新 1上拉加载 */
	private void httpRequet(final int iRefreshType, String subCode) {
		// userId is parsed as the student id as well, so a non-numeric userId makes
		// Integer.parseInt throw NumberFormatException.
		String url = Constants.getStudentPracticesURL(userNode.userId, subCode, Integer.parseInt(userNode.userId),
				miPagenum, miPagesize);
		HttpManager.getInstance().requestGet(url, "正在加载...", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(StudentPracticeRecordActivity.this, "请求失败");
				// A failed load-more steps the page back so the same page is retried on the next
				// pull.
				if (iRefreshType == FOOTREFRESH) {
					miPagenum--;
					if (mRefreshView != null)
						mRefreshView.onFooterRefreshComplete();
				} else if (mRefreshView != null)
					mRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void onRequestEnd(String buf) {
				if (buf != null) {
					switch (iRefreshType) {
					case HEADREFRESH:
						ParseJson node = new ParseJson();
						if (node.PracticeItemJson(buf)) {
							if (node.plists.size() == 0) {
								mAdapter.RemoveAll();
								mAdapter.notifyDataSetChanged();
								rl_moren.setVisibility(View.VISIBLE);
							} else {
								rl_moren.setVisibility(View.GONE);
								mAdapter.RemoveAll();
								mAdapter.AddListInfos(node.plists);
								mAdapter.notifyDataSetChanged();
							}
							// The same end test as load-more: e.g. totalcnt 10 on page 1 gives 10
							// == 10 * 1, so pulling up is turned off at once.
							if (node.IsEnd6() || node.totalcnt == (miPagesize * miPagenum)) {
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}
						}
						mRefreshView.onHeaderRefreshComplete();
						break;
					case FOOTREFRESH:
						ParseJson node2 = new ParseJson();
						// If the page fails to parse, miPagenum is decremented so the next pull
						// asks for it again.
						if (node2.PracticeItemJson(buf)) {
							if (node2.plists.size() == 0) {
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							} else {
								mAdapter.AddListInfos(node2.plists);
								mAdapter.notifyDataSetChanged();
								if (node2.IsEnd6() || node2.totalcnt == (miPagesize * miPagenum)) {
									mRefreshView.setEnablePullLoadMoreDataStatus(false);
								}
							}
						} else
							miPagenum--;
						mRefreshView.onFooterRefreshComplete();
						break;

					}

				}

			}
		}, this);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		miPagenum = 1;
		mRefreshView.setEnablePullLoadMoreDataStatus(true);
		httpRequet(HEADREFRESH, subcode);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		miPagenum++;
		httpRequet(FOOTREFRESH, subcode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/** 退出程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				ToastUtil.makeText(StudentPracticeRecordActivity.this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				UXueApplication App = (UXueApplication) getApplicationContext();
				App.RemoveAllActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// isClick is set and a delayed message is posted to unlockHandler after 1000 ms; while
			// isClick stays true, every click here is ignored.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {
				case R.id.ll_leftdown:
					LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
					if (userNode != null) {
						// Type 3 users open the filter screen with startActivity, so no result
						// comes back to this activity.
						if (userNode.userType == 3) {
							Intent intent = new Intent(StudentPracticeRecordActivity.this, PracticeFilterActivity.class);
							intent.putExtra("mitype", 1);
							startActivity(intent);
						} else {
							// The dropdown opens only with at least two subjects. With fewer the
							// click just returns, and isClick is still set.
							if (mSubjectList == null || mSubjectList.size() < 2) {
								return;
							} else {
								// The arrow turns 0 to 180 on each open or close click; the
								// dismiss listener then turns it 180 to 360.
								ObjectAnimator.ofFloat(findViewById(R.id.iv_imagebase), "rotation", 0, 180)
										.setDuration(durationRotate).start();
								// Clicking while the popup is shown closes it and drops it, so the
								// next open builds it again from the current list.
								if (popupWindow != null && popupWindow.isShowing()) {
									popupWindow.dismiss();
									popupWindow = null;
								} else {
									initPopuptWindow();
								}
							}
						}
					}
					break;
				case R.id.iv_post:
					Intent intent = new Intent(StudentPracticeRecordActivity.this, PracticeActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
	};
	
	private PPSubjectAdapter adapterlist;
	private AutoHeightListView msubjectlistview;
	private int durationRotate = 200;
	private PopupWindow popupWindow;

	/**
	 * Starts empty; onCreate or the subject fetch replaces it with the cached or fetched list.
	 */
	private List<SubjecttNode> mSubjectList = new LinkedList<SubjecttNode>();
	private String subcode = "";
	@SuppressLint("NewApi")
	private void initPopuptWindow() {
		// The popup is built only when null. Picking a subject dismisses it without nulling, so
		// the next open reuses it with the selected row still marked.
		if (null == popupWindow) {
			View view = getLayoutInflater().inflate(R.layout.pop_chooseclass, null, false);
			msubjectlistview = (AutoHeightListView) view.findViewById(R.id.listview);
			adapterlist = new PPSubjectAdapter();
			adapterlist.AddListInfos(mSubjectList);
			msubjectlistview.setAdapter(adapterlist);
			adapterlist.notifyDataSetChanged();
			// More than six subjects caps the height at six row heights plus padding, and the list
			// scrolls; otherwise the popup wraps its content.
			if (mSubjectList.size() > 6) {
				// The width is 37% of the screen in integer pixels; e.g. 1080 px gives 1080 * 37 /
				// 100 = 399.
				popupWindow = new PopupWindow(view, widthReal * 37 / 100, (int) getResources()
						.getDimension(R.dimen.chooseclass_height) * 6 + (int) getResources().getDimension(R.dimen.chooseclass_heightpadding), true);
			} else {
				popupWindow = new PopupWindow(view, widthReal * 37 / 100, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			}
			popupWindow.setAnimationStyle(R.style.AnimationPreviewuptodown);
			// Touching the popup's root view closes and drops it. Returning false leaves the event
			// unconsumed.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					return false;
				}
			});
			msubjectlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A pick marks the row, updates the header label, closes the popup, resets
					// paging and reloads page one for the new subject.
					adapterlist.setSeclection(position);
					adapterlist.notifyDataSetChanged();
					SetHeadLeftText(adapterlist.getItem(position).getName());
					popupWindow.dismiss();
					subcode = adapterlist.getItem(position).getCode() + "";
					miPagenum = 1;
					mRefreshView.setEnablePullLoadMoreDataStatus(true);
					httpRequet(0, subcode);
				}
			});
		}
		// The listener is set on every show, including a reused popup, so each dismiss turns the
		// arrow back.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@SuppressLint("NewApi")
			@Override
			public void onDismiss() {
				ObjectAnimator.ofFloat(findViewById(R.id.iv_imagebase), "rotation", 180, 360).setDuration(durationRotate)
						.start();
			}
		});
		// Shown at x 9 px and y half of headviewdimen plus widthReal * 23 / 240; e.g. width 1080
		// adds 1080 * 23 / 240 = 103 px.
		popupWindow.showAtLocation((View) findViewById(R.id.ll_leftdown), Gravity.TOP | Gravity.LEFT, 9,
				(int) getResources().getDimension(R.dimen.headviewdimen) / 2 + widthReal * 23 / 240);
	}
}
