/*
 * Shows the student's parents in an auto-height list, loaded once from the my-parents URL when the
 * screen is created. initView must run before the request, because the callback appends the parsed
 * parentslist to the adapter that initView creates. A null body or a failed parse leaves the list
 * as it is, and a failed request only shows a toast.
 */
package com.selverel.uxue.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.selverel.uxue.R;
import com.selverel.uxue.adapter.StudentMineParentAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ParentNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.AutoHeightListView;

public class StudentMineParentActivity extends BaseActivity {

	private AutoHeightListView mListView;
	private StudentMineParentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_studentmineparent, "我的家长", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		initView();
		getMyParentsList();
	}

	private void getMyParentsList() {
		String strURL = Constants.getMyParentsURL();
		HttpManager.getInstance().requestGet(strURL, "正在加载...",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(StudentMineParentActivity.this, "请求失败");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf!=null) {
							ParentNode node = new ParentNode();
							if (node.ClassItemJson(buf)) {
								// Rows are appended, not replaced. Since the list is requested
								// only from onCreate, it is filled once.
								adapter.AddListInfos(node.parentslist);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}, this);
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		mListView = (AutoHeightListView) findViewById(R.id.listview);
		adapter = new StudentMineParentAdapter();
		mListView.setAdapter(adapter);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same guard as MineActivity's listener: taps while isClick is true are ignored.
			// Otherwise message 1000 is queued on unlockHandler with a 1000 ms delay.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000L);
				switch (v.getId()) {
				case R.id.ll_left:
					finish();
					break;

				}
			}
		}
	};
}
