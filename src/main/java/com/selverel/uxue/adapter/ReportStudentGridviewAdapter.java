/*
 * Shows students in a grid, each cell holding the student's real name and a round head picture
 * that loads asynchronously. Callers append nodes with AddListInfos and empty the list with
 * RemoveAll. Neither method calls notifyDataSetChanged, so the caller must refresh the grid after
 * changing the data. getView reuses cells through a HolderView kept in the view tag.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.ReportStudentNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class ReportStudentGridviewAdapter extends BaseAdapter {
	/**
	 * New nodes are always appended to this list, never swapped in, so repeated AddListInfos calls
	 * pile up rows until RemoveAll.
	 */
	private List<ReportStudentNode> mItemList = new LinkedList<ReportStudentNode>();

	public ReportStudentGridviewAdapter() {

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
		// The id is just the position, so it changes whenever earlier items are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderView holderView;
		// A new cell is inflated only when no recycled cell is offered. Storing the holder in the
		// tag lets recycled cells skip the findViewById lookups.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_reportgridview, null);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);

			holderView.iv_headpic = (CircleImageView) convertView
					.findViewById(R.id.iv_headpic);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		ReportStudentNode reportStudentNode = getItem(position);
		holderView.tv_name.setText(reportStudentNode.getReal_name());
		
		// The loader runs for every cell, with an empty URL when there is no usable file name. A
		// recycled cell is therefore always rebound and never keeps the previous student's picture
		// request.
		if (Utility.isShowString(reportStudentNode.getHeaffile())) {
			AsyncImageLoader.getInstance().displayHeadpicImage(Constants.getFileURL(reportStudentNode.getHeaffile()), holderView.iv_headpic);

		} else {
			AsyncImageLoader.getInstance().displayHeadpicImage("", holderView.iv_headpic);
		}
		return convertView;
	}

	class HolderView {
		private  TextView tv_name;
		private CircleImageView iv_headpic;

	}
}
