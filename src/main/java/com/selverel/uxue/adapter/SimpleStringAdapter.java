/*
 * Shows each ChooseDataNode's name in a single text row. An optional background and text colour
 * are picked from the node's isIfChick flag. The caller's LinkedList is used directly, so
 * RemoveAll and setmData change or swap that same list. showVid picks which text view and colour
 * bars of the item_string layout appear.
 */
package com.selverel.uxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.ChooseDataNode;

import java.util.LinkedList;

public class SimpleStringAdapter extends BaseAdapter {

	private Context mContext;
	private LinkedList<ChooseDataNode> mData;
	
	/**
	 * resid1 and color1 apply to checked nodes, and resid2 and color2 to unchecked ones. A pair is
	 * used only when both of its values are non-zero, so the two shorter constructors leave all
	 * styling off.
	 */
	private int resid1;
	private int resid2;
	private int color1;
	private int color2;
	/**
	 * Layout variant: 0 and 1 use tv_str1, and 2 uses tv_str2 with the top and bottom colour bars
	 * made visible.
	 */
	private int showVid;
	
	public SimpleStringAdapter(LinkedList<ChooseDataNode> data,Context context) 
	{
		mContext = context;
		mData = data;
	}
	
	public void setmData(LinkedList<ChooseDataNode> mData) 
	{
		this.mData = mData;
	}



	public SimpleStringAdapter(LinkedList<ChooseDataNode> data,Context context,int showVid,int resid1,int resid2,int color1,int color2) 
	{
		mContext = context;
		mData = data;
		this.resid1=resid1;
		this.resid2=resid2;
		this.color1=color1;
		this.color2=color2;
		this.showVid=showVid;
	}
	public SimpleStringAdapter(LinkedList<ChooseDataNode> data,Context context,int showVid) 
	{
		mContext = context;
		mData = data;
		this.showVid=showVid;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}
	
	public void RemoveAll() 
	{
		mData.clear();
	}
	@Override
	public ChooseDataNode getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	static class HolderView
	{
		TextView textView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		HolderView holderView = new HolderView();
		if (null == convertView)
		{
			// Inflating against the parent with attachToRoot false keeps the item's own layout
			// params without adding the row to the parent yet.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_string, parent, false);
			// The variant is applied only when a row is first inflated. The chosen text view is
			// made visible and cached in the tag for later reuse.
			switch (showVid) {
			case 0:
				holderView.textView = (TextView)convertView.findViewById(R.id.tv_str1);
				break;
			case 1:
				holderView.textView = (TextView)convertView.findViewById(R.id.tv_str1);
				break;
			case 2:
				if(showVid==2){
					convertView.findViewById(R.id.topcolor).setVisibility(View.VISIBLE);
				}
				convertView.findViewById(R.id.bottomcolor).setVisibility(View.VISIBLE);
				holderView.textView = (TextView)convertView.findViewById(R.id.tv_str2);
				break;
			default:
				break;
			}
			holderView.textView.setVisibility(View.VISIBLE);
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.textView.setText(getItem(position).getData_name());
		// For example, a checked node with both resource ids set gets the resid1 background. If
		// either id is 0, the background is never touched and a recycled row keeps its old one.
		if(resid1!=0&&resid2!=0){
			holderView.textView.setBackgroundResource(getItem(position).isIfChick()?resid1:resid2);
		}
		// Text colour follows the same rule as the background, using color1 for checked nodes and
		// color2 for unchecked ones.
		if(color1!=0&&color2!=0){
			holderView.textView.setTextColor(getItem(position).isIfChick()?color1:color2);
		}
		return convertView;
	}	
}
