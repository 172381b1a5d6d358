/*
 * Shows a selectable list of question types from a caller-supplied List<TypeNode>, marking the row
 * whose position equals clickTemp with a check image, a highlight text colour and a grey
 * background. The list is held by reference: setmList swaps it and RemoveAll clears the caller's
 * own list object. getCount treats a null list as empty. A fresh row view is inflated on every
 * getView call and drawn from the current selection.
 */
package com.selverel.uxue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.TypeNode;

import java.util.List;

public class QuestionsAdapter extends BaseAdapter {
	private List<TypeNode> mList;
	Context mParent;
	/**
	 * -1 means nothing is selected, as no row position is negative.
	 */
	public int clickTemp = -1;  
	
	//标识选择的Item    
    public void setSeclection(int position) {  
        // Only stores the index; the caller must refresh the list for the highlight to move.
        clickTemp = position;     
    }  
    
	public QuestionsAdapter(List<TypeNode> mList, Context mParent) {
		super();
		this.mList = mList;
		this.mParent = mParent;
	}
	public List<TypeNode> getmList() {
		return mList;
	}
	public void setmList(List<TypeNode> mList) {
		// Replaces the reference without notifying the list view, so the caller refreshes
		// afterwards.
		this.mList = mList;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view draws empty.
		return mList == null ? 0 : mList.size();
	}
	@Override
	public TypeNode getItem(int position) {
		return mList.get(position);
	}
	
	public void RemoveAll() {
		// Clears the same list object the caller passed in, so the caller's own copy also becomes
		// empty.
		mList.clear();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// 每次都重新创建条目视图，不复用convertView
		if (true) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_question, null);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holderView.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Both branches set visibility, text colour and background, so every row's look depends
		// only on the comparison with clickTemp.
		if(clickTemp==position){
			holderView.imageview.setVisibility(View.VISIBLE);
			holderView.tv_name.setTextColor(Color.parseColor("#06c297"));
			holderView.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		}else{
			holderView.tv_name.setTextColor(Color.parseColor("#969696"));
			holderView.layout.setBackgroundColor(Color.parseColor("#ffffff"));
			holderView.imageview.setVisibility(View.GONE);
		}
		holderView.tv_name.setText(mList.get(position).getName());
		return convertView;
	}

	/**
	 * Holds the row's label, background layout and check image for the binding code above.
	 */
	class HolderView {
		public TextView tv_name;
		public RelativeLayout layout;
		public ImageView imageview;

	}
}
