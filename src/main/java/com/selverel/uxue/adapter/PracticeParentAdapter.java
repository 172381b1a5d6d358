/*
 * Lists the signed-in user's practice records, each row showing the practice name, the sec_sub
 * text and the creation time, with a report icon. Rows are recycled through HolderView tags.
 * Tapping the icon builds two serializable nodes from the row's PracticeNode and the user held by
 * UXueApplication. It puts them in a Bundle under studentnode2 and studentnode and starts
 * ReportPersonalReportDetailsActivity from the list's context. Items enter only through
 * AddListInfos and leave through RemoveAll.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.activity.task.ReportPersonalReportDetailsActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.PracticeNode;
import com.selverel.uxue.node.ReportStudentNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.DateUtil;

import java.util.LinkedList;
import java.util.List;

public class PracticeParentAdapter extends BaseAdapter {
	private List<PracticeNode> mItemList = new LinkedList<PracticeNode>();

	public Activity getActivity() {
		return null;
	}

	public void AddListInfos(List<PracticeNode> listNodes) {
		mItemList.addAll(listNodes);
	}

	public void RemoveAll() {
		mItemList.clear();
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public PracticeNode getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		HolderView holderView = null;
		// When no view is offered for reuse, one row is inflated and all seven child views are
		// cached in a new holder.
		if (null == convertView) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_practice, null);
			holderView.tv_taskpeople = (TextView) convertView.findViewById(R.id.tv_taskpeople);
			holderView.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
			holderView.tv_numbercom = (TextView) convertView.findViewById(R.id.tv_numbercom);
			holderView.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holderView.iv_report = (ImageView) convertView.findViewById(R.id.iv_report);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		final PracticeNode item = getItem(position);
		// The time-taken and score views are hidden but still filled, so making them visible later
		// needs no other change.
		holderView.tv_starttime.setVisibility(View.GONE);
		holderView.tv_starttime.setText("用时:  " +item.getTake_time());
		holderView.tv_name.setText(item.getPractice_name());
		// The creation time is formatted by DateUtil.formatDateDN2 and shown with the
		// practice-time label.
		holderView.tv_endtime.setText("练习时间:  " +DateUtil.formatDateDN2(item.getCreate_time()));
		holderView.tv_taskpeople.setText(item.getSec_sub());
		holderView.tv_numbercom.setVisibility(View.GONE);
		holderView.tv_number.setVisibility(View.GONE);
		// Concatenating with an empty string turns the number into text; TextView.setText with a
		// bare int would treat it as a string resource id.
		holderView.tv_numbercom.setText(item.getScore()+"");
		holderView.tv_number.setText("/"+item.getTotal_score());
		// A new listener is set on every bind, replacing the one left from the view's previous
		// item, so a tap always uses the item captured for this position.
		holderView.iv_report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user is read at click time, so the details come from whoever is signed in
				// when the icon is tapped.
				LogionUserNode userNode = UXueApplication.getInstance()
						.getUserNode();
				// The list's own context starts the screen, since this adapter keeps no context
				// field.
				Intent intent = new Intent(parent.getContext(), ReportPersonalReportDetailsActivity.class);
				Bundle bundle = new Bundle();
				// Maps practice fields onto TaskNode: total score becomes totalCount, score
				// becomes submitCount, the practice id becomes the task id and level becomes
				// grade.
				TaskNode node = new TaskNode();
				node.setSdufentname(userNode.realName);
				node.setTotalCount(item.getTotal_score());
				node.setSubmitCount(item.getScore());
				node.setTask_id(item.getPractice_id());
				node.setFilename(userNode.headfile);
				node.setGrade(item.getLevel());
				bundle.putSerializable("studentnode2", node);
				
				ReportStudentNode node1 = new ReportStudentNode();
				// userId is text, so it must hold a decimal integer for Integer.parseInt to
				// succeed.
				node1.setStudentid(Integer.parseInt(userNode.userId));
				node1.setTask_id(item.getPractice_id());
				node1.setHeaffile(userNode.headfile);
				// Scores are stored as strings; a score of 85 out of 100 becomes "85" and "100".
				node1.setStudent_score(item.getScore()+"");
				node1.setTotal_score(item.getTotal_score()+"");
				node1.setReal_name(userNode.realName);
				node1.setLevel(item.getLevel());
				bundle.putSerializable("studentnode", node1);
				
				intent.putExtras(bundle);
				parent.getContext().startActivity(intent);
		
			}
		});
		return convertView;

	}

	/**
	 * Caches the row's child views, shared by all positions that reuse this view.
	 */
	class HolderView {
		private TextView tv_name;
		private TextView tv_starttime;
		private TextView tv_endtime;
		private TextView tv_taskpeople;
		private TextView tv_numbercom;
		private TextView tv_number;
		private ImageView iv_report;

	}

}
