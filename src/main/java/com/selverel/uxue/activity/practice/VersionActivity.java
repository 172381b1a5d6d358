/*
 * Shows the textbook versions for one subject, fetched from the server, and lets the user narrow
 * them with a search box. onCreate reads the subject code from the intent and requests the list;
 * the response fills AllmData and installs a fresh VersionAdapter. Typing filters AllmData into
 * mData locally, while clearing the box fetches the list again. Tapping a row stores the subject
 * code on the user node and opens the grade chooser with the subject and the chosen version id.
 */
package com.selverel.uxue.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.activity.task.ChooseGradeActivity;
import com.selverel.uxue.adapter.VersionAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.Telephone;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 教材版本
 */
public class VersionActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private Context mContext;
	private ListView mListView;
	private VersionAdapter adapter;
	private LinkedList<ChooseDataNode> mData = new LinkedList<ChooseDataNode>();
	/**
	 * Full list from the last server response; mData holds the current filtered subset and is
	 * refilled on every non-empty search.
	 */
	private LinkedList<ChooseDataNode> AllmData = new LinkedList<ChooseDataNode>();
	private EditText et_Search;
	/**
	 * When true, the next touch on the list hides the keyboard; a tap on the search box rearms it.
	 */
	private boolean flagkey = true;
	LogionUserNode muserNode;
	private String version_name = "";
	private String subcode;//学科code

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_teacher_info2, "教材版本", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		mContext = this;
		subcode = getIntent().getStringExtra("subcode");
		muserNode = UXueApplication.getInstance().getUserNode();
		initView();
		getVersionsMsg(subcode);
	}
/**
 * Posts the request for the logged-in user's section and the given subject. On success the parsed
 * list replaces AllmData and a new adapter in mode 2 is installed, so any active filter is
 * dropped. A null body leaves the list as it was, and a failure only shows a toast.
 */
private void getVersionsMsg(String subjectCode){
		String url = Constants.getVersionsURL(muserNode.section_code, subjectCode);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ver_name", version_name);
		HttpManager.getInstance().requestPost(url, params, "获取中...",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(VersionActivity.this, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {		
							AllmData = ParseJson.getChooseDataNodes(buf);	
							adapter = new VersionAdapter(AllmData,
									mContext, 2);
							mListView.setAdapter(adapter);	
						} 
					}
				}, VersionActivity.this);
}
//筛选
protected void getmDataSub(LinkedList<ChooseDataNode> mData, String data) {
	int length=AllmData.size();
	for (int i = 0; i < length; i++) {
		if(AllmData.get(i).getData_name().toString().contains(data)){
			mData.add(AllmData.get(i));
		}
	}
	if (adapter != null) {
		adapter.setmData(mData);
		adapter.notifyDataSetChanged();
	}
}

	private void initView() {
		findViewById(R.id.tv_info1).setVisibility(View.GONE);
		findViewById(R.id.ll_left).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.mrListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(VersionActivity.this,ChooseGradeActivity.class);
				intent.putExtra("subcode",subcode );
				LogionUserNode userNode=UXueApplication.getInstance().getUserNode();
				userNode.subject_code=subcode;
				UserAction.getInstance().updateUserNode(userNode);
				// getItem reads the adapter's current list, so with a filter active the position
				// indexes the filtered rows, not AllmData.
				intent.putExtra("vercode",adapter.getItem(position).getData_id());
				startActivity(intent);
			}
		});
		mListView.setOnTouchListener(this);
		et_Search = (EditText) findViewById(R.id.et_Search);
		et_Search.setOnClickListener(this);
		et_Search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String data = et_Search.getText().toString();
				// Empty text restores the full list by asking the server again rather than reusing
				// AllmData.
				if (!data.equals("")) {
					mData.clear();
					getmDataSub(mData, data);
				} else {	
					getVersionsMsg(subcode);
				}
			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.et_Search:
			flagkey = true;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (flagkey) {
			Telephone.exit_keyboard(et_Search);
			flagkey = false;
		}
		// Returning false lets the list still scroll and receive item clicks after the keyboard is
		// hidden.
		return false;
	}
}
