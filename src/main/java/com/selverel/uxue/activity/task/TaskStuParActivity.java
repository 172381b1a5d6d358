/*
 * Shows a paged list of homework tasks for the logged-in user. Pulling down reloads page one and
 * pulling up loads the next page. Parents (userType 3) request the list by child code and subject
 * and choose filters on a separate filter screen that returns through onActivityResult. Other
 * users request it by class, user and section, and choose a subject from a popup list that is
 * fetched on demand. Every reload resets miPagenum to 1, re-enables load-more and calls
 * httpRequet; the reply refills the adapter, and tapping a task opens a screen chosen by its
 * status and the user type.
 */
package com.selverel.uxue.activity.task;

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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.activity.practice.AnswerQuestionsDataActivity;
import com.selverel.uxue.activity.practice.PracticeFilterActivity;
import com.selverel.uxue.adapter.PPSubjectAdapter;
import com.selverel.uxue.adapter.TaskStuParAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.SubjecttNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.AutoHeightListView;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 作业列表界面
 */
public class TaskStuParActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	/**
	 * Screen size in pixels, recorded in onCreate; widthReal sets the subject popup's width and
	 * vertical offset.
	 */
	public static int widthReal = 0;
	public static int heightReal = 0;
	/**
	 * When non-empty at onResume, the list reloads from page one and this is cleared again, so one
	 * reload happens per set.
	 */
	public static String TACKSTUPARACTIVITY = "";
	PullToRefreshView mRefreshView;
	private ListView mListView;
	private TaskStuParAdapter adapter;//作业列表
	/**
	 * Duration in milliseconds of the header arrow's rotation animation.
	 */
	private int durationRotate = 200;
	private PopupWindow popupWindow;
	private PPSubjectAdapter adapterlist;
	private AutoHeightListView msubjectlistview;
	private List<SubjecttNode> mSubjectList = new LinkedList<SubjecttNode>();//学科
	private RelativeLayout rl_moren;//无数据时默认为图片
	final int HEADREFRESH = 0;//下拉刷新
	final int FOOTREFRESH = 1;//上拉加载

	/**
	 * Page numbers start at 1; a footer refresh increments this before its request and rolls it
	 * back if that request fails.
	 */
	int miPagenum = 1;//当前页
	int miPagesize = 15;//每页显示最大条数

	/**
	 * Type of the most recent request. A footer reply or failure only touches the page when no
	 * header request has been issued since.
	 */
	private int httpType = 0;//请求方式
	private List<TaskNode> mList = new LinkedList<TaskNode>();//每页数据
	/**
	 * Stays "0" unless replaced by the user's subject code, a popup choice or a filter result.
	 */
	String mstrSubject_id = "0";    //学科标识
	String mstrChild_code = "0";    //标识ID
	/**
	 * Passed to the adapter with every page; null until the parent filter screen returns one.
	 */
	ChooseDataNode babynode = null;

	@Override
	protected void onResume() {
		super.onResume();
		// Only reloads when the flag is non-empty; an empty flag keeps the current list and page.
		if (!"".equals(TACKSTUPARACTIVITY)) {
			miPagenum = 1;
			((PullToRefreshView) findViewById(R.id.pull_refresh_view)).setEnablePullLoadMoreDataStatus(true);
			httpRequet(HEADREFRESH);
			TACKSTUPARACTIVITY = "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_taskstupar, "作业", false, false);
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if (userNode != null) {
			if (userNode.userType == 3) { //家长
				SetHeadLeftText("筛选");
			} else {
				// Students start from the cached subject list; if it is empty, tapping the header
				// fetches it first.
				mSubjectList = Constants.mSubjects;//默认学科
				SetHeadLeftText("学科");
			}
		}
		SetBackGroundColor(Color.parseColor("#f2f2f2"));//空隙背景颜色
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;
		heightReal = dm.heightPixels;
		UXueApplication.getInstance().getQuestionType();
		initView();
	}

	private void initView() {
		rl_moren = (RelativeLayout) findViewById(R.id.rl_moren);
		findViewById(R.id.ll_leftdown).setOnClickListener(clickListener);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		adapter = new TaskStuParAdapter(this);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if (null != userNode) {
			// Only a user whose classId is neither "-1" nor empty starts filtered by their own
			// subject; otherwise the subject stays "0".
			if (!"-1".equals(userNode.classId) && !"".equals(userNode.classId)) {
				mstrSubject_id = userNode.subject_code;
			}
			mstrChild_code = userNode.babyId;
			// First load; with no logged-in user nothing is requested.
			httpRequet(HEADREFRESH);
		}
	}

	/**
	 * http 请求
	 *
	 * @param requetType 请求类型
	 */
	private void httpRequet(final int requetType) {
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if (null != userNode) {
			httpType = requetType;
			String strUrl;
			if (userNode.userType == 3) { //家长
				strUrl = Constants.getTaskListParURL(mstrChild_code, mstrSubject_id, miPagenum, miPagesize);
			} else {
				strUrl = Constants.getTaskListStudentURL(userNode.classId, userNode.userId, userNode.section_code, mstrSubject_id, miPagenum, miPagesize);
			}
			HttpManager.getInstance().requestGet(strUrl, "正在加载...", new HttpCallBack() {
				@Override
				public void onRequestFailed() {
					ToastUtil.makeText(TaskStuParActivity.this, "失败！");
					// Only a failed footer request that is still the latest one undoes its page
					// increment, e.g. page 3 goes back to 2 so the next pull retries page 3.
					if (requetType == FOOTREFRESH) {
						if (httpType == FOOTREFRESH)
							miPagenum--;
						mRefreshView.onFooterRefreshComplete();
					} else {
						mRefreshView.onHeaderRefreshComplete();
					}
				}

				@Override
				public void onRequestEnd(String buf) {
					// The branch follows requetType, so a reply is handled as the request type
					// that issued it.
					switch (requetType) {
						case HEADREFRESH:
							mRefreshView.onHeaderRefreshComplete();
							// A null reply still completes the header animation but leaves the
							// list unchanged.
							if (null != buf) {
								mList = ParseJson.getTaskNodes(buf);
								if (mList != null) {
									// Resets to page one and replaces the whole adapter content
									// instead of appending.
									miPagenum = 1;
									adapter.RemoveAll();
									adapter.AddListInfos(mList, babynode);
									adapter.notifyDataSetChanged();
									if (mList.size() == 0) {
										findViewById(R.id.rl_moren).setVisibility(View.VISIBLE);
									} else {
										findViewById(R.id.rl_moren).setVisibility(View.GONE);
									}
									// Disables load-more when the page is short or the total count
									// kept in ParseJson equals the pages loaded; e.g. 10 items on
									// page 1 is short, and a total of 15 with page 1 gives 15*1 =
									// 15.
									if (IsEnd(mList) || ParseJson.totalcntstatic == miPagesize * miPagenum) {
										mRefreshView.setEnablePullLoadMoreDataStatus(false);
									}
								}
							}
							break;
						case FOOTREFRESH:
							mRefreshView.onFooterRefreshComplete();
							// Drops the page if a header request was issued after this footer
							// request, so a stale page is never appended to a freshly reloaded
							// list.
							if (null != buf && httpType == FOOTREFRESH) {
								mList = ParseJson.getTaskNodes(buf);
								if (mList != null) {
									adapter.AddListInfos(mList, babynode);
									adapter.notifyDataSetChanged();
									// Same end test for later pages; e.g. a full page 3 with a
									// total of 45 gives 15*3 = 45, so load-more is turned off.
									if (IsEnd(mList) || ParseJson.totalcntstatic == miPagesize * miPagenum) {
										mRefreshView.setEnablePullLoadMoreDataStatus(false);
									}
								}
							}
							break;
					}
				}
			}, TaskStuParActivity.this);
		}
	}

	/**
	 * Fetches the subjects for the user's section and puts an "all" entry with code 0 in front.
	 * When at least one real subject arrives, it caches the list, stores the first real subject on
	 * the user and opens the popup.
	 */
	private void httpRuquetSubjects(LogionUserNode userNode) {
		String strURL = Constants.getSubjectsInfoURL(userNode.section_code);
		HttpManager.getInstance().requestGet(strURL, "获取中...", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(TaskStuParActivity.this, "请求失败！");
			}

			@Override
			public void onRequestEnd(String buf) {
				if (null != buf) {
					SubjecttNode node = new SubjecttNode();
					node.setCode(0);
					node.setName("全部");
					// Builds a new list instead of clearing the current one, which may be the
					// shared Constants.mSubjects.
					mSubjectList = new ArrayList<SubjecttNode>();
					mSubjectList.add(node);
					mSubjectList.addAll(ParseJson.getSubjecttNodes(buf));
					if (mSubjectList.size() > 1) {
						Constants.mSubjects = mSubjectList;
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (null != userNode && null != mSubjectList) {
							// Index 1 is the first real subject, since index 0 is the "all" entry
							// added above.
							userNode.subject_code = mSubjectList.get(1).getCode() + "";
							userNode.subject = mSubjectList.get(1).getName();
							UserAction.getInstance().updateUserNode(userNode);
						}
						// Turns the arrow 0 to 180 degrees on opening; the popup's dismiss
						// listener turns it 180 to 360.
						ObjectAnimator.ofFloat(findViewById(R.id.iv_imagebase), "rotation", 0.0F,
								180.0F).setDuration(durationRotate).start();
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						} else {
							initPopuptWindow();
						}
					}
				}
			}
		}, TaskStuParActivity.this);
	}

	@SuppressLint("NewApi")
	private void initPopuptWindow() {
		if (null == popupWindow) {
			View view = getLayoutInflater().inflate(R.layout.pop_chooseclass, null, false);
			msubjectlistview = (AutoHeightListView) view.findViewById(R.id.listview);
			adapterlist = new PPSubjectAdapter();
			adapterlist.AddListInfos(mSubjectList);
			msubjectlistview.setAdapter(adapterlist);
			adapterlist.notifyDataSetChanged();

			// More than six subjects caps the height at six rows plus padding; otherwise it wraps
			// its content. The width is 37% of the screen, e.g. 1080 * 37 / 100 = 399 px.
			if (mSubjectList.size() > 6) {
				popupWindow = new PopupWindow(view, TaskStuParActivity.widthReal * 37 / 100, (int) getResources().getDimension(R.dimen.chooseclass_height) * 6 + (int) getResources().getDimension(R.dimen.chooseclass_heightpadding), true);
			} else {
				popupWindow = new PopupWindow(view, TaskStuParActivity.widthReal * 37 / 100, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			}
			popupWindow.setAnimationStyle(R.style.AnimationPreviewuptodown);

			// A touch on the popup's own view dismisses it; returning false lets the touch
			// continue.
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
				public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
					adapterlist.setSeclection(position);
					adapterlist.notifyDataSetChanged();
					popupWindow.dismiss();
					// The chosen item's code becomes the subject filter, and the list reloads from
					// page one.
					mstrSubject_id = adapterlist.getItem(position).getCode() + "";
					SetHeadLeftText(adapterlist.getItem(position).getName());
					miPagenum = 1;
					((PullToRefreshView) findViewById(R.id.pull_refresh_view)).setEnablePullLoadMoreDataStatus(true);
					httpRequet(HEADREFRESH);
				}
			});
		}

		// Set on every show, so each dismissal turns the arrow back.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@SuppressLint("NewApi")
			@Override
			public void onDismiss() {
				ObjectAnimator.ofFloat(findViewById(R.id.iv_imagebase), "rotation", 180.0F,
						360.0F).setDuration(durationRotate).start();
			}
		});
		// Placed 9 px from the left, and down by half the header height plus widthReal * 23 / 240,
		// e.g. 1080 * 23 / 240 = 103 px.
		popupWindow.showAtLocation((View) findViewById(R.id.ll_leftdown), Gravity.LEFT | Gravity.TOP, 9, (int) getResources().getDimension(R.dimen.headviewdimen) / 2 + TaskStuParActivity.widthReal * 23 / 240);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first back press shows a toast and records the time; a second press within 2000
			// ms removes all activities.
			if (System.currentTimeMillis() - exitTime > 2000) {
				ToastUtil.makeText(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				UXueApplication App = (UXueApplication) getApplicationContext();
				App.RemoveAllActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances the page before the request; httpRequet's failure path undoes it.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		miPagenum = 1;
		((PullToRefreshView) findViewById(R.id.pull_refresh_view)).setEnablePullLoadMoreDataStatus(true);
		httpRequet(HEADREFRESH);
	}

	/**
	 * Any page size other than 15 means the end. A full page of exactly 15 cannot tell, which is
	 * why callers also check the total count.
	 */
	private boolean IsEnd(List<TaskNode> mList) {
		if (mList.size() != miPagesize) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		TaskNode mnode = adapter.getItem(postion);
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		// Status 1 sends parents to the details screen and other users to answering by work_id.
		// Status 2 only opens details for parents. Statuses 3, 4 and 7 open details for everyone,
		// and any other status does nothing.
		switch (mnode.getStatus()) {
			case 1:
				if (null != userNode) {
					if (userNode.userType == 3) { //家长查看
						Intent intent = new Intent(this, TaskDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("TaskNode", mnode);
						intent.putExtras(bundle);
						intent.putExtra("fromActivity", "");
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, AnswerQuestionsDataActivity.class);
						intent.putExtra("taskview", "task");
						intent.putExtra("work_id", mnode.getWorkId() + "");
						startActivity(intent);
					}
				}

				break;
			case 2:

				if (null != userNode) {
					if (userNode.userType == 3) { //家长查看
						Intent intent = new Intent(this, TaskDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("TaskNode", mnode);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}

				break;
			case 3:
			case 4:
				Intent intent = new Intent(this, TaskDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("TaskNode", mnode);
				intent.putExtras(bundle);
				startActivity(intent);

				break;
			case 7:
				Intent intent_report = new Intent(this, TaskDetailsActivity.class);
				Bundle bundle_report = new Bundle();
				bundle_report.putSerializable("TaskNode", mnode);
				intent_report.putExtras(bundle_report);
				startActivity(intent_report);
				break;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Ignores taps while isClick is set; a message is sent to unlockHandler after one
			// second.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {
					case R.id.ll_leftdown:
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (null != userNode) {
							if (userNode.userType == 3) { //家长
								Intent intent = new Intent(TaskStuParActivity.this, PracticeFilterActivity.class);
								intent.putExtra("mitype", 0);
								// Request code 2457 must match the check in onActivityResult.
								startActivityForResult(intent, 2457);
							} else {
								if (null != mSubjectList) {
									// An empty list is fetched first; a list with only one entry
									// does nothing; two or more entries toggle the popup.
									if (mSubjectList.size() <= 0) {
										httpRuquetSubjects(userNode);
									} else if (mSubjectList.size() >= 2) {
										ObjectAnimator.ofFloat(findViewById(R.id.iv_imagebase), "rotation", 0.0F,
												180.0F).setDuration(durationRotate).start();
										if (popupWindow != null && popupWindow.isShowing()) {
											popupWindow.dismiss();
											popupWindow = null;
										} else {
											initPopuptWindow();
										}
									}
								}
							}
						}
						break;
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2457 && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle bundel = data.getExtras();
				// A missing or empty subject_code or child_code keeps the previous filter value.
				if (bundel.getString("subject_code") != null && !"".equals(bundel.getString("subject_code"))) {
					mstrSubject_id = bundel.getString("subject_code");    //学科
				}
				if (bundel.getString("child_code") != null && !"".equals(bundel.getString("child_code"))) {
					mstrChild_code = bundel.getString("child_code");  //标识ID
				}
				// Overwritten every time, so a result without babynode sets it back to null.
				babynode = (ChooseDataNode) bundel.getSerializable("babynode");

				miPagenum = 1;
				((PullToRefreshView) findViewById(R.id.pull_refresh_view)).setEnablePullLoadMoreDataStatus(true);
				httpRequet(HEADREFRESH);
			}
		}
	}
}
