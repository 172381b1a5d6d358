/*
 * Supplies rows showing each teacher's name, subject, avatar and a class-teacher badge for a class
 * details screen. Data enters through AddListInfos and is cleared with RemoveAll. getView recycles
 * rows through a HolderView kept in the view's tag, and taps on a row do nothing.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.TeacherNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class ClassDetailsTeacherAdapter extends BaseAdapter {

	/**
	 * Appends keep earlier entries, so a reload calls RemoveAll first, and the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	private List<TeacherNode> mItemList = new LinkedList<TeacherNode>();

	public Activity getActivity() {
		return null;
	}

	public void AddListInfos(List<TeacherNode> listNodes) {
		this.mItemList.addAll(listNodes);
	}

	public void RemoveAll() {
		this.mItemList.clear();
	}

	public int getCount() {
		return this.mItemList.size();
	}

	/**
	 * 获取数据节点
	 */
	public TeacherNode getItem(int position) {
		return this.mItemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holderView;

		if (convertView == null) {
			holderView = new HolderView();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_classdetailsteacher, null);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holderView.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			holderView.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holderView.iv_headpic = (CircleImageView) convertView
					.findViewById(R.id.iv_headpic);
			holderView.iv_classmanger=(TextView) convertView.findViewById(R.id.iv_classmanger);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		TeacherNode item = getItem(position);

		// Name and subject are set exactly as given, with no placeholder for missing text, unlike
		// the student rows.
		holderView.tv_name.setText(item.getUser_name());
		holderView.tv_subject.setText(item.getSubject_name());
		
		// A head file that passes Utility.isShowString becomes a full URL through
		// Constants.getFileURL; otherwise an empty URL is still passed to the loader for this
		// image view.
		if(Utility.isShowString(item.getHead_file())){
			AsyncImageLoader.getInstance().displayHeadpicImage(Constants.getFileURL(item.getHead_file()), holderView.iv_headpic);
		}else{
			AsyncImageLoader.getInstance().displayHeadpicImage("", holderView.iv_headpic);
		}
		
		// Both branches set the visibility, so a recycled row never keeps the badge from the
		// teacher it showed before.
		if(item.isHas_master()){
			holderView.iv_classmanger.setVisibility(View.VISIBLE);
		}else{
			holderView.iv_classmanger.setVisibility(View.GONE);
		}
		
		// The listener only makes the row clickable; a tap has no effect.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});

		return convertView;
	}

	class HolderView {
		private TextView tv_name;
		private TextView tv_number;
		private TextView tv_subject;
		private TextView iv_classmanger;
		private CircleImageView iv_headpic;
	}

}
