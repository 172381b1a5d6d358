/*
 * Shows a list of questions, either one task's questions fetched page by page or, when opened from
 * a practice, that practice's questions, and lets the user add or remove a question from
 * favorites. onCreate reads the intent extras and builds the page, initView wires the
 * pull-to-refresh view and adapter, and then calls httpRequet for the first load. The response
 * callback parses the body into mlist and, depending on httpType, either replaces the adapter
 * contents or appends to them. miPagenum is the shared paging state: onFooterRefresh increments it
 * before a request, onHeaderRefresh resets it, and a failed footer request decrements it. dialog
 * routes to addCollection or deleteFavoritelist, which flip the tapped node's favorite flag on
 * success.
 */
package com.selverel.uxue.activity.task;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.activity.collection.CollectionActivity;
import com.selverel.uxue.adapter.TaskDetailsAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试题详情页
 */
public class TaskDetailsActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private ListView mListView;
	private TaskDetailsAdapter adapter;

	PullToRefreshView mRefreshView;
	LogionUserNode userNode;

	/**
	 * 页面数据集合
	 */
	List<AnswerQuestionsNode> mlist = new ArrayList<AnswerQuestionsNode>();

	/**
	 * Request kinds stored in httpType: a head request replaces the whole list, a foot request
	 * appends the next page.
	 */
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;

	/**
	 * 当前页数
	 */
	int miPagenum = 1;

	/**
	 * 每页大小
	 */
	int miPagesize = 10;

	/**
	 * 记录列表类型，根据此变量，判断是下拉还是上拉
	 */
	private int httpType = 0;
	
	/**
	 * Read from the "TaskNode" extra; only the task branch of httpRequet uses it, for its work id.
	 */
	TaskNode node = null;
	/**
	 * 练习编号
	 */
	String pricetice_id = "";
	/**
	 * 来源页面，为 prcitice 时按练习编号请求试题
	 */
	String fromActivity = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread policy only logs disk and network use on this thread. In debuggable builds the
		// VM policy ends the process on a leaked SQLite or closable object.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build(); 
		StrictMode.setThreadPolicy(policy);
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		  .detectLeakedSqlLiteObjects()
		  .detectLeakedClosableObjects()
		  .penaltyLog()
		  .penaltyDeath()
		  .build());
		
		node = (TaskNode) getIntent().getSerializableExtra("TaskNode");
		
		// A missing or empty extra keeps the "" default, so an empty fromActivity selects the
		// task-list URL.
		if(getIntent().getStringExtra("prcitice_id")!=null&&!"".equals(getIntent().getStringExtra("prcitice_id"))){
			pricetice_id = getIntent().getStringExtra("prcitice_id");
		}
		if(getIntent().getStringExtra("fromActivity")!=null&&!"".equals(getIntent().getStringExtra("fromActivity"))){
			fromActivity = getIntent().getStringExtra("fromActivity");
		}
		
		SetBodyView(R.layout.activity_taskdetails, "试题详情", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		// Cached for the favorite requests; httpRequet fetches its own copy of the user node each
		// time.
		userNode = UXueApplication.getInstance().getUserNode();
		
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		adapter = new TaskDetailsAdapter(this);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		httpRequet(HEADREFRESH);
	}

	/**
	 * Nothing is sent when no user node exists. The practice URL carries no page number or size,
	 * while the task URL uses the current miPagenum and miPagesize.
	 */
	private void httpRequet(final int requetType) {
		final LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if (userNode != null) {
			httpType = requetType;
			String strUrl ;
			if("prcitice".equals(fromActivity)){
				strUrl = Constants.getPracticeQuestionsURL(userNode.userId,pricetice_id);
			}else{
				strUrl = Constants.getQuestionListURL(node.getWorkId(), miPagenum, miPagesize, userNode.userId) ;
			}
			
			HttpManager.getInstance().requestGet(strUrl, "正在加载...",
					new HttpCallBack() {

						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(TaskDetailsActivity.this,
									"失败！");
							
							// Undoes the increment made in onFooterRefresh, so the next pull-up
							// asks for the same page again.
							if (requetType == FOOTREFRESH) {
								miPagenum--;
								mRefreshView.onFooterRefreshComplete();
							} else
							mRefreshView.onHeaderRefreshComplete();
						}

						@Override
						public void onRequestEnd(String buf) {
							// Branches on the httpType field rather than on requetType, so the
							// response is handled as whichever request type was started most
							// recently.
							switch (httpType) {
							case HEADREFRESH:
								mRefreshView.onHeaderRefreshComplete();
								if (buf != null) {
									mlist = ParseJson
											.getTaskDetailsListNodes(buf);
									if (mlist != null) {
										// A head load replaces everything, so paging starts again
										// from page 1.
										miPagenum = 1;
										adapter.RemoveAll();
										adapter.AddListInfos(mlist);
										adapter.notifyDataSetChanged();
										if(mlist.size()==0){
											// rl_moren is shown only when the reloaded list is
											// empty.
											findViewById(R.id.rl_moren).setVisibility(View.VISIBLE);
										}else{
											findViewById(R.id.rl_moren).setVisibility(View.GONE);
										}
										// Pull-up is disabled when the page size differs from
										// miPagesize, or when totalcntstatic equals the number of
										// items that the loaded pages could hold. For example, a
										// total of 20 with page 1 of size 10 keeps loading on, and
										// a page of 7 items turns it off.
										if (IsEnd(mlist)
												|| ParseJson.totalcntstatic == (miPagesize * miPagenum))
											mRefreshView
													.setEnablePullLoadMoreDataStatus(false);
									}
								}
								break;
							case FOOTREFRESH:
								mRefreshView.onFooterRefreshComplete();
								if (buf != null) {
									mlist = ParseJson.getTaskDetailsListNodes(buf);
									if (mlist != null) {
										// Appends the new page after the existing rows without
										// clearing them.
										adapter.AddListInfos(mlist);
										adapter.notifyDataSetChanged();
										if (IsEnd(mlist)
												|| ParseJson.totalcntstatic == (miPagesize * miPagenum))
											mRefreshView
													.setEnablePullLoadMoreDataStatus(false);
									}
								}
								break;
							default:
								break;
							}

						}
					}, TaskDetailsActivity.this);
		}
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before the request, so the URL asks for the next page; a failure rolls it
		// back.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Turns pull-up back on, since an earlier end-of-data check may have disabled it.
		miPagenum = 1;
		((PullToRefreshView) findViewById(R.id.pull_refresh_view))
				.setEnablePullLoadMoreDataStatus(true);
		httpRequet(HEADREFRESH);
	}

	/**
	 * 判断是否数据已全部加载完成
	 */

	private boolean IsEnd(List<AnswerQuestionsNode> mList) {
		// Any size other than miPagesize counts as the end, including 0 and a page larger than
		// expected.
		if (mList.size() != miPagesize)
			return true;
		else
			return false;
	}
	
	/**
	 *  是否收藏对话框
	 * @param answerQuestionsNode 试题
	 * @param questionspos 试题在列表中的位置
	 */
	public void dialog(final AnswerQuestionsNode answerQuestionsNode, final int questionspos) {
		// Reuses the dialog_exit layout and replaces its texts with the favorite prompt and button
		// labels.
		final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
		dialog.setContentView(R.layout.dialog_exit);
		Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);
		Button bt_exit_cancel = (Button) dialog.findViewById(R.id.bt_exit_cancel);
		TextView tv_exit_dialogcontent = (TextView) dialog.findViewById(R.id.tv_exit_dialogcontent);
		// Flag 0 asks to add; any other value asks to cancel.
		if (answerQuestionsNode.getIsfavorite() == 0) {
			tv_exit_dialogcontent.setText("是否加入收藏？");
		}else {
			tv_exit_dialogcontent.setText("是否取消收藏？");
		}
		bt_exit_determine.setText("确认");
		bt_exit_cancel.setText("取消");
		bt_exit_determine.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only 0 and 1 trigger a request; for any other flag value, confirming just closes
				// the dialog.
				if (answerQuestionsNode.getIsfavorite() == 0) {
					addCollection(answerQuestionsNode, questionspos);
				}else if (answerQuestionsNode.getIsfavorite() == 1) {
					deleteFavoritelist(answerQuestionsNode, questionspos);
				}
			}
		});
		bt_exit_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * 添加收藏
	 */
	public void addCollection(final AnswerQuestionsNode answerQuestionsNode, final int questionspos){
		// The body is {"favorites": [{"question_id": id}]}, a one-element list holding the tapped
		// question.
		final List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> question = new HashMap<String, Object>();
		
		question.put("question_id", answerQuestionsNode.getQuestion_id());
		lists.add(question);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("favorites", lists);
		HttpManager.getInstance().requestPost(
				Constants.postAddFavoritesURL(
						userNode.userId, userNode.section_code,userNode.subject_code), params, "",
						new HttpCallBack() {

							@Override
							public void onRequestFailed() {
								ToastUtil.makeText(TaskDetailsActivity.this,
										"请求失败");
							}

							@Override
							public void onRequestEnd(String buf) {
								if (buf != null) {
									try {
										JSONObject jsonobj = new JSONObject(buf);
										// optInt yields 0 when "result" is absent; a result of 0
										// is handled as success.
										int result = jsonobj.optInt("result");
										if (result == 0) {
											// Sets the static CollectionActivity.RushActivity to
											// "Rush" on success.
											CollectionActivity.RushActivity = "Rush";
											// answerQuestionsNode itself is flagged, so a head
											// refresh in between cannot move the flag.
											answerQuestionsNode.setIsfavorite(1);
											// Redraws the rows so the item shows its new favorite
											// state.
											adapter.notifyDataSetChanged();
										}else {
											ToastUtil.makeText(TaskDetailsActivity.this,
													jsonobj.optString("description"));
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} 
											 					
							}
						}, this);

	}
	/**
	 * 取消收藏
	 * @param answerQuestionsNode 试题
	 * @param questionspos  试题在列表中的位置
	 */

	private void deleteFavoritelist(final AnswerQuestionsNode answerQuestionsNode, final int questionspos) {
		// The question id is turned into a string with qids+"" for the delete URL.
		int  qids = answerQuestionsNode.getQuestion_id();
		
		HttpManager.getInstance().requestGet(Constants.deleteFavoriteURL(userNode.userId, qids+""),
						"", new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(TaskDetailsActivity.this,
								"请求失败");
					}
					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							try {
								JSONObject jsonobj = new JSONObject(buf);
								int result = jsonobj.optInt("result");
								if (result == 0) {
									CollectionActivity.RushActivity = "Rush";
									answerQuestionsNode.setIsfavorite(0);
									adapter.notifyDataSetChanged();
								}else {
									ToastUtil.makeText(TaskDetailsActivity.this,
											jsonobj.optString("description"));
								}
							} catch (JSONException e) {
								// Unlike addCollection, a body that cannot be parsed here also
								// shows the failure toast.
								e.printStackTrace();
								ToastUtil.makeText(TaskDetailsActivity.this,
										"请求失败");
							}
						} 
					}
				 }, TaskDetailsActivity.this);
	}
	/**
	 * Clicks that arrive while isClick is set are ignored; each accepted click posts a message
	 * with what 1000 to unlockHandler after a 1000 ms delay.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (isClick == false) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (view.getId()) {
				case R.id.ll_left:
					// The ll_left view closes this screen.
					finish();
					break;
				
				default:
					break;
				}
			}
		}
	};

}
