package com.selverel.uxue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.ClassNode;

import java.util.List;

/**
 * Filter-grid cells over ClassNode showing class_name. The class whose falg is true gets the
 * green cell and white text, the others the grey cell and dark text.
 */
public class String2Adapter extends BaseAdapter {
	private List<ClassNode> mData;
	private Context mContext;

	public String2Adapter(List<ClassNode> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
	}

	/** 刷新列表 */
	public void notifyChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ClassNode getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_string2, parent, false);
			holderView.textView = (TextView) convertView
					.findViewById(R.id.tv_str1);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		ClassNode node = getItem(position);
		holderView.textView.setText(node.getClass_name());
		// Set on every bind, so a recycled cell follows its class's checked state.
		holderView.textView.setBackgroundResource(node.isFalg() ? R.drawable.login_shape_green
				: R.drawable.login_shape_grey);
		holderView.textView.setTextColor(node.isFalg() ? Color.parseColor("#ffffff")
				: Color.parseColor("#535353"));
		return convertView;
	}

	static class HolderView {

		TextView textView;

	}
}
