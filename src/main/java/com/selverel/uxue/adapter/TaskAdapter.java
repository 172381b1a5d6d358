/*
 * Lists one class's tasks. Each row shows the name, a date range, a status label and, depending on
 * status, a cancel icon, a report icon or submission counts. The TaskActivity passed in supplies
 * colour resources and handles cancellation through its dialog method. AddListInfos saves the
 * class id with the appended tasks so the report screen receives it. getView binds a row by status
 * and sets three listeners: the row opens task details, the report icon opens the class report and
 * the cancel icon calls the activity.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.task.ReportClassActivity;
import com.selverel.uxue.activity.task.TaskActivity;
import com.selverel.uxue.activity.task.TaskDetailsActivity;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.DateUtil;

import java.util.LinkedList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
	private List<TaskNode> mItemList = new LinkedList<TaskNode>();
	/**
	 * This activity is the target of cancel requests and the context for both the report intent
	 * and colour lookups.
	 */
	TaskActivity mActicity;
	/**
	 * One class id shared by every row, taken from the latest AddListInfos call. It stays empty
	 * until the first call.
	 */
	private String classid = "";

	public TaskAdapter(TaskActivity context) {
		mActicity = context;
	}

	/** 获取 Activity */
	public Activity getActivity() {
		return null;
	}

	/** 为列表添加新内容 */
	public void AddListInfos(List<TaskNode> listNodes, String class_id) {
		// Overwrites the class id for all rows, including ones appended by earlier calls.
		classid = class_id;
		mItemList.addAll(listNodes);
	}

	/** 清空列表内容 */
	public void RemoveAll() {
		mItemList.clear();
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public TaskNode getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		HolderView holderView;
		// Only new rows run the nine findViewById lookups. Recycled rows reuse the holder in their
		// tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_task, null);

			holderView.tv_satus = (TextView) convertView
					.findViewById(R.id.tv_satus);
			holderView.tv_starttime = (TextView) convertView
					.findViewById(R.id.tv_starttime);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holderView.tv_endtime = (TextView) convertView
					.findViewById(R.id.tv_endtime);
			holderView.iv_report = (ImageView) convertView
					.findViewById(R.id.iv_report);
			holderView.ll_number = (LinearLayout) convertView
					.findViewById(R.id.ll_number);
			holderView.tv_numbercom = (TextView) convertView
					.findViewById(R.id.tv_numbercom);
			holderView.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			holderView.iv_cancel = (ImageView) convertView
					.findViewById(R.id.iv_cancel);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		TaskNode taskNode = getItem(position);
		// The start-time view is always hidden because both dates are shown together in
		// tv_endtime.
		holderView.tv_starttime.setVisibility(View.GONE);
		holderView.tv_name.setText(taskNode.getTask_name());
		// Each date goes through DateUtil.formatDateDN1, and the two are joined as "start - end".
		holderView.tv_endtime.setText(DateUtil.formatDateDN1(
				taskNode.getStart_time())
				+ " - "
				+ DateUtil.formatDateDN1(taskNode.getEnd_time()));
		Resources resource = mActicity.getBaseContext()
				.getResources();
		// 1: not started, 2: in progress, 3: finished, other: cancelled
		switch (taskNode.getStatus()) {
		// Every branch sets the visibility of iv_report, ll_number and iv_cancel. A recycled row
		// therefore never keeps the icons from another status.
		case 1:
			holderView.tv_satus.setText("未开始");
			holderView.tv_satus
					.setTextColor(resource.getColorStateList(R.color.text_colorred));
			holderView.iv_report.setVisibility(View.GONE);
			holderView.ll_number.setVisibility(View.GONE);
			holderView.iv_cancel.setVisibility(View.VISIBLE);
			break;
		case 2:
			holderView.tv_satus.setText("进行中");
			holderView.tv_satus
					.setTextColor(resource.getColorStateList(R.color.text_colorblue));
			holderView.iv_cancel.setVisibility(View.GONE);
			holderView.iv_report.setVisibility(View.GONE);
			holderView.ll_number.setVisibility(View.GONE);
			break;
		case 3:
			holderView.tv_satus.setText("已结束");
			holderView.tv_satus
					.setTextColor(resource.getColorStateList(R.color.text_colorgray));
			holderView.iv_report.setVisibility(View.VISIBLE);
			holderView.ll_number.setVisibility(View.VISIBLE);
			holderView.iv_cancel.setVisibility(View.GONE);
			// Counts are split across two views: for example, 12 submitted of 30 shows "12" in one
			// view and "/30" in the other.
			holderView.tv_numbercom.setText(""+taskNode.getSubmitCount());
			holderView.tv_number.setText("/"+taskNode.getTotalCount());
			break;
		// Any status other than 1, 2 or 3 is shown as cancelled, with all three optional views
		// hidden.
		default:
			holderView.tv_satus.setText("已撤销");
			holderView.tv_satus
					.setTextColor(resource.getColorStateList(R.color.text_colorgray));
			holderView.iv_report.setVisibility(View.GONE);
			holderView.ll_number.setVisibility(View.GONE);
			holderView.iv_cancel.setVisibility(View.GONE);
			break;
		}
		// Listeners are replaced on every bind, so taps act on the row's current position.
		holderView.iv_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActicity, ReportClassActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("TaskNode", getItem(position));
				// The report screen gets the task node plus the class id shared by all rows.
				bundle.putString("class_id", classid);
				intent.putExtras(bundle);
				parent.getContext().startActivity(intent);
			}
		});
		holderView.iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancellation is handed to the activity's dialog with the node at the current
				// position.
				mActicity.dialog(getItem(position));
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(),TaskDetailsActivity.class);
				// "fromActivity" is passed as an empty string for launches from this list.
				intent.putExtra("fromActivity", "");
				Bundle bundle = new Bundle();
				bundle.putSerializable("TaskNode", getItem(position));
				intent.putExtras(bundle);
				parent.getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the nine views looked up at inflation so later binds avoid findViewById.
	 */
	class HolderView {
		private TextView tv_satus;
		private ImageView iv_cancel;
		private TextView tv_starttime;
		private TextView tv_name;
		private TextView tv_endtime;
		private ImageView iv_report;
		private LinearLayout ll_number;
		private TextView tv_numbercom;
		private TextView tv_number;
	}
}
