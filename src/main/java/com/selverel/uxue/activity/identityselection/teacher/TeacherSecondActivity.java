/*
 * Second teacher setup screen. It lists the versions available for the section and subject passed
 * in by TeacherFirstActivity and lets the user filter them by name. The full list is fetched by
 * POST into mAllData. Typing filters it locally into mData, and clearing the text fetches the list
 * again. Tapping an entry sends the earlier choices, plus the version's id and name, to
 * TeacherThirdActivity. The soft keyboard starts hidden, and after the search field is tapped it
 * is hidden again on the next touch of the list.
 */
package com.selverel.uxue.activity.identityselection.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.selverel.uxue.R;
import com.selverel.uxue.adapter.SimpleStringAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.Telephone;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TeacherSecondActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	private EditText et_Search;
	private ListView mListView; // 数据列表
	/**
	 * Filtered matches, cleared and refilled on each non-empty search text.
	 */
	private LinkedList<ChooseDataNode> mData = new LinkedList<ChooseDataNode>();
	/**
	 * Complete list from the last response. Filtering reads only from it, so each search matches
	 * against the full list and not against an earlier set of matches.
	 */
	private LinkedList<ChooseDataNode> mAllData = new LinkedList<ChooseDataNode>();
	private Context mContext;
	private SimpleStringAdapter adapter;
	/**
	 * While true, the next touch on the list hides the keyboard; tapping the search field sets it
	 * and hiding clears it.
	 */
	private boolean flagkey = true;
	/**
	 * Never reassigned in this class, so every request sends it with its initial value.
	 */
	private String version_name = "";
	private String section_code = "";
	private String subject_code = "";
	private String section_name = "";
	private String subject_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		SetBodyView(R.layout.login_teacher_info2, "版本信息", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);

		// getStringExtra gives null for a missing extra; these values are only passed on, to the
		// request URL and to the next screen.
		section_code = getIntent().getStringExtra("section_code");
		subject_code = getIntent().getStringExtra("subject_code");
		section_name = getIntent().getStringExtra("section_name");
		subject_name = getIntent().getStringExtra("subject_name");

		mContext = this;

		initView();

		getVersionsMsg();
	}

	private void getVersionsMsg() {
		// Section and subject go into the URL, and the name filter goes into the POST body.
		String url = Constants.getVersionsURL(section_code, subject_code);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ver_name", version_name);
		HttpManager.getInstance().requestPost(url, params, "获取中...",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(TeacherSecondActivity.this, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							// Each response builds a new adapter over the full list, which also
							// drops any filtered list held by the previous adapter.
							mAllData = ParseJson.getChooseDataNodes(buf);
							adapter = new SimpleStringAdapter(mAllData,
									mContext, 2);
							mListView.setAdapter(adapter);
						}
					}
				}, this);
	}

	/**
	 * 获取匹配的全部数据
	 * 
	 * @param data
	 */
	protected void getmDataSub(LinkedList<ChooseDataNode> mData, String data) {
		// Adds every entry whose name contains the text, matching case exactly. The adapter's
		// contents are then replaced with the matches. The caller must clear mData first, or
		// earlier matches are kept. Before the first load has created the adapter, nothing is shown.
		int length = mAllData.size();
		for (int i = 0; i < length; i++) {
			if (mAllData.get(i).getData_name().toString().contains(data)) {
				mData.add(mAllData.get(i));
			}
		}
		if (adapter != null) {
			adapter.setmData(mData);
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.mrListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, TeacherThirdActivity.class);
				intent.putExtra("section_code", section_code);
				intent.putExtra("section_name", section_name);
				intent.putExtra("subject_code", subject_code);
				intent.putExtra("subject_name", subject_name);
				// Reads the entry through the adapter rather than mAllData, because getmDataSub
				// gives the adapter the filtered list.
				intent.putExtra("version_code", adapter.getItem(position)
						.getData_id());
				intent.putExtra("version_name", adapter.getItem(position)
						.getData_name());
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
				// Example: typing "ed" keeps only names that contain "ed". Deleting back to empty
				// sends a new request for the full list instead of reusing mAllData.
				String data = et_Search.getText().toString();
				if (!data.equals("")) {
					mData.clear();
					getmDataSub(mData, data);
				} else {
					getVersionsMsg();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.et_Search:
			// Arms hiding again, so the next touch on the list closes the keyboard that this tap
			// opened.
			flagkey = true;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 隐藏软键盘
		if (flagkey) {
			Telephone.exit_keyboard(et_Search);
			flagkey = false;
		}
		// Returning false leaves the touch to the list, so scrolling and item taps still work.
		return false;
	}

}
