/*
 * Shows the signed-in user's favorited questions as a paged, pull-to-refresh list that can be
 * filtered by difficulty and by question type, and edited to delete checked entries in bulk.
 * httpRequet loads list pages and numbers each request, so only the newest response updates the
 * adapter, the total label and the load-more switch. The two filter buttons fetch their options
 * through getTypeData and show them in popups that are built once. A pick stores its code in
 * difficutycode or chncode and reloads page 1. The 编辑/取消 text of mtv_right marks view or edit mode
 * for both the click handler and the back key; in edit mode ischickall collects checked ids into
 * idlist, which deleteFavoritelist sends to the server and then removes locally.
 */
package com.selverel.uxue.activity.collection;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.adapter.CollectionAdapter;
import com.selverel.uxue.adapter.DifficultyAdapter;
import com.selverel.uxue.adapter.QuestionsAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.TypeNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.PullToRefreshView;
import com.selverel.uxue.view.PullToRefreshView.OnFooterRefreshListener;
import com.selverel.uxue.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as both the header and the footer listener of the PullToRefreshView, so a
 * pull-down reloads page 1 and a pull-up appends the next page.
 */
public class CollectionActivity extends BaseActivity implements
		OnFooterRefreshListener, OnHeaderRefreshListener {
	/**
	 * Arrow of the difficulty filter; it turns 0→180 degrees when the popup opens and 180→360 when
	 * it closes, so it always comes back to its starting angle.
	 */
	private ImageView image1;
	/**
	 * Arrow of the question-type filter, animated the same way as image1.
	 */
	private ImageView image2;
	private LinearLayout ll_difficulty;
	private LinearLayout ll_questions;
	/**
	 * Difficulty popup, created on first use and kept, so its list, adapter, height and item
	 * listener come from that first call.
	 */
	private PopupWindow popupWindow;
	/**
	 * Question-type popup, created once in the same way as popupWindow.
	 */
	private PopupWindow popupWindow1;
	private View view;
	private View view1;
	// 定义动画的持续时间
	private int durationRotate = 200;
	/**
	 * User read once in onCreate; getTypeData and deleteFavoritelist use this copy, while
	 * httpRequet reads the application's user again on each call.
	 */
	LogionUserNode userNode;
	private Button btn_difficulty;
	private Button btn_questions;

	// 难易数据
	ArrayList<TypeNode> diffcultlist = null;
	/**
	 * Replaced on each question-type fetch by a new list whose first entry is 全部 with code 0.
	 */
	ArrayList<TypeNode> questionlist = new ArrayList<TypeNode>();
	/**
	 * Placeholder shown when the favorites list is empty and hidden once rows arrive.
	 */
	private RelativeLayout rl_moren;
	private CollectionAdapter adapter;
	TextView tv_questionnumber;
	private ListView mListView;
	private PullToRefreshView mRefreshView;
	/**
	 * Question ids, as strings, of the rows checked in edit mode; ischickall rebuilds it, and the
	 * delete button and deleteFavoritelist read it.
	 */
	List<String> idlist = new ArrayList<String>();
	/**
	 * Page to request, starting at 1; a pull-up raises it before requesting, and a failed pull-up
	 * lowers it back.
	 */
	int miPagenum = 1;
	int miPagesize = 10;
	/**
	 * Kind of the latest list request: 0 replaces the rows from page 1 and 1 appends a page. The
	 * response switch reads this field. It equals that callback's requestType because stale
	 * responses return before the switch.
	 */
	private int httpType = 0;
	/** Number of the latest list request; responses of older requests are not applied. */
	private int requestSeq = 0;
	/** Server total of favorites for the current filter, lowered by each local deletion. */
	private long totalCount = 0;
	/**
	 * Question-type filter sent with every list request; 0 matches the 全部 entry at the head of
	 * each option list.
	 */
	int chncode = 0;
	/**
	 * Difficulty filter sent with every list request; 0 matches the 全部 entry.
	 */
	int difficutycode = 0;

	/**
	 * Screen size in pixels, written to static fields in onCreate so other code can read them
	 * without this instance.
	 */
	public static int widthReal = 0;
	public static int heightReal = 0;

	/**
	 * Reload flag: when it is not empty, onResume reloads page 1 and then sets it back to empty.
	 */
	public static String RushActivity = "";

	/**
	 * Order matters here: the layout must be set by SetBodyView before initView looks up views,
	 * and initView sends the first list request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread policy only logs. In debuggable builds the VM policy uses penaltyDeath, so any
		// leaked SQLite or closable object ends the process.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		// Sets the content layout, the title 收藏 and the header's right text 编辑, which marks view
		// mode.
		SetBodyView(R.layout.activity_collection, "收藏", false, false);
		SetHeadRightText("编辑");
		SetBackGroundColor(Color.parseColor("#f2f2f2"));

		userNode = UXueApplication.getInstance().getUserNode();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;
		heightReal = dm.heightPixels;

		initView();// 初始化

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!"".equals(RushActivity)) {
			// Resets paging and turns load-more back on before reloading, so a list that had
			// reached its end can page again.
			miPagenum = 1;
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
			httpRequet(0);
			RushActivity = "";
		}
	}

	/**
	 * Overlay made visible just before a filter popup is shown and hidden again by that popup's
	 * dismiss listener.
	 */
	View view11;

	/**
	 * Every clickable view gets the one clickListener. httpRequet(0) is called before adapter,
	 * mListView and mRefreshView are assigned, and its response handler uses adapter and
	 * mRefreshView.
	 */
	private void initView() {
		view11 = findViewById(R.id.view);
		rl_moren = (RelativeLayout) findViewById(R.id.rl_moren);
		mtv_right = (TextView) findViewById(R.id.tv_right);
		mtv_right.setOnClickListener(clickListener);
		tv_questionnumber = (TextView) findViewById(R.id.tv_questionnumber);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		ll_difficulty = (LinearLayout) findViewById(R.id.ll_difficulty);
		ll_questions = (LinearLayout) findViewById(R.id.ll_questions);
		btn_difficulty = (Button) findViewById(R.id.btn_difficulty);
		btn_questions = (Button) findViewById(R.id.btn_questions);
		ll_difficulty.setOnClickListener(clickListener);
		ll_questions.setOnClickListener(clickListener);
		btn_difficulty.setOnClickListener(clickListener);
		btn_questions.setOnClickListener(clickListener);

		// 底部
		findViewById(R.id.tv_delete).setOnClickListener(clickListener);
		// clickListener has no case for ll_bottombuju's id, so a tap on the bar's background does
		// nothing.
		findViewById(R.id.ll_bottombuju).setOnClickListener(clickListener);

		httpRequet(0);

		mListView = (ListView) findViewById(R.id.listview);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);

		adapter = new CollectionAdapter(this);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Starts in view mode with the bottom margin on rl_buju; edit mode moves this margin to
		// layout1, and leaving edit mode moves it back.
		LayoutParams lp = new LayoutParams(
				(ViewGroup.LayoutParams) findViewById(R.id.rl_buju)
						.getLayoutParams());
		lp.setMargins(0, 0, 0, (int) getResources().getDimension(
				R.dimen.bottompaddingdimen));

		findViewById(R.id.rl_buju).setLayoutParams(lp);
	}

	TextView mtv_right;

	/** 是否全部选中 */
	public void ischickall() {
		// Clearing first makes unchecked rows drop out. The loop then adds the id of each row
		// whose isFalg() is true. Example: two of five rows checked gives idlist size 2 and the
		// label 已选(2).
		idlist.clear();

		for (int i = 0; i < adapter.mItemList.size(); i++) {
			AnswerQuestionsNode node = adapter.mItemList.get(i);
			if (node.isFalg()) {
				AnswerQuestionsNode idNode = new AnswerQuestionsNode();
				idNode.setQuestion_id(node.getQuestion_id());
				idlist.add(node.getQuestion_id() + "");
			}
		}

		// The delete button is green and enabled only when at least one id is collected; at zero
		// it turns grey, is disabled and its text is reset to 删除.
		if (idlist.size() > 0) {
			((TextView) findViewById(R.id.tv_allchoose)).setText("已选("
					+ idlist.size() + ")");
			((TextView) findViewById(R.id.tv_delete))
					.setTextColor(Color.parseColor("#06c297"));
			findViewById(R.id.tv_delete).setEnabled(true);
		} else {
			((TextView) findViewById(R.id.tv_allchoose)).setText("已选("
					+ idlist.size() + ")");
			((TextView) findViewById(R.id.tv_delete))
					.setTextColor(Color.parseColor("#999999"));
			((TextView) findViewById(R.id.tv_delete)).setText("删除");
			findViewById(R.id.tv_delete).setEnabled(false);
		}

	}

	/**
	 * Shared handler: each filter's row and button use the same case, and the remaining cases
	 * handle delete and the header's right text.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_difficulty:
			case R.id.btn_difficulty:
				// Opening the difficulty filter highlights its button, swaps both arrow images,
				// turns its arrow and fetches the options again on every tap.
				btn_difficulty.setTextColor(Color.parseColor("#06c297"));
				btn_questions.setTextColor(Color.parseColor("#969696"));
				image1.setImageResource(R.drawable.oversea_filter_down);
				image2.setImageResource(R.drawable.oversea_filter_up);

				ObjectAnimator.ofFloat(image1, "rotation", 0f, 180f)
						.setDuration(durationRotate).start();

				getTypeData(v, "nyd");
				break;
			case R.id.ll_questions:
			case R.id.btn_questions:
				// Mirror of the difficulty case for the question-type filter, which uses key tx.
				btn_difficulty.setTextColor(Color.parseColor("#969696"));
				btn_questions.setTextColor(Color.parseColor("#06c297"));
				image1.setImageResource(R.drawable.oversea_filter_up);
				image2.setImageResource(R.drawable.oversea_filter_down);

				ObjectAnimator.ofFloat(image2, "rotation", 0f, 180f)
						.setDuration(durationRotate).start();

				getTypeData(v, "tx");
				break;

			case R.id.tv_delete:// 删除收藏
				// The confirmation dialog opens only when at least one row is checked; otherwise a
				// toast asks the user to choose rows first.
				if (null != idlist) {
					if (idlist.size() > 0) {
						dialog();
					} else {
						ToastUtil.makeText(CollectionActivity.this, "还未选择删除目录!");
					}
				}
				break;
			case R.id.tv_right:
				// Edit mode can be entered only while the list has rows. The header text 编辑 means
				// view mode and 取消 means edit mode.
				if (adapter.getCount() > 0) {
					String strText = mtv_right.getText().toString().trim();

					if ("编辑".equals(strText)) {
						// Entering edit mode turns pull refresh off, calls HiddenBottom, shows the
						// delete bar, moves the bottom margin from rl_buju to layout1, sets the
						// text to 取消 and switches the adapter with reshAdapter(true).
						mRefreshView.setEnablePullTorefresh(false);
						HiddenBottom();
						findViewById(R.id.ll_bottombuju).setVisibility(
								View.VISIBLE);
						LayoutParams lp = new LayoutParams(
								(ViewGroup.LayoutParams) findViewById(R.id.rl_buju)
										.getLayoutParams());
						lp.setMargins(0, 0, 0, 0);
						findViewById(R.id.rl_buju).setLayoutParams(lp);

						FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(
								(ViewGroup.LayoutParams) findViewById(R.id.layout1)
										.getLayoutParams());
						lpp.setMargins(
								0,
								0,
								0,
								(int) getResources().getDimension(
										R.dimen.bottompaddingdimen));
						findViewById(R.id.layout1).setLayoutParams(lpp);

						mtv_right.setText("取消");
						adapter.clickItem(false);
						adapter.reshAdapter(true);
					} else {
						// Leaving edit mode reverses each step. clickItem(false) is called in both
						// directions.
						mRefreshView.setEnablePullTorefresh(true);
						findViewById(R.id.ll_bottombuju).setVisibility(
								View.GONE);
						ShowBottom();
						LayoutParams lp = new LayoutParams(
								(ViewGroup.LayoutParams) findViewById(R.id.rl_buju)
										.getLayoutParams());
						lp.setMargins(
								0,
								0,
								0,
								(int) getResources().getDimension(
										R.dimen.bottompaddingdimen));
						findViewById(R.id.rl_buju).setLayoutParams(lp);

						FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(
								(ViewGroup.LayoutParams) findViewById(R.id.layout1)
										.getLayoutParams());
						lpp.setMargins(0, 0, 0, 0);
						findViewById(R.id.layout1).setLayoutParams(lpp);

						mtv_right.setText("编辑");
						adapter.clickItem(false);
						adapter.reshAdapter(false);
					}
				}
				break;
			}
		}
	};

	/**
	 * 我的收藏查询
	 */
	private void httpRequet(final int requestType) {

		// Reads the current user on each call and returns without a request when there is none.
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if (userNode == null) {
			return;
		}

		// seq is this request's number. Any later call raises requestSeq, and the responses of
		// this request are then ignored. Example: a filter pick sends request 4 while page 2
		// (request 3) is still loading; request 3's response only stops its footer spinner.
		httpType = requestType;
		final int seq = ++requestSeq;
		// The URL carries the user id, page, page size and both filter codes, so each filter
		// change resets miPagenum to 1 before it calls this.
		HttpManager.getInstance().requestGet(Constants.getTeacherfavoritesURL(userNode.userId,miPagenum, miPagesize, chncode, difficutycode ), "正在加载...",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(CollectionActivity.this, "请求失败");
						if (mRefreshView != null)
							mRefreshView.onHeaderRefreshComplete();
						// A failed append stops the footer spinner too. It lowers the page only if
						// no newer request has started, so miPagenum again names the last page
						// loaded. Example: page 3 fails, miPagenum goes from 3 to 2, and the next
						// pull-up asks for page 3 again.
						if (requestType == 1 && mRefreshView != null) {
							mRefreshView.onFooterRefreshComplete();
							if (seq == requestSeq)
								miPagenum--;
						}

					}

					
					@Override
					public void onRequestEnd(String response) {

						// A stale response only stops the spinner of its own kind and changes no
						// data or counters.
						if (seq != requestSeq) {
							if (requestType == 1)
								mRefreshView.onFooterRefreshComplete();
							else
								mRefreshView.onHeaderRefreshComplete();
							return;
						}

						if (response != null) {

							ParseJson node;

							switch (httpType) {
							case 0: {
								node = new ParseJson();

								// 解析信息
								if (node.MyAQItemJson(response)) {
									// An empty first page clears the rows, shows the placeholder
									// and forces view mode: delete bar hidden, margin back on
									// rl_buju and header text 编辑.
									if (node.myaqlists.size() == 0) {
										adapter.RemoveAll();
										tv_questionnumber.setText("共" + 0 + "题");
										rl_moren.setVisibility(View.VISIBLE);

										findViewById(R.id.ll_bottombuju)
												.setVisibility(View.GONE);
										ShowBottom();

										LayoutParams lp = new LayoutParams(
												(ViewGroup.LayoutParams) findViewById(
														R.id.rl_buju)
														.getLayoutParams());
										lp.setMargins(
												0,
												0,
												0,
												(int) getResources()
														.getDimension(
																R.dimen.bottompaddingdimen));

										findViewById(R.id.rl_buju)
												.setLayoutParams(lp);

										mtv_right.setText("编辑");
										adapter.reshAdapter(false);

									} else {
										// A non-empty first page replaces all rows and sets
										// totalCount to the server total, which later deletions
										// lower.
										adapter.RemoveAll();
										rl_moren.setVisibility(View.GONE);
										adapter.AddListInfos(node.myaqlists);
										totalCount = node.totalcnt;
										tv_questionnumber.setText("共"
												+ node.totalcnt + "题");
										adapter.notifyDataSetChanged();
									}

									// Load-more turns off when IsEnd7() is true or the server
									// total equals exactly the rows requested so far. Example:
									// totalcnt 20, size 10, page 2 gives 20 == 20 and turns it
									// off; totalcnt 25 on page 2 keeps it on.
									if (node.IsEnd7() || node.totalcnt == miPagesize * miPagenum) {
										mRefreshView.setEnablePullLoadMoreDataStatus(false);
									}

								}

								// The header spinner stops whether or not the response parsed.
								mRefreshView.onHeaderRefreshComplete();
								break;
							}

							case 1: {
								// The append case stops the footer spinner first, then adds this
								// page's rows after the rows already shown. totalCount is left
								// unchanged.
								mRefreshView.onFooterRefreshComplete();
								node = new ParseJson();
								// 合并信息
								if (node.MyAQItemJson(response)) {
									adapter.AddListInfos(node.myaqlists);
									adapter.notifyDataSetChanged();
									if (node.IsEnd7() || node.totalcnt == miPagesize * miPagenum) {
										mRefreshView
												.setEnablePullLoadMoreDataStatus(false);
									}

								}
								break;
							}

							default:
								break;
							}
						}

					}

				}, CollectionActivity.this);

	}

	/***
	 * 获取 难易度题型数据
	 * 
	 * @param v
	 *            anchor view
	 * @param typeKey
	 *            "nyd" or "tx"
	 */
	private void getTypeData(final View v, final String typeKey) {

		// Key tx needs the user's section and subject codes; any other key, such as nyd, goes to
		// the generic type URL.
		String strURL = "";
		if (typeKey.equals("tx")) {
			strURL = Constants.getQtypeInfoURL(userNode.section_code,
					userNode.subject_code);
		} else {
			strURL = Constants.getTypeInfoURL(typeKey);
		}

		HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {

			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(CollectionActivity.this, "请求失败");
			}

			@Override
			public void onRequestEnd(String response) {

				if (response != null) {
					// Each response builds a new list with 全部 (code 0) first and the parsed
					// entries after it, so picking 全部 clears that filter.
					if (typeKey.equals("nyd")) {
						TypeNode node = new TypeNode();

						node.setCode(0);
						node.setName("全部");
						diffcultlist = new ArrayList<TypeNode>();
						// 重新添加 “全部” 数据项
						diffcultlist.add(node);

						diffcultlist.addAll(ParseJson
								.getTypeDataNodes(response));
						showDiffPopWindow(v, diffcultlist);

					} else if (typeKey.equals("tx")) {
						TypeNode node = new TypeNode();

						node.setCode(0);
						node.setName("全部");
						questionlist = new ArrayList<TypeNode>();
						// 重新添加 “全部” 数据项
						questionlist.add(node);

						questionlist.addAll(ParseJson
								.getTypeDataNodes(response));
						showQuestPopWindow(v, questionlist);
					}

				}
			}

		}, CollectionActivity.this);
	}

	/***
	 * 删除 题目
	 */
	public void dialog() {

		// Confirm closes the dialog and then sends the batch delete; cancel only closes it.
		final CustomDialog dialog = new CustomDialog(CollectionActivity.this,
				R.style.cDialog);
		dialog.setContentView(R.layout.dialog_exit);

		Button bt_exit_determine = (Button) dialog
				.findViewById(R.id.bt_exit_determine);
		Button bt_exit_cancel = (Button) dialog
				.findViewById(R.id.bt_exit_cancel);
		TextView tv_exit_dialogcontent = (TextView) dialog
				.findViewById(R.id.tv_exit_dialogcontent);

		tv_exit_dialogcontent.setText("是否删除题目？");
		bt_exit_determine.setText("确认");
		bt_exit_cancel.setText("取消");

		bt_exit_determine.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				deleteFavoritelist();// 删除我的收藏（批量）
			}
		});

		bt_exit_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 删除收藏
	 */
	private void deleteFavoritelist() {

		// One id is sent alone. With several, each id is put in front of the text so far, followed
		// by a comma. Example: ids 7, 8 and 9 give "9,8,7,".
		String qids = "";
		if (idlist.size() == 1) {
			qids = idlist.get(0) + "";
		} else {
			for (int i = 0; i < idlist.size(); i++) {
				qids = idlist.get(i) + "," + qids;
			}

		}

		HttpManager.getInstance().requestGet(Constants.deleteFavoriteURL(userNode.userId, qids), "正在删除",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(CollectionActivity.this, "请求失败");
					}

					@Override
					public void onRequestEnd(String response) {
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// optInt gives 0 when the key is missing, so a response without
								// result takes the success branch.
								int result = jsonObject.optInt("result");

								// The local list is changed only when result is 0. Any other
								// result leaves the list and counts as they are and shows the
								// server's description.
								if (result == 0) {
									List<AnswerQuestionsNode> list = adapter
											.getDatas();

									// 根据id 查找
									for (int i = 0; i < idlist.size(); i++) {
										for (int j = 0; j < adapter.getCount(); j++) {
											if (list.get(j).getQuestion_id() == Integer
													.parseInt(idlist.get(i))) {
												list.remove(j);
												totalCount--;
												adapter.notifyDataSetChanged();
												break;
											}
										}
									}
									// idlist is rebuilt from the rows that remain, which updates
									// the 已选 count and the delete button's state.
									ischickall();

									// With no rows left, the delete bar is hidden and 共0题 is
									// shown; mtv_right is not changed here.
									if (list.size() == 0) {
										findViewById(R.id.ll_bottombuju)
												.setVisibility(View.GONE);
										rl_moren.setVisibility(View.VISIBLE);
										tv_questionnumber.setText("共" + 0 + "题");

									} else {
										rl_moren.setVisibility(View.GONE);
										tv_questionnumber.setText("共"
												+ totalCount + "题");
									}
								} else {
									ToastUtil.makeText(CollectionActivity.this,
											jsonObject.optString("description"));
								}
							} catch (JSONException e) {
								// A body that is not JSON gets the same toast as a network
								// failure.
								e.printStackTrace();
								ToastUtil.makeText(CollectionActivity.this, "请求失败");
							}
						}

					}

				}, CollectionActivity.this);
	}

	/**
	 * 展示难易度
	 */
	public void showDiffPopWindow(View v, ArrayList<TypeNode> mList) {
		// 设置contentView

		if (popupWindow == null) {

			// Built only on the first call: mList, the height and the item listener are fixed
			// then. More than 6 options caps the height at 6 rows plus padding; for example, 9
			// options show 6 rows and scroll. With 6 or fewer, the popup wraps its content.
			view = getLayoutInflater().inflate(R.layout.choose_type, null);
			if (mList.size() > 6) {
				popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(
								R.dimen.chooseclass_height)
								* 6
								+ (int) getResources().getDimension(
										R.dimen.chooseclass_heightpadding),
						true);
			} else {
				popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, true);
			}

			final ListView listView = (ListView) view
					.findViewById(R.id.listview);
			final DifficultyAdapter adapter = new DifficultyAdapter(this);
			adapter.setList(mList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A pick marks the row, closes the popup, puts the chosen name on the button,
					// stores its code and reloads from page 1 with load-more on again.
					adapter.setSelectedPosition(position);

					popupWindow.dismiss();
					btn_questions.setTextColor(Color.parseColor("#969696"));
					btn_difficulty.setTextColor(Color.parseColor("#06c297"));
					btn_difficulty.setText(adapter.getItem(position).getName());

					difficutycode = adapter.getItem(position).getCode();

					miPagenum = 1;
					mRefreshView.setEnablePullLoadMoreDataStatus(true);
					httpRequet(0);

				}
			});
		}

		// The dismiss listener is set again on each show. It hides the overlay, greys the button
		// and puts back the resting arrow image.
		popupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					@SuppressLint("NewApi")
					@Override
					public void onDismiss() {
						view11.setVisibility(View.GONE);
						btn_difficulty.setTextColor(Color.parseColor("#969696"));
						image1.setImageResource(R.drawable.oversea_filter_up);
						ObjectAnimator.ofFloat(image1, "rotation", 180f, 360f)
								.setDuration(durationRotate).start();
					}
				});
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setFocusable(true);
		// 设置点击窗口外边窗口消失
		int color = Color.rgb(0, 0, 0);
		// Alpha 51 of 255 is about 20% opacity. The next call then replaces that ColorDrawable
		// with a BitmapDrawable that has no bitmap, and that one stays.
		popupWindow.setBackgroundDrawable(new ColorDrawable(color));
		popupWindow.getBackground().setAlpha(51);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.AnimationPrevieww);

		// 设置好参数之后再show
		view11.setVisibility(View.VISIBLE);
		popupWindow.setOutsideTouchable(true);
		// Drops down directly below the tapped view with no offset.
		popupWindow.showAsDropDown(v, 0, 0);

	}

	/**
	 * 显示题型
	 */
	private void showQuestPopWindow(View v, final List<TypeNode> mLists) {

		// Built once in the same way as the difficulty popup, so mLists is read only on the first
		// call.
		if (popupWindow1 == null) {

			view1 = getLayoutInflater().inflate(R.layout.choose_type, null);
			if (mLists.size() > 6) {
				popupWindow1 = new PopupWindow(view1,
						LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(
								R.dimen.chooseclass_height)
								* 6
								+ (int) getResources().getDimension(
										R.dimen.chooseclass_heightpadding),
						true);
			} else {
				popupWindow1 = new PopupWindow(view1,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						true);
			}
			ListView listview = (ListView) view1.findViewById(R.id.listview);
			final QuestionsAdapter mAdapter = new QuestionsAdapter(mLists, this);

			listview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// A pick marks the row and redraws the list, closes the popup, shows the name
					// on the button, stores the code in chncode and reloads page 1.
					mAdapter.setSeclection(position);
					mAdapter.notifyDataSetChanged();

					popupWindow1.dismiss();
					btn_difficulty.setTextColor(Color.parseColor("#969696"));
					btn_questions.setTextColor(Color.parseColor("#06c297"));
					btn_questions.setText(mAdapter.getItem(position).getName());

					chncode = mAdapter.getItem(position).getCode();

					miPagenum = 1;
					mRefreshView.setEnablePullLoadMoreDataStatus(true);
					httpRequet(0);

				}
			});
		}
		popupWindow1
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					@SuppressLint("NewApi")
					@Override
					public void onDismiss() {
						view11.setVisibility(View.GONE);
						btn_questions.setTextColor(Color.parseColor("#969696"));
						image2.setImageResource(R.drawable.oversea_filter_up);
						ObjectAnimator.ofFloat(image2, "rotation", 180f, 360f)
								.setDuration(durationRotate).start();
					}
				});

		// 需要设置一下此参数，点击外边可消失
		popupWindow1.setFocusable(true);
		// 设置点击窗口外边窗口消失
		int color = Color.rgb(0, 0, 0);
		// Unlike the difficulty popup, this one keeps the translucent black background at alpha
		// 51.
		popupWindow1.setBackgroundDrawable(new ColorDrawable(color));
		popupWindow1.getBackground().setAlpha(51);
		// 设置好参数之后再show
		view11.setVisibility(View.VISIBLE);
		popupWindow1.setAnimationStyle(R.style.AnimationPrevieww);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.showAsDropDown(v, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed in both modes. In view mode, the first press shows a toast and a second
		// press within 2000 ms closes all activities through RemoveAllActivity. In edit mode it
		// leaves edit mode with the same steps as a tap on 取消.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			String strText = mtv_right.getText().toString().trim();
			if ("编辑".equals(strText)) {
				// Example: presses at 0 ms and 1500 ms exit; presses 2500 ms apart each only show
				// the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					ToastUtil.makeText(this, "再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					UXueApplication App = (UXueApplication) getApplicationContext();
					App.RemoveAllActivity();
				}

				// layout1's bottom margin is set to 0 on every back press in view mode.
				FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(
						(ViewGroup.LayoutParams) findViewById(R.id.layout1)
								.getLayoutParams());
				lpp.setMargins(0, 0, 0, 0);
				findViewById(R.id.layout1).setLayoutParams(lpp);

			} else {
				mRefreshView.setEnablePullTorefresh(true);
				findViewById(R.id.ll_bottombuju).setVisibility(View.GONE);
				ShowBottom();
				LayoutParams lp = new LayoutParams(
						(ViewGroup.LayoutParams) findViewById(R.id.rl_buju)
								.getLayoutParams());
				lp.setMargins(
						0,
						0,
						0,
						(int) getResources().getDimension(
								R.dimen.bottompaddingdimen));
				findViewById(R.id.rl_buju).setLayoutParams(lp);

				FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(
						(ViewGroup.LayoutParams) findViewById(R.id.layout1)
								.getLayoutParams());
				lpp.setMargins(0, 0, 0, 0);
				findViewById(R.id.layout1).setLayoutParams(lpp);
				mtv_right.setText("编辑");
				adapter.clickItem(false);
				adapter.reshAdapter(false);
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is raised before the request; httpRequet's failure path lowers it again.
		miPagenum++;
		httpRequet(1);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down restarts at page 1 and turns load-more back on; the replace response may turn
		// it off again.
		miPagenum = 1;
		mRefreshView.setEnablePullLoadMoreDataStatus(true);
		httpRequet(0);
	}
}
