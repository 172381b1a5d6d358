/*
 * Lists TaskNode tasks for TaskStuParActivity. Each row shows the subject, the task name, the
 * publisher and a start–end range formatted by DateUtil.formatDateDN2, plus a coloured status
 * label chosen from the task's status code. For ended or submitted tasks a report icon is shown,
 * and it opens ReportPersonalReportDetailsActivity with the task, an "istask" marker and the
 * ChooseDataNode given to the last AddListInfos call.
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
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.task.ReportPersonalReportDetailsActivity;
import com.selverel.uxue.activity.task.TaskStuParActivity;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.DateUtil;

import java.util.LinkedList;
import java.util.List;

public class TaskStuParAdapter extends BaseAdapter {
	private List<TaskNode> mItemList = new LinkedList<TaskNode>();
	TaskStuParActivity mActicity;
	public TaskStuParAdapter(TaskStuParActivity context) {
		this.mActicity = context;
	}

	public Activity getActivity() {
		return null;
	}

	/**
	 * One node shared by every row; it is null until AddListInfos runs and is replaced by each
	 * later call.
	 */
	ChooseDataNode babynode=null;
	/**
	 * Appends the tasks to what is already listed, and the node replaces any node passed before.
	 */
	public void AddListInfos(List<TaskNode> listNodes,ChooseDataNode baby_node) {
		babynode=baby_node;
		mItemList.addAll(listNodes);
	}

	public void RemoveAll() {
		mItemList.clear();
	}

	public int getCount() {
		return mItemList.size();
	}

	public TaskNode getItem(int position) {
		return mItemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class HolderView {
		private TextView tv_satus;
		private TextView tv_subject;
		private TextView tv_name;
		private TextView tv_time;
		private ImageView iv_report;
		private TextView tv_teachername;
	}

	/**
	 * Since id stays 0, the passed convertView is always replaced, and the getTag below always
	 * returns the holder that was just created.
	 */
	public View getView(int position, View convertView, final ViewGroup parent) {
		int id = 0;
		// always inflates a fresh row view
		if (id == 0) {
			HolderView holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_taskstupar, null);

			holderView.tv_satus = (TextView) convertView
					.findViewById(R.id.tv_satus);

			holderView.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holderView.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holderView.iv_report = (ImageView) convertView
					.findViewById(R.id.iv_report);
			
			holderView.tv_teachername=(TextView) convertView
					.findViewById(R.id.tv_teachername);

			convertView.setTag(holderView);
		}

		final HolderView hold = (HolderView) convertView.getTag();
		final TaskNode item = getItem(position);
		hold.tv_subject.setText(item.getSubjectname());
		hold.tv_name.setText(item.getTask_name());
		
		// The prefix 发布人 labels the teacher as the publisher.
		hold.tv_teachername.setText("发布人:"+item.getTeachername());
		
		hold.tv_time.setText(DateUtil.formatDateDN2(item.getStart_time())
				+ " - " + DateUtil.formatDateDN2(item.getEnd_time()));
		// Colour state lists are read from the activity's base context each time a row is bound.
		Resources resource = mActicity.getBaseContext().getResources();
		// The codes map as follows: 1 not started (red), 2 in progress (blue), 3 ended (gray), 7
		// submitted (blue), and any other code, such as 4, shows 已撤销, withdrawn (gray). The report
		// icon is visible only for 3 and 7.
		switch (item.getStatus()) {
		case 1:
			hold.tv_satus.setText("未开始");
			hold.iv_report.setVisibility(View.GONE);
			hold.tv_satus.setTextColor(resource.getColorStateList(R.color.text_colorred));
			break;
		case 2:
			hold.tv_satus.setText("进行中");
			hold.iv_report.setVisibility(View.GONE);
			hold.tv_satus.setTextColor(resource.getColorStateList(R.color.text_colorblue));
			break;
		case 3:
			hold.tv_satus.setText("结束");
			hold.tv_satus.setTextColor(resource.getColorStateList(R.color.text_colorgray));
			hold.iv_report.setVisibility(View.VISIBLE);
			break;
		case 7:
			hold.tv_satus.setText("已提交");
			hold.tv_satus.setTextColor(resource.getColorStateList(R.color.text_colorblue));
			hold.iv_report.setVisibility(View.VISIBLE);
			break;
		default:
			hold.tv_satus.setText("已撤销");
			hold.iv_report.setVisibility(View.GONE);
			hold.tv_satus.setTextColor(resource.getColorStateList(R.color.text_colorgray));
			break;
		}
		// The listener is set for every status, but it can be tapped only where the icon is
		// visible.
		hold.iv_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(parent.getContext(),
						ReportPersonalReportDetailsActivity.class);
				Bundle bundle = new Bundle();
				
				// The task is looked up by position at click time and is sent with the shared
				// babynode under the keys "studentnode2" and "babynode".
				bundle.putSerializable("studentnode2",
						getItem(position));
				bundle.putString("istask", "istask");
				bundle.putSerializable("babynode", babynode);
				intent.putExtras(bundle);
				parent.getContext().startActivity(intent);
			}
		});
		return convertView;
	}
}
