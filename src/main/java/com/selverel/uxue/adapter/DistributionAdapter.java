/*
 * Lists DistributionNode rows in a BaseAdapter whose list AddListInfos only ever appends to.
 * getView inflates adapter_distribuion only when no recycled row is given and keeps its three
 * views in a HolderView tag. Each bind then sets the colour, the name and the rate.
 */
package com.selverel.uxue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.DistributionNode;
import com.selverel.uxue.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

/**
 * Rows of the score distribution: the slice colour, the name and the rate in percent, the same
 * values the chart shows for a selected slice.
 */
public class DistributionAdapter extends BaseAdapter {
	/**
	 * A LinkedList, so get(position) walks from an end on each bind.
	 */
	private List<DistributionNode> mItemList = new LinkedList<DistributionNode>();

	/** 构造方法 */
	public DistributionAdapter() {

	}

	/** 为列表添加新内容 */
	public void AddListInfos(List<DistributionNode> listNodes) {
		// Appends; the caller notifies the view.
		mItemList.addAll(listNodes);
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public DistributionNode getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow the row order and not the node.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holderView;
		// Inflate and look up views only for a new row; a recycled row reuses its holder.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_distribuion, null);
			holderView.iv_color = (CircleImageView) convertView
					.findViewById(R.id.iv_color);

			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);

			holderView.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);

			// The holder rides on the view so later binds skip findViewById.
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		DistributionNode node = getItem(position);
		// Colour set as the background of the image view.
		holderView.iv_color.setBackgroundColor(node.getColorrgb());
		holderView.tv_name.setText(node.getKm_name());
		// The rate followed by a percent sign, for example 35 shows as 35%.
		holderView.tv_number.setText(node.getSpread_rate() + "%");
		return convertView;
	}

	class HolderView {
		private CircleImageView iv_color;
		private TextView tv_name;
		private TextView tv_number;
	}
}
