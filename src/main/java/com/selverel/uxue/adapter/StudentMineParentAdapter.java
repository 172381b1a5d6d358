/*
 * Lists a student's parents, one row each, showing the user name, a gender line and a round head
 * picture. Callers append ParentNode items with AddListInfos and clear them with RemoveAll.
 * getView reuses rows through a HolderView kept in the tag and reads the node's public fields
 * directly.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.ParentNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class StudentMineParentAdapter extends BaseAdapter {
	/**
	 * Holds the rows in the order they were added. AddListInfos never removes earlier entries.
	 */
	private List<ParentNode> mItemList = new LinkedList<ParentNode>();

	/** 构造方法 */
	public StudentMineParentAdapter() {

	}

	public Activity getActivity() {
		return null;
	}

	/** 为列表添加新内容 */
	public void AddListInfos(List<ParentNode> listNodes) {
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
	public ParentNode getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderView holderView;
		// Only a new row needs inflating and the three findViewById lookups. Recycled rows reuse
		// the holder stored in their tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_studentmineparent, null);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);

			holderView.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);

			holderView.iv_headpic = (CircleImageView) convertView
					.findViewById(R.id.iv_headpic);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		ParentNode parentNode = getItem(position);
		// tv_phone is the view that carries the gender line below.
		holderView.tv_name.setText(parentNode.user_name);

		// Gender is compared as a string: "1" shows the female label, "0" the male label, and any
		// other value shows the no-data label. Calling equals on the literal means a null gender
		// falls through without throwing.
		if ("1".equals(parentNode.gender)) {
			holderView.tv_phone.setText("性别: 女");
		} else if ("0".equals(parentNode.gender)) {
			holderView.tv_phone.setText("性别: 男");
		}else {
			holderView.tv_phone.setText("性别: 暂无");
		}

		// Without a usable head_file, an empty URL is still passed so a recycled row's picture is
		// rebound.
		if (Utility.isShowString(parentNode.head_file)) {
			AsyncImageLoader.getInstance().displayHeadpicImage(
					Constants.getFileURL(parentNode.head_file),
					holderView.iv_headpic);

		} else {
			AsyncImageLoader.getInstance().displayHeadpicImage("",
					holderView.iv_headpic);
		}

		return convertView;
	}

	class HolderView {
		private TextView tv_name;
		private TextView tv_phone;
		private CircleImageView iv_headpic;

	}
}
