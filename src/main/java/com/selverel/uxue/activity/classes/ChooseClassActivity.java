/*
 * Lets the user pick classes for a homework assignment from the shared Constants.mclasses list.
 * onCreate reads the passed OperationBoxNode and work_id, and AddClassData hands the classes to
 * the adapter through initView. ischickall rebuilds the chosen ids from each row's flag and writes
 * the count into the confirm title. Confirm stores the ids in a static field of
 * ArrangementHomeWorkActivity and starts that screen with the same node and work_id.
 */
package com.selverel.uxue.activity.classes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.task.ArrangementHomeWorkActivity;
import com.selverel.uxue.adapter.ChooseClassAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ClassNode;
import com.selverel.uxue.node.OperationBoxNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.view.AutoHeightListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级
 */
public class ChooseClassActivity extends BaseActivity{
	
	private AutoHeightListView listview;
	private ChooseClassAdapter adapterlist;
	List<String>  idlist = new ArrayList<String>();
	public List<ClassNode> mclasses    = new ArrayList<ClassNode>();
	OperationBoxNode taskboxnode = null;
	int work_id = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.taskboxnode = (OperationBoxNode) this.getIntent().getSerializableExtra("OperationBoxNode");
		// Only a positive work_id is kept; a missing, zero or negative extra leaves it at 0.
		if (getIntent().getIntExtra("work_id", 0) > 0) {
			work_id = getIntent().getIntExtra("work_id", 0);
		}
		this.SetBodyView(R.layout.activity_chooseclass,"选择班级",false,true);
		this.SetHeadLeft(R.drawable.jiantou_left0);
		this.SetHeadRight("确定");
		this.SetBackGroundColor(Color.parseColor("#f2f2f2"));
		AddClassData();
	}	
	
	private void AddClassData(){
		// This assigns the shared list itself rather than a copy, so both refer to the same list
		// object.
		this.mclasses = Constants.mclasses;
		initView();
	}
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
	
			case R.id.ll_left:
				finish();
				break;
								
			case R.id.tv_right:
				if (idlist != null) {
					if (idlist.size() > 0) {
						
						// The ids go over as a shared static list reference instead of an intent
						// extra, and this screen stays open after starting the next one.
						ArrangementHomeWorkActivity.classidlist = idlist;
						Intent intent = new Intent(ChooseClassActivity.this, ArrangementHomeWorkActivity.class);
						intent.putExtra("work_id", work_id);
						Bundle bundle = new Bundle();
						bundle.putSerializable("OperationBoxNode", taskboxnode);						
						intent.putExtras(bundle);
						startActivity(intent);
						
					}else {
						ToastUtil.makeText(ChooseClassActivity.this, "还未选择班级!");
					}
				}
				
				break;
								
			default:
				break;
			}

		}
	};

	private void initView() {
		
		//返回按钮
		this.findViewById(R.id.ll_left).setOnClickListener(clickListener);
		this.findViewById(R.id.tv_right).setOnClickListener(clickListener);
		
		this.listview = (AutoHeightListView) findViewById(R.id.listview);
		this.adapterlist = new ChooseClassAdapter(this);
		this.adapterlist.AddListInfos(mclasses);
		this.listview.setAdapter(adapterlist);
		adapterlist.notifyDataSetChanged();
		// Called once at start so that classes already flagged in the shared list show up in the
		// title count.
		ischickall();
		
	}
		
	
	/**
	 * Reads flags from the adapter's item list and stores ids as strings; for example, two flagged
	 * classes give "确定(2)".
	 */
	public void ischickall(){
		idlist.clear();
		for (int i = 0; i < adapterlist.mItemList.size(); i++) {
			ClassNode item = adapterlist.mItemList.get(i);
			if (item.isFalg()) {				
				ClassNode node = new ClassNode();
				node.setClass_id(item.getClass_id());				
				idlist.add(""+item.getClass_id());
			}
		}
		if (idlist.size() > 0) {
			SetHeadRight("确定("+idlist.size()+")");
		}else {
			SetHeadRight("确定");
		}
    }
	
}
