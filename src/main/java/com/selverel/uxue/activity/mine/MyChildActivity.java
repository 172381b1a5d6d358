/*
 * Lists the user's children, fetched from the child-list URL, and lets the user open
 * ConnectChildActivity to add one. onCreate sets the header and wires the back text and the
 * top-right image to this activity's onClick, then requests the list. A successful result from
 * ConnectChildActivity, matched by REQUEST_CODE, sends the same request again. The list is
 * therefore refetched from the server rather than patched locally.
 */
package com.selverel.uxue.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selverel.uxue.R;
import com.selverel.uxue.adapter.ChildAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ChildNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类名称：MyChildActivity
 * 
 * 我的子女
 * 
 * 
 */
public class MyChildActivity extends BaseActivity {

	private Context mContext;
	private ListView lv;
	private ChildAdapter adapter;
	private List<ChildNode> mData = new ArrayList<ChildNode>();
	/**
	 * Identifies ConnectChildActivity's result in onActivityResult.
	 */
	private static final int REQUEST_CODE=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_mychild, "我的子女", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetHeadRightImg(R.drawable.classbtn_add, 0);
		mContext = this;
		initView();
		AddDataChild();
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv1);
		findViewById(R.id.tv_left).setOnClickListener(this);
		findViewById(R.id.iv_righttop).setOnClickListener(this);
	}

	/**
	 * 
	 * 方法名称：AddDataChild 描述： 获取数据
	 */
	private void AddDataChild() {
		String strURL = Constants.getChildListURL();
		HttpManager.getInstance().requestGet(strURL, "获取中...",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(MyChildActivity.this, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						// A null body leaves the current list and adapter as they are. Otherwise
						// mData is replaced and a new ChildAdapter is set, which discards earlier
						// rows instead of appending. A failed request only shows a toast.
						if (buf != null) {
							mData = ParseJson.getChildNodes(buf);
							adapter = new ChildAdapter(mData, mContext);
							lv.setAdapter(adapter);
						}
					}
				}, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			this.finish();
			break;
		case R.id.iv_righttop:
			Intent intent = new Intent();
			intent.setClass(mContext, ConnectChildActivity.class);
			intent.putExtra("mflag", "");
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as RESULT_CANCELED when the user backs out, leaves the list
		// unchanged.
		if (requestCode==REQUEST_CODE&&resultCode==RESULT_OK) {
			AddDataChild();
		}
	}
}
