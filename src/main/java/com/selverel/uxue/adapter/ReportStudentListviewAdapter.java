/*
 * Shows one row per student report: name, score as achieved over total, level and a round head
 * picture. Tapping a row opens the personal report details screen with that student's node
 * attached. Callers append with AddListInfos and clear with RemoveAll. getView reuses rows through
 * a tagged HolderView and, on every call, rebinds all text and the picture and sets a new click
 * listener.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.task.ReportPersonalReportDetailsActivity;
import com.selverel.uxue.node.ReportStudentNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class ReportStudentListviewAdapter extends BaseAdapter {
	/**
	 * Rows build up across AddListInfos calls until RemoveAll clears them. The caller must notify
	 * the list after either call.
	 */
	private List<ReportStudentNode> mItemList = new LinkedList<ReportStudentNode>();

	public ReportStudentListviewAdapter() {

	}

	public Activity getActivity() {
		return null;
	}

	/** 为列表添加新内容 */
	public void AddListInfos(List<ReportStudentNode> listNodes) {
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
	public ReportStudentNode getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		HolderView holderView;
		// Only a freshly inflated row runs the findViewById lookups. A recycled row takes its
		// views from the holder in its tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_reportlistview, null);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);

			holderView.tv_score = (TextView) convertView
					.findViewById(R.id.tv_score);

			holderView.tv_gride = (TextView) convertView
					.findViewById(R.id.tv_gride);

			holderView.iv_headpic = (CircleImageView) convertView
					.findViewById(R.id.iv_headpic);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		ReportStudentNode reportStudentNode = this.getItem(position);
		holderView.tv_name.setText(reportStudentNode.getReal_name());
		// A student score of 85 with a total of 100 shows as "成绩:  85/100". The level line is
		// built the same way from getLevel.
		holderView.tv_score.setText("成绩:  "+reportStudentNode.getStudent_score() + "/"
				+ reportStudentNode.getTotal_score());
		holderView.tv_gride.setText("等级:  "+reportStudentNode.getLevel());
		
		// When there is no usable file name, an empty URL is still passed, so a recycled row's
		// picture is rebound too.
		if (Utility.isShowString(reportStudentNode.getHeaffile())) {
			AsyncImageLoader.getInstance().displayHeadpicImage(Constants.getFileURL(reportStudentNode.getHeaffile()), holderView.iv_headpic);
		} else {
			AsyncImageLoader.getInstance().displayHeadpicImage("", holderView.iv_headpic);
		}
		// A fresh listener replaces the one from the row's previous position. Taps on a recycled
		// row therefore act on its current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(),ReportPersonalReportDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The node is fetched by position when the click happens and goes in as a
				// Serializable under "studentnode", the key the details screen reads.
				bundle.putSerializable("studentnode", getItem(position));
				intent.putExtras(bundle);
				parent.getContext().startActivity(intent);
				((Activity) parent.getContext()).overridePendingTransition(
						R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		return convertView;
	}

	class HolderView {
		private TextView tv_name;
		private TextView tv_score;
		private TextView tv_gride;
		private CircleImageView iv_headpic;
	}
}
