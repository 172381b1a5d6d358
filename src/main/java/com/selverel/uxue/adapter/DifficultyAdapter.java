/*
 * Single-choice list of TypeNode names. setList installs a copy of the data and moves the
 * highlight to the first row, and setSelectedPosition moves the highlight elsewhere. getView gives
 * the highlighted row a coloured label, a visible marker image and a grey background, and gives
 * every other row the plain style. Rows are recycled through a ViewHolder that stores itself as
 * its view's tag.
 */
package com.selverel.uxue.adapter;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;

public class DifficultyAdapter extends BaseAdapter {
	
	/**
	 * Null until setList receives a non-null list. While it is null, getCount reports 0.
	 */
	private ArrayList<TypeNode> mList;
	/**
	 * -1 means no row is highlighted. setList sets it to 0 even when the new list is empty.
	 */
	private int selectedPosition = -1;
	private Context context;
	
	public DifficultyAdapter(Context context){
		this.context = context;
	}
	
	public void setList(ArrayList<TypeNode> list){
		if(list!=null){
			// Shallow clone: later changes to the caller's list do not change the rows, but the
			// TypeNode objects are shared.
			this.mList = (ArrayList<TypeNode>) list.clone();
			selectedPosition = 0;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * selectedPosition is left unchanged here. A later setList resets it to 0.
	 */
	public void clearList(){
		if(mList!=null){
			mList.clear();
		}
		notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int position) {  
        this.selectedPosition = position;  
        notifyDataSetChanged();  
    }
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public TypeNode getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		TypeNode item = getItem(position);
		if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item1, null);
            holder = new ViewHolder(convertView);
        }
		// This read works for both new and recycled views, because the ViewHolder constructor has
		// already set itself as the view's tag.
		holder = (ViewHolder) convertView.getTag();
		if (selectedPosition == position) {
			holder.text1.setTextColor(Color.parseColor("#06c297"));
			holder.imageview.setVisibility(View.VISIBLE);
			holder.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		} else {
			holder.text1.setTextColor(Color.parseColor("#969696"));
			holder.imageview.setVisibility(View.GONE);
			holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		holder.text1.setText(item.getName());
		return convertView;
	}
	
	class ViewHolder{
		TextView text1;
		ImageView imageview;
		public RelativeLayout layout;
		public ViewHolder(View view){
			text1 = (TextView) view.findViewById(R.id.tv_name);
			imageview = (ImageView) view.findViewById(R.id.imageview);
			layout = (RelativeLayout) view.findViewById(R.id.layout);
			view.setTag(this);
		}
	}

}
