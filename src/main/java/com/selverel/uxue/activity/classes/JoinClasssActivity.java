/*
 * Shows a paged, searchable list of classes at the logged-in user's school and lets the user join
 * one by entering its class code. Pull-down refresh, search and cancel all reset to page 1 and
 * call httpRequet with HEADREFRESH, which replaces the list, while pull-up moves to the next page
 * and appends. Joining runs dialog, then Jointheclass, then either httpRuquetclasses when userType
 * is 2 or an update of the stored user's current class otherwise. The "flag" extra, when it equals
 * "noclass", decides whether a task screen is opened afterwards.
 */
package com.selverel.uxue.activity.classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.activity.mine.StudentMineClassActivity;
import com.selverel.uxue.activity.task.TaskActivity;
import com.selverel.uxue.activity.task.TaskStuParActivity;
import com.selverel.uxue.adapter.JoinClasssAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.SchoolClass;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class JoinClasssActivity
 * 加入班级
 */
public class JoinClasssActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mRefreshView;

	/**
	 * Read once in onCreate and may be null; if so, schoolid and schoolname keep their empty
	 * defaults.
	 */
	LogionUserNode userNode;

	//刷新枚举
	final int HEADREFRESH = 0;//下拉刷新
	/**
	 * HEADREFRESH and FOOTREFRESH are the only values given to httpType, telling the shared
	 * response callback whether to replace or append.
	 */
	final int FOOTREFRESH = 1;//上拉加载更多
	private ListView mListView;
	private RelativeLayout rl_moren;

	/**
	 * Page number starting at 1; it is raised before a load-more request and lowered again if that
	 * request fails.
	 */
	int miPagenum = 1;
	/**
	 * Page size, also used when deciding whether the last page has been reached.
	 */
	int miPagesize = 10;
	private int httpType = 0;
	private View layout_head;
	private EditText msearchEditText;
	private TextView tv_schoolname;
	private JoinClasssAdapter adapter;
	private String schoolid = "";
	private String class_name = "";
	private String schoolname = "";
	/**
	 * class_id and class_namestu are set only after the entered code matches; class_namestu
	 * becomes the stored class name once a non-userType-2 join succeeds.
	 */
	String class_id = "";
	String class_namestu = "";
	/**
	 * Null when the intent has no "flag" extra; later checks put the "noclass" literal first, so
	 * null counts as not "noclass".
	 */
	private String mflag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_joinclass, "加入班级", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		userNode = UXueApplication.getInstance().getUserNode();
		mflag = getIntent().getStringExtra("flag");
		if (userNode != null) {
			schoolid = userNode.schoolId;
			schoolname = userNode.schoolName;
		}
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		// Runs after schoolid and schoolname are filled, because initView shows the school name
		// and sends the first list request.
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.tv_right).setOnClickListener(clickListener);
		rl_moren = (RelativeLayout) findViewById(R.id.rl_moren);
		//下拉刷新上拉加载控件
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);


		mListView = (ListView) findViewById(R.id.listview);
		layout_head = getLayoutInflater().inflate(R.layout.layout_head_searchteachertype, null);
		tv_schoolname = (TextView) layout_head.findViewById(R.id.tv_schoolname);
		tv_schoolname.setText(schoolname);
		layout_head.findViewById(R.id.search_view).setOnClickListener(clickListener);
		layout_head.findViewById(R.id.cancelbtn).setOnClickListener(clickListener);
		msearchEditText = (EditText) layout_head.findViewById(R.id.txt_search);
		adapter = new JoinClasssAdapter(this);
		// The header is added before setAdapter, which older Android versions require for ListView
		// header views.
		mListView.addHeaderView(layout_head);
		mListView.setAdapter(adapter);
		// First load uses the empty class_name and page 1, listing every class of the school.
		httpRequet(HEADREFRESH, class_name);
		msearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isSearch = false;
				// Only the keyboard's search action is handled; returning false for other actions
				// leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//关闭软键盘
					InputMethodManager imm = (InputMethodManager) msearchEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					class_name = msearchEditText.getText().toString().trim();
					// An empty query only shows a toast; no request is sent and the current list
					// stays.
					if ("".equals(class_name)) {
						ToastUtil.makeText(JoinClasssActivity.this, "请输入搜索内容");
					} else {
						// The previous results may have switched off load-more, so paging is reset
						// and re-enabled before the new search.
						miPagenum = 1;
						mRefreshView.setEnablePullLoadMoreDataStatus(true);
						httpRequet(HEADREFRESH, class_name);
						isSearch = true;
					}

				}
				return isSearch;
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_left:
					finish();
					break;
				case R.id.tv_right:
					Intent intent = new Intent(JoinClasssActivity.this, AddClassActivity.class);
					startActivity(intent);
					break;
				// Swaps the search placeholder for the text field and opens the keyboard on it.
				case R.id.search_view:
					layout_head.findViewById(R.id.search_view).setVisibility(View.GONE);
					layout_head.findViewById(R.id.search_content).setVisibility(View.VISIBLE);
					//自动获取焦点
					msearchEditText.setFocusable(true);
					msearchEditText.setFocusableInTouchMode(true);
					msearchEditText.requestFocus();
					Utility.showSoftInput(JoinClasssActivity.this, msearchEditText);
					break;
				// Cancel restores the placeholder, drops the filter and reloads the full list from
				// page 1.
				case R.id.cancelbtn:
					layout_head.findViewById(R.id.search_view).setVisibility(View.VISIBLE);
					layout_head.findViewById(R.id.search_content).setVisibility(View.GONE);
					msearchEditText.setText("");
					class_name = "";
					miPagenum = 1;
					mRefreshView.setEnablePullLoadMoreDataStatus(true);
					httpRequet(HEADREFRESH, class_name);
					//关闭软键盘
					InputMethodManager imm = (InputMethodManager) msearchEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					break;

			}
		}
	};

	/**
	 * 请求网络
	 */
	private void httpRequet(int requetType, String classname) {

		// The callback reads httpType from this field when the response arrives, not from the
		// argument.
		httpType = requetType;
		Map<String, Object> params = new HashMap<>();
		params.put("school_id", schoolid);
		params.put("class_name", classname);
		params.put("page_num", miPagenum);
		params.put("page_size", miPagesize);
		HttpManager.getInstance().requestPost(Constants.getClassesListURL(schoolid, classname, miPagenum, miPagesize), params, "正在加载...", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(JoinClasssActivity.this, "请求失败");
				// A failed load-more undoes the page increment, so the next pull asks for the same
				// page again, for example 2 goes back to 1 and the retry requests 2.
				if (httpType == FOOTREFRESH) {
					miPagenum--;
					mRefreshView.onFooterRefreshComplete();
				}
				// The header indicator is closed in every failure case, whichever refresh started
				// the request.
				mRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void onRequestEnd(String buf) {
				// A null response is handled like a failure but without the toast.
				if (buf == null) {
					if (httpType == FOOTREFRESH) {
						miPagenum--;
						mRefreshView.onFooterRefreshComplete();
					}
					mRefreshView.onHeaderRefreshComplete();
					return;
				}

				switch (httpType) {
					case HEADREFRESH://下拉刷新

						ParseJson bean = new ParseJson();
						//解析
						if (bean.SchoolClassItemJson(buf)) {
							//刷新Adapter
							adapter.RemoveAll();
							adapter.notifyDataSetChanged();
							if (bean.schoolclasslists.size() == 0) {
								// An empty first page shows the rl_moren view instead of rows.
								rl_moren.setVisibility(View.VISIBLE);
							} else {
								rl_moren.setVisibility(View.GONE);
								adapter.AddListInfos(bean.schoolclasslists);
								adapter.notifyDataSetChanged();
								// Load-more is switched off when IsEnd2 reports the end or
								// totalcnt equals page size times page number, e.g. totalcnt 10 on
								// page 1 with size 10.
								if (bean.IsEnd2() || bean.totalcnt == miPagesize * miPagenum) {
									mRefreshView.setEnablePullLoadMoreDataStatus(false);
								}
							}

						}

						mRefreshView.onHeaderRefreshComplete();
						break;
					case FOOTREFRESH://上拉加载
						ParseJson node = new ParseJson();
						//解析
						if (node.SchoolClassItemJson(buf)) {
							//刷新Adapter
							if (node.schoolclasslists.size() == 0) {
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							} else {
								adapter.AddListInfos(node.schoolclasslists);
								adapter.notifyDataSetChanged();
								// Same end check as a refresh; with size 10 on page 3, a totalcnt
								// of 30 stops further loading.
								if (node.IsEnd2() || node.totalcnt == miPagesize * miPagenum) {
									mRefreshView.setEnablePullLoadMoreDataStatus(false);
								}
							}
						}
						mRefreshView.onFooterRefreshComplete();
						break;
				}
			}
		}, this);
	}

	/**
	 * 输入班级口令加入班级的对话框
	 */
	public void dialog(final SchoolClass mnode) {
		final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
		dialog.setContentView(R.layout.dialog_joinclass);
		Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);
		Button bt_exit_cancel = (Button) dialog.findViewById(R.id.bt_exit_cancel);
		TextView tv_exit_dialogcontent = (TextView) dialog.findViewById(R.id.tv_exit_dialogcontent);
		final EditText et_psw = (EditText) dialog.findViewById(R.id.et_psw);
		tv_exit_dialogcontent.setText(mnode.getClass_name());
		bt_exit_determine.setText("确认");
		bt_exit_cancel.setText("取消");
		bt_exit_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the code is checked, so an empty or wrong code means
				// reopening the dialog to try again.
				dialog.dismiss();
				String code = et_psw.getText().toString().trim();
				if (code.equals("")) {
					ToastUtil.makeText(JoinClasssActivity.this, "请输入班级口令");
				} else if (code.equals(mnode.verify_code)) {
					// Saved in fields because the success callback needs the class name after this
					// dialog is gone.
					class_id = mnode.getClass_id() + "";
					class_namestu = mnode.getClass_name();
					Jointheclass(mnode.class_id, mnode.join_type, code);
				} else {
					ToastUtil.makeText(JoinClasssActivity.this, "您输入的班级口令不正确哦");
				}

			}
		});
		bt_exit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 加入班级
	 */
	public void Jointheclass(int classid, int jointype, String verify_code) {
		Map<String, Object> params = new HashMap<>();
		params.put("class_id", classid);
		// Uses the userNode field read in onCreate.
		params.put("user_id", userNode.userId);
		params.put("join_type", jointype);
		params.put("verify_code", verify_code);
		HttpManager.getInstance().requestPost(Constants.postAddClassURL(classid, userNode.userId), params, "正在加入...", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(JoinClasssActivity.this, "加入失败");
			}

			@Override
			public void onRequestEnd(String buf) {
				try {
					JSONObject jsonobj = new JSONObject(buf);
					int result = jsonobj.optInt("result");
					// A result of 0 means the join succeeded; any other result only shows the
					// server's description text.
					if (result == 0) {
						// Re-reads the current user from the application, shadowing the field.
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (userNode != null) {
							if (userNode.userType == 2) {
								//教师流程需要请求网络获取班级列表
								httpRuquetclasses();
							} else {
								//学生模式，将加入的班级设为用户当前班级
								TaskStuParActivity.TACKSTUPARACTIVITY = "TACKSTUPARACTIVITY";
								// The joined class becomes the current class, stored as a string,
								// and the change is saved through UserAction.
								userNode.classId = classid + "";
								userNode.className = class_namestu;
								UserAction.getInstance().updateUserNode(userNode);
								// Only an entry with the "noclass" flag goes straight to
								// TaskStuParActivity; in this branch this screen is not finished.
								if ("noclass".equals(mflag)) {
									TaskActivity.TACKACTIVITY = "TASK";
									Intent intent = new Intent(JoinClasssActivity.this, TaskStuParActivity.class);
									startActivity(intent);
								}
							}
						}


					} else if (result == 1205) {
						String description = jsonobj.optString("description");
						ToastUtil.makeText(JoinClasssActivity.this, description);
					} else if (result == 1204) {
						String description = jsonobj.optString("description");
						ToastUtil.makeText(JoinClasssActivity.this, description);
					} else {
						String description = jsonobj.optString("description");
						ToastUtil.makeText(JoinClasssActivity.this, description);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, this);
	}

	/**
	 * 网络请求---->获取我的班级列表
	 */
	private void httpRuquetclasses() {
		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
		if (muserNode != null) {
			// Asks for page 1 with up to 50 classes.
			String strURL = Constants.getjoinClassesListURL(muserNode.userId, 1, 50);
			HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {
				@Override
				public void onRequestFailed() {
					ToastUtil.makeText(JoinClasssActivity.this, "请求失败！");
				}

				@Override
				public void onRequestEnd(String buf) {
					if (buf != null) {
						ParseJson node = new ParseJson();
						//解析
						if (node.ClassItemJson(buf)) {
							// Static markers set so ClassActivity, StudentMineClassActivity and
							// TaskActivity can tell that the class list changed.
							ClassActivity.RushActivity = "Rush";
							StudentMineClassActivity.SMRushActivity = "Rush";
							TaskActivity.TACKACTIVITY = "TACKACTIVITY";
							// The shared class list in Constants is replaced with the new result.
							Constants.mclasses = node.lists;
							// Only when the user has exactly one class is it set as the current
							// class; with two or more the current class is left as it was.
							if (node.lists.size() == 1) {
								LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
								if (userNode != null && node.lists != null && node.lists.size() > 0) {
									userNode.classId = node.lists.get(0).getClass_id() + "";
									userNode.className = node.lists.get(0).getClass_name();
									UserAction.getInstance().updateUserNode(userNode);
								}
							}
							if ("noclass".equals(mflag)) {
								Intent intent = new Intent(JoinClasssActivity.this, TaskActivity.class);
								startActivity(intent);
							}
							// The screen closes only after a successful parse; a failed or
							// unparsable response leaves it open.
							finish();
						}
					}
				}
			}, this);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is raised before the request; httpRequet's failure paths lower it again.
		miPagenum++;
		httpRequet(FOOTREFRESH, class_name);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down always starts again from page 1 and re-enables load-more, keeping any active
		// search text.
		miPagenum = 1;
		mRefreshView.setEnablePullLoadMoreDataStatus(true);
		httpRequet(HEADREFRESH, class_name);
	}
}
