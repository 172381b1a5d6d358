/*
 * Shows a list of CodeNode names as selectable text rows. The showVid value passed to the
 * constructor picks which text view in item_string is used. Each node's isIfChick flag chooses
 * between two backgrounds and two text colors when those were supplied.
 */
package com.selverel.uxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.CodeNode;

import java.util.List;

public class CodeAdapter extends BaseAdapter {
	/**
	 * setmData stores the caller's own list, so RemoveAll also empties the list the caller holds.
	 */
	private List<CodeNode> mData;
	private Context mContext;
	private int resid1;
	private int resid2;
	private int color1;
	private int color2;
	private int showVid;

	public void setmData(List<CodeNode> mData) {
		this.mData = mData;
	}

	public void RemoveAll() {
		this.mData.clear();
	}

	public CodeAdapter(List<CodeNode> mData, Context mContext,int showVid, int resid1, int resid2,
			int color1, int color2) {

		this.mContext = mContext;
		this.mData = mData;
		this.resid1 = resid1;
		this.resid2 = resid2;
		this.color1 = color1;
		this.color2 = color2;
		this.showVid=showVid;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CodeNode getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A holder is built on every call but is thrown away when a recycled view brings its own
		// holder from the tag.
		HolderView holderView = new HolderView();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_string, parent, false);
			// Values 0 and 1 both use tv_str1; value 2 uses tv_str2 and also shows the top and
			// bottom color bars.
			switch (showVid) {
			case 0:
				holderView.textView = (TextView) convertView
						.findViewById(R.id.tv_str1);
				break;
			case 1:
				holderView.textView = (TextView) convertView
						.findViewById(R.id.tv_str1);
				break;
			case 2:
				if(showVid==2){
					convertView.findViewById(R.id.topcolor).setVisibility(View.VISIBLE);
				}
				convertView.findViewById(R.id.bottomcolor).setVisibility(View.VISIBLE);
				holderView.textView = (TextView) convertView
						.findViewById(R.id.tv_str2);
				break;
			default:
				break;
			}
			holderView.textView.setVisibility(View.VISIBLE);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		CodeNode node = getItem(position);
		holderView.textView.setText(node.getName());

		// Zero marks an unused resource, since Android resource ids are never 0. A checked node
		// gets resid1, and any other node gets resid2.
		if (resid1 != 0 && resid2 != 0) {
			holderView.textView.setBackgroundResource(getItem(position)
					.isIfChick() ? resid1 : resid2);
		}

		// Zero disables coloring, so fully transparent black (0) cannot serve as either color. A
		// checked node gets color1, and any other node gets color2.
		if (color1 != 0 && color2 != 0) {
			holderView.textView.setTextColor(getItem(position).isIfChick() ? color1
					: color2);
		}

		return convertView;
	}

	static class HolderView {

		TextView textView;

	}
}
