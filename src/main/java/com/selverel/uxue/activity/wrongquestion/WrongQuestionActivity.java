/*
 * Lists the user's wrong questions for one subject in pages, with pull-to-refresh at the top and
 * pull-to-load at the bottom. onCreate picks the starting subject: type 3 users get a filter entry
 * and no request here, others take the first cached subject from Constants.mSubjects, or fetch the
 * subject list first and then load. httpRequet fetches one page from miPagenum and miPagesize; a
 * header refresh resets to page 1 and replaces the rows, a footer refresh appends and steps the
 * page back when it fails. The header's left control opens a subject popup whose choice resets
 * paging and reloads. Pressing back twice within two seconds closes every activity through the
 * application.
 */
package com.selverel.uxue.activity.wrongquestion;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.activity.practice.PracticeFilterActivity;
import com.selverel.uxue.adapter.PPSubjectAdapter;
import com.selverel.uxue.adapter.WrongQuestionAdapter;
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

public class WrongQuestionActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Screen size in pixels, written in onCreate and used for the placeholder height and the
	 * popup's size and position.
	 */
	public static int widthReal = 0;
	public static int heightReal = 0;

	/**
	 * Refresh types passed to httpRequet to choose between replacing and appending rows.
	 */
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	/**
	 * Page numbers start at 1; footer refresh increments it before the request.
	 */
	int miPagenum = 1;
	int miPagesize = 10;

	private ListView mListView;
	private WrongQuestionAdapter adapter;
	PullToRefreshView mRefreshView;

	/**
	 * After onCreate this may be the same list object as Constants.mSubjects, since it is
	 * assigned, not copied.
	 */
	private List<SubjecttNode> mSubjectList = new LinkedList<SubjecttNode>();
	private PopupWindow popupWindow;
	private PPSubjectAdapter adapterlist;
	private AutoHeightListView msubjectlistview;

	// 动画旋转的时间间隔
	private int durationRotate = 200;
	/**
	 * Subject code sent with every wrong-question request; empty until a subject is chosen.
	 */
	private String subcode = "";

	private RelativeLayout rl_moren;
	LogionUserNode userNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread policy only logs. In debuggable builds the VM policy uses penaltyDeath, so a
		// leaked SQLite or closable object kills the process.
		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites().detectNetwork() // or
																				// .detectAll()
																				// for
																				// all
																				// detectable
																				// problems
						.penaltyLog().build());
		// The if has no braces, so only the VM policy call depends on the debuggable flag.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());

		SetBodyView(R.layout.activity_wrongquestion, "错题本", false, false);
		SetHeadLeftText("语文");
		SetHeadRightText("错题篮");
		SetBackGroundColor(Color.parseColor("#f2f2f2"));

		// Measured before initView, which needs heightReal for the placeholder size.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels; // 得到宽度
		heightReal = dm.heightPixels;

		userNode = UXueApplication.getInstance().getUserNode();

		initView();
		if (userNode != null) {
			if (userNode.userType == 3) {
				SetHeadLeftTextOnly("筛选");
			} else {
				// A non-empty cache loads the first subject's page at once; an empty one fetches
				// subjects first, and that callback loads the page.
				mSubjectList = Constants.mSubjects;

				if (mSubjectList.size() > 0) {
					SetHeadLeftText(mSubjectList.get(0).getName());
					// 曾果存在科目ID就要加上去
					subcode = mSubjectList.get(0).getCode() + "";
					httpRequet(HEADREFRESH, subcode);
				} else {
					httpRuquetSubjects(userNode);
				}
			}

		}

	}

	private void initView() {
		findViewById(R.id.tv_right).setOnClickListener(clickListener);
		findViewById(R.id.ll_leftdown).setOnClickListener(clickListener);
		rl_moren = (RelativeLayout) findViewById(R.id.rl_moren);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.listviewwro);

		adapter = new WrongQuestionAdapter(this);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				rl_moren.getLayoutParams());
		// Placeholder height is screen height minus 60 px minus twice the bottom padding; for 1920
		// px and a 24 px padding that is 1920 - 60 - 48 = 1812.
		lp.height = (int) (heightReal - 60 - this.getResources().getDimension(
				R.dimen.bottompaddingdimen) * 2);
		rl_moren.setLayoutParams(lp);
	}

	/**
	 * Fetches the section's subjects, caches them in Constants.mSubjects, stores the first one in
	 * the user node and saves it through UserAction, then loads that subject's first page.
	 */
	private void httpRuquetSubjects(LogionUserNode usernode) {
		String strURL = Constants.getSubjectsInfoURL(usernode.section_code);

		HttpManager.getInstance().requestGet(strURL, "获取中...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(WrongQuestionActivity.this,
								"请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (null != buf) {
							mSubjectList = ParseJson.getSubjecttNodes(buf);
							if (mSubjectList.size() > 0) {
								Constants.mSubjects = mSubjectList;
								LogionUserNode usernode = UXueApplication
										.getInstance().getUserNode();
								if (usernode != null && mSubjectList != null) {
									usernode.subject_code = mSubjectList.get(0)
											.getCode() + "";
									usernode.subject = mSubjectList.get(0)
											.getName();
									UserAction.getInstance().updateUserNode(
											usernode);
									SetHeadLeftText(usernode.subject);
									subcode = usernode.subject_code;
									// 根据科目加载错题数据
									httpRequet(HEADREFRESH, subcode);
								}
							} else {
								SetHeadLeftText("暂无");
							}
						}
					}
				}, WrongQuestionActivity.this);
	}

	/**
	 * http 获取错题信息（mipagenum, mipagesize）
	 * 
	 * @param iRefreshType :0头部刷新；1尾部刷新
	 */
	private void httpRequet(final int iRefreshType, String subcode) {
		// Without a user only the pending refresh is finished; for a footer refresh the page
		// increment is undone so miPagenum stays on the last loaded page.
		if (userNode == null) {
			if (iRefreshType == FOOTREFRESH) {
				miPagenum--;
				mRefreshView.onFooterRefreshComplete();
			} else {
				mRefreshView.onHeaderRefreshComplete();
			}
			return;
		}
		String strURL = Constants.getWrongQuestionsListURL(userNode.userId,
				miPagenum, miPagesize, userNode.section_code, subcode);

		HttpManager.getInstance().requestGet(strURL, "正在加载...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(WrongQuestionActivity.this, "请求失败");
						if (mRefreshView != null) {
							if (iRefreshType == FOOTREFRESH) {
								mRefreshView.onFooterRefreshComplete();
							} else {
								mRefreshView.onHeaderRefreshComplete();
							}
						}
						// Undoes the increment from onFooterRefresh so the next pull asks for the
						// same page again.
						if (iRefreshType == FOOTREFRESH) {
							miPagenum--;
						}
					}

					@Override
					public void onRequestEnd(String buf) {
						switch (iRefreshType) {
						case HEADREFRESH: {
							// A null body keeps the current rows and just stops the header
							// animation.
							if (buf == null) {
								mRefreshView.onHeaderRefreshComplete();
								break;
							}

							ParseJson node = new ParseJson();
							// If parsing fails the rows and the placeholder stay as they were.
							if (node.WrongQuestionItemJson(buf)) {
								// An empty first page shows the placeholder and clears the
								// previous subject's rows.
								if (node.wronglists.size() == 0) {
									rl_moren.setVisibility(View.VISIBLE);
									adapter.RemoveAll();
									adapter.notifyDataSetChanged();
								} else {
									rl_moren.setVisibility(View.GONE);
									adapter.RemoveAll();
									adapter.AddListInfos(node.wronglists);
									adapter.notifyDataSetChanged();
								}

								// Load-more is turned off when the server marks the end or the
								// total equals the rows requested so far; with size 10, totalcnt
								// 20 at page 2 gives 20 == 20 and stops, while totalcnt 25 keeps
								// it on.
								if (node.IsEnd()
										|| node.totalcnt == miPagesize
												* miPagenum) {
									mRefreshView.setEnablePullLoadMoreDataStatus(false);// 是否关闭上拉刷新
								}
							}
							mRefreshView.onHeaderRefreshComplete();
						}
							break;
						case FOOTREFRESH: {
							if (buf == null) {
								miPagenum--;
								mRefreshView.onFooterRefreshComplete();
								break;
							}

							ParseJson node = new ParseJson();
							if (node.WrongQuestionItemJson(buf)) {
								// An empty page turns off load-more; miPagenum is not stepped back
								// in this case.
								if (node.wronglists.size() == 0) {
									mRefreshView
											.setEnablePullLoadMoreDataStatus(false);// 是否关闭上拉刷新
								} else {
									adapter.AddListInfos(node.wronglists);
									adapter.notifyDataSetChanged();

									if (node.IsEnd()
											|| node.totalcnt == miPagesize
													* miPagenum) {
										mRefreshView
												.setEnablePullLoadMoreDataStatus(false);// 是否关闭上拉刷新
									}
								}

							} else
								miPagenum--;
							mRefreshView.onFooterRefreshComplete();
						}
							break;
						}
					}
				}, WrongQuestionActivity.this);
	}

	/**
	 * 初始化头部科目PopuptWindow
	 */
	@SuppressLint("NewApi")
	private void initPopuptWindow() {
		// Built once and reused while the field is non-null; closing by touch or by the toggle
		// sets it to null, so the next open rebuilds it from the current mSubjectList.
		if (popupWindow == null) {
			View popunwindwow = getLayoutInflater().inflate(
					R.layout.pop_chooseclass, null, false);

			msubjectlistview = (AutoHeightListView) popunwindwow
					.findViewById(R.id.listview);
			adapterlist = new PPSubjectAdapter();
			adapterlist.AddListInfos(mSubjectList);
			msubjectlistview.setAdapter(adapterlist);
			adapterlist.notifyDataSetChanged();

			// With more than six subjects the height is fixed at six rows plus padding and the
			// list scrolls; otherwise it wraps its content. Width is 37 % of the screen, e.g. 1080
			// * 37 / 100 = 399 px.
			if (mSubjectList.size() > 6) {
				popupWindow = new PopupWindow(popunwindwow, widthReal * 37
						/ 100, (int) this.getResources().getDimension(
						R.dimen.chooseclass_height)
						* 6
						+ (int) this.getResources().getDimension(
								R.dimen.chooseclass_heightpadding), true);
			} else {
				popupWindow = new PopupWindow(popunwindwow, widthReal * 37
						/ 100, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
			}
			popupWindow.setAnimationStyle(R.style.AnimationPreviewuptodown);

			// 自定义view添加触摸事件
			popunwindwow.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}

					return false;
				}
			});

			msubjectlistview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							adapterlist.setSeclection(position);
							adapterlist.notifyDataSetChanged();
							SetHeadLeftText(adapterlist.getItem(position)
									.getName());
							popupWindow.dismiss();
							subcode = adapterlist.getItem(position).getCode()
									+ "";
							// Same reset as onHeaderRefresh, so the new subject starts at page 1
							// with load-more enabled again.
							miPagenum = 1;
							mRefreshView.setEnablePullLoadMoreDataStatus(true);
							httpRequet(HEADREFRESH, subcode);
						}
					});
		}
		// Set on every show; it turns the arrow from 180 back to 360 degrees, the reverse of the 0
		// to 180 turn made when the control is tapped.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@SuppressLint("NewApi")
			@Override
			public void onDismiss() {
				ObjectAnimator
						.ofFloat(
								WrongQuestionActivity.this
										.findViewById(R.id.iv_imagebase),
								"rotation", 180, 360)
						.setDuration(durationRotate).start();
			}
		});

		// 设置好参数之后再show
		popupWindow.showAtLocation(
				(View) WrongQuestionActivity.this.findViewById(R.id.ll_leftdown),
				Gravity.LEFT | Gravity.TOP,
				9,
				(int) this.getResources().getDimension(R.dimen.headviewdimen)
						/ 2 + (widthReal * 23) / 240);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is advanced before the request and is rolled back if the request fails.
		miPagenum++;
		httpRequet(FOOTREFRESH, subcode);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts paging at page 1 and re-enables load-more, which an earlier last page may have
		// turned off.
		miPagenum = 1;
		mRefreshView.setEnablePullLoadMoreDataStatus(true);// 是否关闭上拉刷新
		httpRequet(HEADREFRESH, subcode);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 错题题库
			case R.id.tv_right: {
				Intent intent = new Intent(WrongQuestionActivity.this,
						WrongQuestionQuestionsDataActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.ll_leftdown: {
				LogionUserNode usernode = UXueApplication.getInstance()
						.getUserNode();

				if (usernode != null) {
					// Type 3 users open the filter screen with mitype 2 instead of the subject
					// popup.
					if (usernode.userType == 3) {
						Intent intent = new Intent(WrongQuestionActivity.this,
								PracticeFilterActivity.class);
						intent.putExtra("mitype", 2);
						startActivity(intent);
					} else {
						// The popup is offered only with two or more subjects; each tap turns the
						// arrow 0 to 180 degrees, then either closes an open popup or builds and
						// shows one.
						if (mSubjectList != null && mSubjectList.size() >= 2) {
							ObjectAnimator.ofFloat(
									findViewById(R.id.iv_imagebase), "rotation",
									0, 180).setDuration(durationRotate).start();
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
			}
			default:
				break;
			}
		}
	};

	/**
	 * 双击退出函数
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mboolean = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// A first press, or one more than 2000 ms after the last, shows a hint and stores the
			// time; a second press within 2000 ms closes all activities.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.makeText(WrongQuestionActivity.this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				UXueApplication App = (UXueApplication) getApplicationContext();
				App.RemoveAllActivity();
			}
			// The back key-down is consumed, so the default back handling never runs on this
			// screen.
			mboolean = true;
		} else {
			mboolean = super.onKeyDown(keyCode, event);
		}
		return mboolean;
	}

}
