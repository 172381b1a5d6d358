/*
 * Binds class nodes to rows with a class name and a checkbox, storing each row's selection in the
 * node's isFalg flag. Each toggle writes that flag and calls ChooseClassActivity.ischickall so the
 * activity recounts. Items come in through AddListInfos and are cleared by RemoveAll, and neither
 * refreshes the list.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.classes.ChooseClassActivity;
import com.selverel.uxue.node.ClassNode;

import java.util.LinkedList;
import java.util.List;

public class ChooseClassAdapter extends BaseAdapter{
	public List<ClassNode> mItemList = new LinkedList<>();
	ChooseClassActivity mActivity;
	public ChooseClassAdapter(ChooseClassActivity activity) {
		mActivity = activity;
	}

	public Activity getActivity() {
		return null;
	}
	public void AddListInfos(List<ClassNode> listNodes) {
		mItemList.addAll(listNodes);
	}
	public void RemoveAll(){
		mItemList.clear();
	}
	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public ClassNode getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			// Null root on inflate, so the row layout's own root layout parameters are not
			// applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chooseclass, null);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.iv_choosesure = (CheckBox) convertView.findViewById(R.id.iv_choosesure);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
			// The node and holder are captured as finals for the listeners below, which are
			// replaced on every bind to follow the current position.
			final ClassNode item = getItem(position);
			final HolderView selholder=holderView;
			// The checkbox is set from the node on every bind, so a recycled row never shows
			// another class's tick.
			holderView.iv_choosesure.setChecked(item.isFalg());
			// Any master name other than an empty string, null included, adds the head-teacher
			// suffix; for example, class A with a master named X reads A(班主任).
			if(!"".equals(item.getMaster_uname())){
				holderView.tv_name.setText(item.getClass_name()+"(班主任)");
			}else{
				holderView.tv_name.setText(item.getClass_name());
			}
			// Both the checkbox and the whole row toggle the same state; the checkbox has already
			// toggled itself when its listener runs, so that listener tests the state before the tap.
			holderView.iv_choosesure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!selholder.iv_choosesure.isChecked()){
						selholder.iv_choosesure.setChecked(false);
						getItem(position).setFalg(false);
					}else{
						selholder.iv_choosesure.setChecked(true);
						getItem(position).setFalg(true);
					}
					mActivity.ischickall();
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(selholder.iv_choosesure.isChecked()){
						selholder.iv_choosesure.setChecked(false);
						getItem(position).setFalg(false);
					}else{
						selholder.iv_choosesure.setChecked(true);
						getItem(position).setFalg(true);
					}
					mActivity.ischickall();
				}
			});
		return convertView;
	}
	class HolderView {
		private TextView tv_name;
		private CheckBox iv_choosesure;
	}
}
