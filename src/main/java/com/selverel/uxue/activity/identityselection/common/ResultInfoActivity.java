/*
 * Lets the user pick a school from a list loaded from the server, narrowed by a search box. Each
 * fetch replaces the full list and builds a new adapter over it. Typing filters that list locally,
 * and clearing the text fetches it again. Tapping a row sends back the school name, area and id
 * with RESULT_CODE and closes the screen. The back actions open the login screen instead.
 */
package com.selverel.uxue.activity.identityselection.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.login.LoginActivity;
import com.selverel.uxue.adapter.SimpleStringAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.Telephone;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.LinkedList;

public class ResultInfoActivity extends BaseActivity implements View.OnTouchListener{
	
	private ListView mListView;
	private Context mContext;
	private EditText et_Search;

	private SimpleStringAdapter adapter;
	private String strTitle;
	/**
	 * mData holds the current search hits and, once a search has run, is the list the adapter
	 * shows; mAllData holds the last full list from the server.
	 */
	private LinkedList<ChooseDataNode> mData = new LinkedList<ChooseDataNode>();
	private LinkedList<ChooseDataNode> mAllData = new LinkedList<ChooseDataNode>();
	/**
	 * True means the next touch on the list hides the soft keyboard. onTouch clears it and a click
	 * on the search field sets it again, so the keyboard is hidden at most once per such click.
	 */
	private boolean flagkey=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	
		SetBodyView(R.layout.login_teacher_info2, "学校", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);

		mContext = this;
		
		Intent intent=getIntent();
		// The "Option" extra is the key under which the chosen name is returned; the student
		// screen passes "School" and reads that same key back.
		strTitle=intent.getExtras().getString("Option");
		initView();
		getSchoolList();
		
	}
	
	private void getSchoolList(){
		HttpManager.getInstance().requestGet(Constants.getSchoolListsURL(), "获取中", new HttpCallBack() {
			
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(mContext, "请求失败！");
			}
			
			@Override
			public void onRequestEnd(String buf) {
				if(buf!=null){
					// Replacing mAllData and the adapter is what lets an empty search restore the
					// full, unfiltered list.
					mAllData=ParseJson.getSchoolNodes(buf);
					
					adapter = new SimpleStringAdapter(mAllData, mContext, 2);
					mListView.setAdapter(adapter);
				}
			}
		}, mContext);
	}
	
	/**
	 * Appends to the list it is given, so the caller must clear it first. Matching is a
	 * case-sensitive substring test: with names "abc", "xab" and "b", the text "ab" keeps the
	 * first two. Before the first fetch ends the adapter is null and the hits are not shown.
	 */
	protected void getmDataSub(LinkedList<ChooseDataNode> mData, String data) {
		int length=mAllData.size();
		for(int i=0;i<length;i++){
			if(mAllData.get(i).getData_name().toString().contains(data)){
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
		
		mListView.setOnTouchListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (strTitle != null) {
					Intent intent = new Intent();
					// position indexes the list the adapter currently shows, which may be the
					// filtered one, so the returned school is the row the user saw.
					intent.putExtra(strTitle, adapter.getItem(position).getData_name());
					intent.putExtra("area", adapter.getItem(position).getArea());
					intent.putExtra("schoolid", adapter.getItem(position).getData_id());
					// RESULT_CODE is 1, not RESULT_OK, and the caller compares against this
					// constant.
					setResult(RESULT_CODE, intent);
					finish();
				}
			}
		});
		
		et_Search = (EditText) findViewById(R.id.et_Search);
		et_Search.setOnClickListener(this);
		et_Search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String data = et_Search.getText().toString();
				if (!data.equals("")) {
					mData.clear();
					getmDataSub(mData, data);
				}else{
					getSchoolList();
				}
				
			}
		});
	}

	public static final int RESULT_CODE = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			GoBack();
			break;
		case R.id.et_Search:
			flagkey=true;
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(flagkey){
		Telephone.exit_keyboard(et_Search);
		flagkey=false;
		}
		// Returning false leaves the touch to the list, so scrolling and item clicks still work.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			GoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Finishes without setting a result, so a caller waiting on this screen gets RESULT_CANCELED
	 * and no school data.
	 */
	void GoBack() {
		startActivity(new Intent(ResultInfoActivity.this, LoginActivity.class));
		finish();
	}

}
