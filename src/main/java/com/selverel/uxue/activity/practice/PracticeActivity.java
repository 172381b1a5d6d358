/*
 * Shows the subjects for the logged-in user's study section in a grid and lets the user pick one.
 * onCreate builds the grid with an empty adapter, then requests subjects by section_code only when
 * a user node exists. The response is parsed into ChooseDataNodes and handed to the adapter.
 * Tapping a cell writes the subject code and name into the shared user node, stores it through
 * UserAction, and opens VersionActivity with the code in "subcode". A result for request 1620 puts
 * the returned version into the header's right text.
 */
package com.selverel.uxue.activity.practice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.adapter.PracticeAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.AutoHeightGridView;

import java.util.LinkedList;
import java.util.List;

public class PracticeActivity extends BaseActivity{
	/**
	 * Reassigned on every successful subject response. The adapter receives this same list through
	 * AddListInfos.
	 */
	private List<ChooseDataNode> mList =new LinkedList<ChooseDataNode>();
	private PracticeAdapter adaptergri;
	private AutoHeightGridView gv_gridview;
	LogionUserNode muserNode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_practice, "学科", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		muserNode = UXueApplication.getInstance().getUserNode();
		initView();
		// Without a user node no request is made, and the grid stays empty.
		if (muserNode!=null) {
			httpRuquetSubjects(muserNode);
		}
	}
	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.tv_right).setOnClickListener(clickListener);
		gv_gridview = (AutoHeightGridView) findViewById(R.id.gv_gridview);
		adaptergri = new PracticeAdapter();
		gv_gridview.setAdapter(adaptergri);
		gv_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The node is fetched again at tap time rather than reusing muserNode. Both come
				// from the same application getter.
				LogionUserNode userNode = UXueApplication.getInstance()
						.getUserNode();
				if (userNode != null) {
					userNode.subject_code = adaptergri.getItem(position)
							.getData_id();
					userNode.subject = adaptergri.getItem(position).getData_name();
					UserAction.getInstance().updateUserNode(userNode);
				}
				// VersionActivity opens even when no user node exists; only the stored subject
				// update is skipped.
				Intent intent =new Intent(PracticeActivity.this,VersionActivity.class);
				intent.putExtra("subcode",  adaptergri.getItem(position).getData_id());
				startActivity(intent);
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
			default:
				break;
			}

		}
	};
	
	private void httpRuquetSubjects(LogionUserNode userNode) {
		// The subject list depends only on section_code, so users in the same section get the same
		// grid.
		String strURL = Constants.getSubjectsInfoURL(userNode.section_code);
		HttpManager.getInstance().requestGet(strURL, "获取中...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(PracticeActivity.this, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						// A null buffer leaves the grid as it was. The failure path only shows a
						// toast.
						if (buf != null) {
							mList = ParseJson.getChooseDataNodes(buf);
							adaptergri.AddListInfos(mList);
							adaptergri.notifyDataSetChanged();
						}
					}
				}, this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {			
		// Only request 1620 is handled. The header changes only on RESULT_OK with a non-empty
		// "mstrversion", and the code reads data's extras without a null check.
		case 1620:
			if (resultCode == RESULT_OK) {
				String strversion = data.getExtras().getString(
						"mstrversion");
				if (!"".equals(strversion)) {
					SetHeadRightText(strversion);
				}	
			}
			break;
		default:
			break;
		}

	}
	
}
