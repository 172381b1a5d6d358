package com.selverel.uxue.adapter;

import android.content.Context;
import android.graphics.Color;

import com.selverel.uxue.R;
import com.selverel.uxue.node.ChooseDataNode;

import java.util.LinkedList;

/**
 * Filter-grid cells over ChooseDataNode: a SimpleStringAdapter whose checked item (ifChick true)
 * gets the green cell and white text, the others the grey cell and dark text.
 */
public class StringAdapter extends SimpleStringAdapter {

	public StringAdapter(LinkedList<ChooseDataNode> data, Context context) {
		super(data, context, 1, R.drawable.login_shape_green,
				R.drawable.login_shape_grey, Color.parseColor("#ffffff"),
				Color.parseColor("#535353"));
	}

	/** 刷新列表 */
	public void notifyChanged() {
		notifyDataSetChanged();
	}
}
