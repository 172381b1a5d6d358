/*
 * Supplies rows showing each student's name, gender and avatar for a class details screen. The
 * list is filled and cleared with AddListInfos and RemoveAll. getView recycles rows through a
 * HolderView stored in the view's tag, and rows react to taps with no action.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.StudentNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class ClassDetailsStudentAdapter extends BaseAdapter {

	/**
	 * Callers reload by calling RemoveAll and then AddListInfos, and must call
	 * notifyDataSetChanged themselves because neither method does.
	 */
	private List<StudentNode> mItemList = new LinkedList<StudentNode>();

	public Activity getActivity() {
		return null;
	}

	public void AddListInfos(List<StudentNode> listNodes) {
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
	public StudentNode getItem(int position) {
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
					R.layout.adapter_classdetailsstudent, null);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holderView.tv_gender = (TextView) convertView
					.findViewById(R.id.tv_gender);
			holderView.iv_headpic = (CircleImageView) convertView
					.findViewById(R.id.iv_headpic);
			holderView.iv_next=(ImageView)convertView.findViewById(R.id.iv_next);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		StudentNode item = getItem(position);

		// The arrow is hidden on every bind because tapping these rows leads nowhere.
		holderView.iv_next.setVisibility(View.GONE);
		
		// A name that Utility.isShowString rejects falls back to the placeholder 暂无.
		if (Utility.isShowString(item.getUser_name())){
			holderView.tv_name.setText(item.getUser_name());
		}else{
			holderView.tv_name.setText("暂无");
		}
		
		// Only the value "1" shows female; any other value, including null, shows male. The
		// constant-first equals avoids a NullPointerException.
		if("1".equals(item.getGender())){
			holderView.tv_gender.setText("性别: 女");
		}else{
			holderView.tv_gender.setText("性别: 男");
		}
		
		// Both branches call the loader, so each bind sends a request for this row's image view
		// even when the student has no head file.
		if(Utility.isShowString(item.getHead_file())){
			AsyncImageLoader.getInstance().displayHeadpicImage(Constants.getFileURL(item.getHead_file()), holderView.iv_headpic);
		}else{
			AsyncImageLoader.getInstance().displayHeadpicImage("", holderView.iv_headpic);
		}
		
		// The empty listener makes the row clickable while doing nothing on a tap.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});

		return convertView;
	}

	class HolderView {
		private TextView tv_name;
		private TextView tv_gender;
		private CircleImageView iv_headpic;
		private ImageView iv_next;
	}

}
