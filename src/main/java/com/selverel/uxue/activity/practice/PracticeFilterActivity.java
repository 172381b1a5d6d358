/*
 * Builds a filter screen of titled single-choice grids and returns the chosen items to the caller
 * through setResult. The "mitype" extra picks the mode. Types 0–2 request the child list, type 3
 * takes its classes from Constants.mclasses, and every mode requests subjects. The subject
 * response calls addView, which appends the grids to lin_add. A child response that arrives after
 * the grids exist rebuilds them. Selection lives in flags on the nodes themselves, and the bt1
 * button reads those flags back before finishing.
 */
package com.selverel.uxue.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.adapter.String2Adapter;
import com.selverel.uxue.adapter.StringAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.node.ClassNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.AutoHeightGridView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 筛选
 */
public class PracticeFilterActivity extends BaseActivity {
	private LinearLayout addView;
	private Context mContext;
	private LinkedList<ChooseDataNode> mData1 = new LinkedList<ChooseDataNode>();
	private LinkedList<ChooseDataNode> mData2 = new LinkedList<ChooseDataNode>();
	private LinkedList<ChooseDataNode> mData3 = new LinkedList<ChooseDataNode>();
	private int type = 0;// 0为作业 1为练习 2为学情 3为班级筛选
	/** 页面标题 */
	String mstrTitile = "作业";

	/** 班级信息 */
	public List<ClassNode> mclasses = new ArrayList<ClassNode>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a positive mitype replaces the default 0, so a missing or negative extra opens the
		// homework mode. Values above 3 match no case: they load no child or class data, but
		// subjects still load.
		if (getIntent().getIntExtra("mitype", 0) > 0) {
			type = getIntent().getIntExtra("mitype", 0);
		}

		switch (type) {
		case 0:
			AddDataChild();
			mstrTitile = "作业";
			break;
		case 1:
			AddDataChild();
			mstrTitile = "练习";
			break;
		case 2:
			AddDataChild();
			mstrTitile = "学情";
			break;
		case 3:
			AddClassData();
			mstrTitile = "筛选";
			break;
		default:
			break;
		}
		// Subjects are requested for every type, including the default branch. The requests start
		// before SetBodyView and bindView, and addView stays null until bindView runs.
		AddDataSubject();

		SetBodyView(R.layout.activity_child_subject, mstrTitile, false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		// addView inflates its grids through mContext, so it relies on setField having run first.
		setField();
		bindView();
	}


	/** 添加班级数据集 */
	private void AddClassData() {
		// mclasses refers to the same list object as Constants.mclasses. Selection flags set on
		// this screen therefore remain on that shared list after it closes.
		mclasses = Constants.mclasses;
		for (int i = 0; i < mclasses.size(); i++) {
			// Class ids become strings by concatenation with an empty string, for example 12
			// becomes "12".
			ChooseDataNode mnode = new ChooseDataNode(
					mclasses.get(i).getClass_id() + "", mclasses.get(i)
							.getClass_name());
			mData2.add(mnode);
		}
	}

	private void setField() {
		mContext = this;
	}

