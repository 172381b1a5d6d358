/*
 * Lists the logged-in user's work boxes one page at a time, with an optional search by name. A
 * pull on the header reloads page 1 and replaces the list, and a pull on the footer asks for the
 * next page and appends it. httpType records the kind of the latest request, and each callback
 * also keeps the kind it was sent with. Comparing the two lets a late footer reply or footer
 * failure be ignored once a header reload has started. A page with fewer items than the page size
 * stops further footer loads, and emptying the search box reloads the list unfiltered.
 */
package com.selverel.uxue.activity.task;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.adapter.OperationBoxAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.OperationBoxNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OperationBoxActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * The two request kinds. They decide whether a reply replaces the list or is appended to it.
	 */
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	/**
	 * 1-based page number. It is raised before a footer request and lowered again if that request
	 * fails.
	 */
	int miPagenum = 1;
	int miPagesize = 15;
	/**
	 * The kind of the most recently sent request, compared inside callbacks that belong to older
	 * requests.
	 */
	private int httpType = HEADREFRESH;
	private List<OperationBoxNode> mList = new LinkedList<OperationBoxNode>();
	PullToRefreshView mRefreshView;
	private OperationBoxAdapter adapter;
	private ListView mListView;
	private EditText msearchEditText;
	private View layout_head;
	/**
	 * Current name filter, sent with every request. It is empty until a search is entered and
	 * reset to empty when the box is cleared.
	 */
	private String task_name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_operationbox, "作业箱", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetHeadRight("新建");
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.tv_right).setOnClickListener(clickListener);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		layout_head = this.getLayoutInflater().inflate(R.layout.layout_head_searchtaskdata, null);
		layout_head.findViewById(R.id.search_view).setOnClickListener(clickListener);
		layout_head.findViewById(R.id.cancelbtn).setOnClickListener(clickListener);
		msearchEditText = (EditText) layout_head.findViewById(R.id.txt_search);
		
		adapter = new OperationBoxAdapter(this);
		mListView.addHeaderView(layout_head);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The first load uses the empty filter.
		httpRequet(HEADREFRESH,task_name);
		
		msearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
				// Other editor actions are ignored. An empty search still overwrites task_name but
				// sends nothing and keeps the keyboard action unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager imm = (InputMethodManager) msearchEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String strTxt = msearchEditText.getText().toString().trim();
					task_name = strTxt;
					if("".equals(strTxt))
					{
						ToastUtil.makeText(OperationBoxActivity.this, "请输入搜索内容");
						return false;
					}
					else
					{
						httpRequet(HEADREFRESH,task_name);
						return true;
					}
				}
				return false;
			}
		});
		msearchEditText.addTextChangedListener(mEditText);
	}
	
	/**
	 * Does nothing at all if no user is logged in. A header request resets to page 1 and turns
	 * load-more back on before sending, so an earlier end-of-list state does not block the new
	 * results.
	 */
	private void httpRequet(final int requetType,String taskname) {
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if (userNode != null) {
			httpType = requetType;
			if (requetType == HEADREFRESH) {
				miPagenum = 1;
				mRefreshView.setEnablePullLoadMoreDataStatus(true);
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("user_id", userNode.userId);
			params.put("work_name", taskname);
			params.put("page_num", miPagenum);
			params.put("page_size", miPagesize);
			HttpManager.getInstance().requestPost(Constants.getTaskBoxListURL(userNode.userId), params,"正在加载...", new HttpCallBack() {

				@Override
				public void onRequestFailed() {
					ToastUtil.makeText(OperationBoxActivity.this, "请求失败");
					// Only a failed footer request lowers the page, and only if no header reload
					// was sent since. For example, if page 2 fails, the page returns to 1 and the
					// next footer pull asks for page 2 again.
					if (requetType == FOOTREFRESH) {
						mRefreshView.onFooterRefreshComplete();
						if (httpType == FOOTREFRESH) {
							miPagenum--;
						}
					} else {
						mRefreshView.onHeaderRefreshComplete();
					}
				}

				@Override
				public void onRequestEnd(String buf) {
					// Branches on requetType, so a reply is handled as the request type that
					// issued it.
					switch (requetType) {
					case HEADREFRESH:
						mRefreshView.onHeaderRefreshComplete();
						if (buf != null) {
							// A header reply replaces the list. The adapter is cleared so that
							// earlier pages or earlier search results do not stay on screen.
							mList = ParseJson.getOperationBoxNodes(buf);
							if (mList != null) {
								miPagenum = 1;
								adapter.RemoveAll();
								adapter.AddListInfos(mList);
								adapter.notifyDataSetChanged();
								// rl_moren appears only when the reply parses to an empty list.
								if(mList.size()==0){
									findViewById(R.id.rl_moren).setVisibility(View.VISIBLE);
								}
								else{
									findViewById(R.id.rl_moren).setVisibility(View.GONE);
								}
								if (IsEnd(mList)){
									mRefreshView.setEnablePullLoadMoreDataStatus(false);
								}
							}
						}
						break;
					case FOOTREFRESH:
						mRefreshView.onFooterRefreshComplete();
						// A footer reply is dropped if a header reload was sent after it, so an
						// old page is not appended to freshly reset data.
						if (buf != null && httpType == FOOTREFRESH) {
							mList = ParseJson.getOperationBoxNodes(buf);
							if (mList != null) {
								adapter.AddListInfos(mList);
								adapter.notifyDataSetChanged();
								if (IsEnd(mList)){
									mRefreshView.setEnablePullLoadMoreDataStatus(false);
								}
							}
						}
						break;
					}
				}
			},this);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Raised before the request so that httpRequet sends the next page number.
		miPagenum++;
		httpRequet(FOOTREFRESH,task_name);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		miPagenum = 1;
		((PullToRefreshView) findViewById(R.id.pull_refresh_view)).setEnablePullLoadMoreDataStatus(true);
		httpRequet(HEADREFRESH,task_name);
	}
	
	/**
	 * True when the page size is not matched. With 15 per page, 15 items means more may follow and
	 * 7 means the end. A total that is an exact multiple of 15 ends only after one more, empty,
	 * fetch.
	 */
	private boolean IsEnd(List<OperationBoxNode> mList) {
		return !(mList.size() == miPagesize);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.tv_right:
				Intent intent = new Intent (OperationBoxActivity.this,ChooseGradeActivity.class);
				startActivity(intent);
				break;
			case R.id.cancelbtn:
				layout_head.findViewById(R.id.search_view).setVisibility(View.VISIBLE);
				layout_head.findViewById(R.id.search_content).setVisibility(View.GONE);
				// setText("") fires mEditText, which reloads the list with an empty name, so
				// cancelling a search also restores the full list.
				msearchEditText.setText("");
				InputMethodManager imm = (InputMethodManager) msearchEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.search_view:
				// Swaps the search button for the input row and gives the field focus before the
				// keyboard is shown.
				layout_head.findViewById(R.id.search_view).setVisibility(View.GONE);
				layout_head.findViewById(R.id.search_content).setVisibility(View.VISIBLE);
				msearchEditText.setFocusable(true); 
				msearchEditText.setFocusableInTouchMode(true); 
				msearchEditText.requestFocus();
				Utility.showSoftInput(OperationBoxActivity.this,msearchEditText);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reloads unfiltered whenever the field becomes empty, whether by deleting the last character
	 * or by cancel. Non-empty edits send nothing until the search action is pressed.
	 */
	TextWatcher mEditText = new TextWatcher() {

        private CharSequence temp;
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        	if(msearchEditText.getText().length() == 0){//没有输入内容
        		task_name = "";
            	httpRequet(HEADREFRESH,"");
        	}
        }
    };
}
