/*
 * Lists students by name and round head picture, and tapping a row opens the student details
 * screen for that student. Callers append nodes with AddListInfos and clear them with RemoveAll.
 * getView inflates adapter_studystudent, binds the node's name and picture, and sets a click
 * listener. The listener sends the node, serialized under "studystudentnode", to the details
 * activity.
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
import com.selverel.uxue.activity.study.StudyStudentDetailsActivity;
import com.selverel.uxue.node.StudentNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class StudyStudentAdapter extends BaseAdapter {
	/**
	 * Rows build up across AddListInfos calls until RemoveAll. The caller has to refresh the list
	 * after changing it.
	 */
	private List<StudentNode> mItemList = new LinkedList<StudentNode>();

	/** 构造方法 */
	public StudyStudentAdapter() {

	}

	public Activity getActivity() {
		return null;
	}

	/** 为列表添加新内容 */
	public void AddListInfos(List<StudentNode> listNodes) {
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
	public StudentNode getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		HolderView holderView;
		if (null == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_studystudent, null);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);

			holderView.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);

			holderView.iv_headpic = (CircleImageView) convertView
					.findViewById(R.id.iv_headpic);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		StudentNode studentNode = getItem(position);
		holderView.tv_name.setText(studentNode.getUser_name());
		// An empty URL is passed when there is no usable file name, so the picture view is always
		// rebound.
		if (Utility.isShowString(studentNode.getHead_file())) {

			AsyncImageLoader.getInstance().displayHeadpicImage(
					Constants.getFileURL(studentNode.getHead_file()),
					holderView.iv_headpic);

		} else {
			AsyncImageLoader.getInstance().displayHeadpicImage("",
					holderView.iv_headpic);
		}
		// The listener captures position and parent and looks the node up only when clicked.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(),
						StudyStudentDetailsActivity.class);
				Bundle bundle = new Bundle();
				// "studystudentnode" is the key the details activity reads the StudentNode from.
				bundle.putSerializable("studystudentnode", getItem(position));
				intent.putExtras(bundle);
				// The details screen opens with no pending transition set, unlike the report list.
				parent.getContext().startActivity(intent);

			}
		});

		return convertView;
	}

	class HolderView {
		private TextView tv_name;
		private TextView tv_number;
		private CircleImageView iv_headpic;

	}
}