	private void AddDataChild() {
		String strURL = Constants.getChildListURL();
		HttpManager.getInstance().requestGet(strURL, "获取中...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(PracticeFilterActivity.this, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							// The child grid is rebuilt here if the subject response arrived
							// first. The two requests are not ordered against each other.
							// An answer that doesn't parse keeps the empty list.
							LinkedList<ChooseDataNode> list = ParseJson.getChooseDataChildNodes(buf);
							if (list != null)
								mData1 = list;
							// The child list is rebuilt only when grids already exist. Otherwise
							// the later subject callback builds them with the new mData1.
							if (addView != null && addView.getChildCount() > 0) {
								addView.removeAllViews();
								addView();
							}
						}
					}
				}, this);
	}

	private void AddDataSubject() {
		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
		if (muserNode != null) {
			httpRuquetSubjects(muserNode);
		}
	}

	private void httpRuquetSubjects(LogionUserNode userNode) {
		String strURL = Constants.getSubjectsInfoURL(userNode.section_code);
		HttpManager.getInstance().requestGet(strURL, "获取中...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(PracticeFilterActivity.this, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							// A response that fails to parse keeps the previous list, and the
							// grids are still built.
							LinkedList<ChooseDataNode> list = ParseJson.getChooseDataNodes(buf);
							if (list != null)
								mData3 = list;
							addView();
						}
					}
				}, this);
	}

	private void addView() {
		if (type == 0 || type == 1 || type == 2) {
			View view1 = LayoutInflater.from(mContext).inflate(
					R.layout.tilte_gridview, null);
			TextView tv_title = (TextView) view1.findViewById(R.id.tv_title);
			tv_title.setText("子女");
			final AutoHeightGridView gridView1 = (AutoHeightGridView) view1
					.findViewById(R.id.gv_show);
			// Ensures a default choice: the first flagged item wins, and item 0 is selected when
			// none is flagged. Trace: [f,f] becomes [t,f] because item 0 is set true on each pass.
			// [f,f,t] sets item 0 true, then clears it at i=2 and breaks, leaving [f,f,t].
			if (mData1 != null && mData1.size() > 0) {
				for (int i = 0; i < mData1.size(); i++) {
					if (mData1.get(i).isIfChick()) {
						if (i != 0)
							mData1.get(0).setIfChick(false);
						break;
					} else
						mData1.get(0).setIfChick(true);
				}
			}
			final StringAdapter adapter1 = new StringAdapter(mData1, mContext);
			gridView1.setAdapter(adapter1);
			gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Clearing every flag before setting the tapped one keeps exactly one child
					// selected. notifyChanged then redraws the grid.
					for (int i = mData1.size() - 1; i >= 0; i--) {
						mData1.get(i).setIfChick(false);
					}
					mData1.get(position).setIfChick(true);
					adapter1.notifyChanged();
				}
			});
			addView.addView(view1);
		}

		if (type == 3) {
			View view2 = LayoutInflater.from(mContext).inflate(
					R.layout.tilte_gridview, null);
			TextView tv_title = (TextView) view2.findViewById(R.id.tv_title);
			tv_title.setText("班级");
			final AutoHeightGridView gridView2 = (AutoHeightGridView) view2
					.findViewById(R.id.gv_show);
			// Uses the same default-selection scan as the child grid, but on the falg field of
			// each class.
			if (mclasses.size() > 0) {
				for (int i = 0; i < mclasses.size(); i++) {
					if (mclasses.get(i).isFalg()) {
						if (i != 0)
							mclasses.get(0).setFalg(false);
						break;
					} else
						mclasses.get(0).setFalg(true);
				}
			}
			final String2Adapter adapter2 = new String2Adapter(mclasses,
					mContext);
			gridView2.setAdapter(adapter2);
			// Marks the grid's first position as checked in its own choice state, separately from
			// the falg flags that onClick reads.
			gridView2.setItemChecked(0, true);
			gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					for (int i = mclasses.size() - 1; i >= 0; i--) {
						mclasses.get(i).setFalg(false);
					}
					mclasses.get(position).setFalg(true);
					adapter2.notifyChanged();
				}
			});
			addView.addView(view2);
		}
		// The subject grid is appended in every mode after any child or class grid, so it is
		// always the last section.
		View view3 = LayoutInflater.from(mContext).inflate(
				R.layout.tilte_gridview, null);
		TextView tv_title = (TextView) view3.findViewById(R.id.tv_title);
		tv_title.setText("学科");
		final AutoHeightGridView gridView3 = (AutoHeightGridView) view3
				.findViewById(R.id.gv_show);
		if (mData3 != null && mData3.size() > 0) {
			for (int i = 0; i < mData3.size(); i++) {
				if (mData3.get(i).isIfChick()) {
					if (i != 0)
						mData3.get(0).setIfChick(false);
					break;
				} else
					mData3.get(0).setIfChick(true);
			}
		}
		final StringAdapter adapter3 = new StringAdapter(mData3, mContext);
		gridView3.setAdapter(adapter3);
		gridView3.setItemChecked(0, true);
		gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				for (int i = mData3.size() - 1; i >= 0; i--) {
					mData3.get(i).setIfChick(false);
				}
				mData3.get(position).setIfChick(true);
				adapter3.notifyChanged();
			}
		});
		addView.addView(view3);
	}

	private void bindView() {
		addView = (LinearLayout) findViewById(R.id.lin_add);
		findViewById(R.id.bt1).setOnClickListener(this);
		findViewById(R.id.tv_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.bt1:

			// Each list is scanned from the end and stops at the first flagged node. Under single
			// selection that is the only flagged node.
			if (type == 3) {
				ClassNode nodeClass = null;
				ChooseDataNode nodeXueke = null;
				for (int i = mclasses.size() - 1; i >= 0; i--) {
					if (mclasses.get(i).falg) {
						nodeClass=mclasses.get(i);
						break;
					}
				}

				for (int i = mData3.size() - 1; i >= 0; i--) {
					if (mData3.get(i).ifChick) {
						nodeXueke = mData3.get(i);
						break;
					}
				}
				// If either choice is missing, the screen closes without calling setResult on this
				// path.
				if (nodeClass == null || nodeXueke == null) {
					finish();
					break;
				}
				Intent intent = new Intent();
				Bundle boudle = new Bundle();
				boudle.putString("classId", ""+nodeClass.getClass_id());
				boudle.putString("classId", ""+nodeClass.getClass_id());
				boudle.putString("className", nodeClass.getClass_name());
				boudle.putString("subject_code", nodeXueke.getData_id());
				intent.putExtras(boudle);
				PracticeFilterActivity.this.setResult(RESULT_OK, intent);
			} else if(type ==1){
				ChooseDataNode nodeXueke = null;
				ChooseDataNode nodeChild =null;
				for (int i = mData3.size() - 1; i >= 0; i--) {
					if (mData3.get(i).ifChick) {
						nodeXueke = mData3.get(i);
						break;
					}
				}
				for (int i = mData1.size() - 1; i >= 0; i--) {
					if (mData1.get(i).ifChick) {
						nodeChild = mData1.get(i);
						break;
					}
				}
				if (nodeXueke == null || nodeChild == null) {
					finish();
					break;
				}
				Intent intent = new Intent();
				Bundle boudle = new Bundle();
				boudle.putString("subject_code", nodeXueke.getData_id());
				boudle.putString("child_code", nodeChild.getData_id());
				// putSerializable requires ChooseDataNode to be Serializable so it can be carried
				// in the result bundle.
				boudle.putSerializable("babynode", nodeChild);
				intent.putExtras(boudle);
				PracticeFilterActivity.this.setResult(RESULT_OK, intent);
			}else if(type ==0){
				ChooseDataNode nodeXueke = null;
				ChooseDataNode nodeChild =null;
				for (int i = mData3.size() - 1; i >= 0; i--) {
					if (mData3.get(i).ifChick) {
						nodeXueke = mData3.get(i);
						break;
					}
				}
				for (int i = mData1.size() - 1; i >= 0; i--) {
					if (mData1.get(i).ifChick) {
						nodeChild = mData1.get(i);
						break;
					}
				}
				if (nodeXueke == null || nodeChild == null) {
					finish();
					break;
				}
				Intent intent = new Intent();
				Bundle boudle = new Bundle();
				boudle.putString("subject_code", nodeXueke.getData_id());
				boudle.putSerializable("babynode", nodeChild);
				boudle.putString("child_code", nodeChild.getData_id());
				intent.putExtras(boudle);
				PracticeFilterActivity.this.setResult(RESULT_OK, intent);
			}
			else if(type ==2){
				ChooseDataNode nodeXueke = null;
				ChooseDataNode nodeChild =null;
				for (int i = mData3.size() - 1; i >= 0; i--) {
					if (mData3.get(i).ifChick) {
						nodeXueke = mData3.get(i);
						break;
					}
				}
				for (int i = mData1.size() - 1; i >= 0; i--) {
					if (mData1.get(i).ifChick) {
						nodeChild = mData1.get(i);
						break;
					}
				}
				if (nodeXueke == null || nodeChild == null) {
					finish();
					break;
				}
				Intent intent = new Intent();
				Bundle boudle = new Bundle();
				boudle.putString("subject_code", nodeXueke.getData_id());
				boudle.putSerializable("babynode", nodeChild);
				boudle.putString("child_code", nodeChild.getData_id());
				intent.putExtras(boudle);
				PracticeFilterActivity.this.setResult(RESULT_OK, intent);
			
			}
			
			// Every bt1 press closes the screen. For types above 3 no result is set, because no
			// branch above matches.
			finish();
			break;
		default:
			break;
		}

	}

}
