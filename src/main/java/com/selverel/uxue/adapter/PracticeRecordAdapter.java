/*
 * Lists a student's practice records and routes taps according to each record's status. The
 * constructor keeps the StudentPracticeRecordActivity as mContext, which the click handlers use to
 * start screens. getView binds the text fields, shows the report icon for status 2 and hides it
 * for status 1, and sets two listeners. The icon opens the personal report with user and score
 * data in a Bundle. The row opens the answering screen for status 1 or the task details screen for
 * status 2. Items enter only through AddListInfos and RemoveAll.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.selverel.uxue.activity.practice.AnswerQuestionsDataActivity;
import com.selverel.uxue.activity.practice.StudentPracticeRecordActivity;
import com.selverel.uxue.activity.task.ReportPersonalReportDetailsActivity;
import com.selverel.uxue.activity.task.TaskDetailsActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.PracticeNode;
import com.selverel.uxue.node.ReportStudentNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.DateUtil;

import java.util.LinkedList;
import java.util.List;

public class PracticeRecordAdapter extends BaseAdapter {
	private List<PracticeNode> mItemList = new LinkedList<PracticeNode>();
	/**
	 * Set only by the constructor; it is the Intent source for every screen started from this
	 * list's click handlers.
	 */
	private Context mContext;
	
	public PracticeRecordAdapter(StudentPracticeRecordActivity studentPracticeRecordActivity) {
		this.mContext = studentPracticeRecordActivity;
	}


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
		// Inflates and caches the child views only when no recycled view is supplied; otherwise
		// the holder comes from the view's tag.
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
		// The time-taken and score views are filled but kept hidden, so only their visibility
		// needs changing to show them.
		holderView.tv_starttime.setVisibility(View.GONE);
		holderView.tv_starttime.setText("用时:  " +item.getTake_time());
		holderView.tv_name.setText(item.getPractice_name());
		holderView.tv_endtime.setText("练习时间:  " +DateUtil.formatDateDN2(item.getCreate_time()));
		holderView.tv_taskpeople.setText(item.getSec_sub());
		holderView.tv_numbercom.setVisibility(View.GONE);
		holderView.tv_number.setVisibility(View.GONE);
		// Appending "" makes the value text, since TextView.setText with an int looks up a string
		// resource.
		holderView.tv_numbercom.setText(item.getScore()+"");
		holderView.tv_number.setText("/"+item.getTotal_score());
		// Status 1 hides the report icon and status 2 shows it; any other status leaves the
		// visibility the recycled view already had, e.g. a view last bound to a status-2 row stays
		// visible.
		switch (item.getStatus()) {
		case 1:
			holderView.iv_report.setVisibility(View.GONE);
			break;
		case 2:
			holderView.iv_report.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Replaced on every bind so the tap uses the item for the current position, not one bound
		// earlier to this view.
		holderView.iv_report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The signed-in user is read when the icon is tapped, not when the row is bound.
				LogionUserNode userNode = UXueApplication.getInstance()
						.getUserNode();
				Intent intent = new Intent(mContext, ReportPersonalReportDetailsActivity.class);
				Bundle bundle = new Bundle();
				// Practice total score, score, id and level fill TaskNode's totalCount,
				// submitCount, task id and grade.
				TaskNode node = new TaskNode();
				node.setSdufentname(userNode.realName);
				node.setTotalCount(item.getTotal_score());
				node.setSubmitCount(item.getScore());
				node.setTask_id(item.getPractice_id());
				node.setFilename(userNode.headfile);
				node.setGrade(item.getLevel());
				bundle.putSerializable("studentnode2", node);
				
				ReportStudentNode node1 = new ReportStudentNode();
				// userId is parsed from text, so it must be a decimal integer string.
				node1.setStudentid(Integer.parseInt(userNode.userId));
				node1.setTask_id(item.getPractice_id());
				node1.setHeaffile(userNode.headfile);
				// Scores pass as strings; 85 out of 100 becomes "85" and "100".
				node1.setStudent_score(item.getScore()+"");
				node1.setTotal_score(item.getTotal_score()+"");
				node1.setReal_name(userNode.realName);
				node1.setLevel(item.getLevel());
				bundle.putSerializable("studentnode", node1);
				
				intent.putExtras(bundle);
				mContext.startActivity(intent);
		
			}
		});
		//按练习状态跳转到答题界面或详情界面
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The status is read at tap time from the captured item; values other than 1 and 2
				// start nothing.
				switch (item.getStatus()) {
				case 1:
					Intent intent0 = new Intent(mContext, AnswerQuestionsDataActivity.class);
					// The practice id is sent as a string, e.g. 42 becomes "42", under the extra
					// key spelled exactly as here.
					intent0.putExtra("pricetice_id", item.getPractice_id()+"");
					mContext.startActivity(intent0);
					break;
				case 2:
					Intent intent = new Intent(mContext,TaskDetailsActivity.class);
					// Both extras are strings; fromActivity carries the fixed value prcitice.
					intent.putExtra("prcitice_id", item.getPractice_id()+"");
					intent.putExtra("fromActivity", "prcitice");
					parent.getContext().startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		return convertView;

	}

	/**
	 * Caches the seven child views so recycled rows skip findViewById.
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
