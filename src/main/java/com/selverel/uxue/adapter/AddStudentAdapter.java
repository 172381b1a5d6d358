/*
 * Binds a list of student nodes to rows showing name, phone, avatar and a selection checkbox, and
 * keeps each row's checked state in the node's flag. Every toggle, from the checkbox or from the
 * row itself, writes the flag and then calls AddStudentActivity.ischickall so the activity can
 * recount the selection. Items are added with AddListInfos and cleared with RemoveAll; neither
 * notifies the list, so the caller refreshes it.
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
import com.selverel.uxue.activity.classes.AddStudentActivity;
import com.selverel.uxue.node.AddStudentNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class AddStudentAdapter extends BaseAdapter{
	/**
	 * Public and read from outside; because it is a linked list, each getItem walks the list to
	 * reach the position.
	 */
	public List<AddStudentNode> mItemList = new LinkedList<>();
	AddStudentActivity mActivity;
	public AddStudentAdapter(AddStudentActivity activity) {
		mActivity = activity;
	}

	public Activity getActivity() {
		return null;
	}
	public void AddListInfos(List<AddStudentNode> listNodes) {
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
	public AddStudentNode getItem(int position) {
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
			// Inflating with a null root means the row layout's own root layout parameters are not
			// applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_addstudent, null);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holderView.iv_headpic = (CircleImageView) convertView.findViewById(R.id.iv_headpic);
			holderView.iv_choosesure = (CheckBox) convertView.findViewById(R.id.iv_choosesure);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
			// Listeners are set anew on every bind, so a recycled row acts on the current position
			// and not on the one it was built for.
			final AddStudentNode item = getItem(position);
			final HolderView selholder=holderView;
			holderView.tv_name.setText(item.getReal_name());
			holderView.tv_phone.setText(item.getPhone());
			// Reset from the node on each bind; otherwise a recycled row would show the previous
			// item's tick.
			holderView.iv_choosesure.setChecked(item.isFlag());
			// Without a head file the loader is still called, with an empty URL, for this image
			// view.
			if (Utility.isShowString(item.getHead_file())) {
				AsyncImageLoader.getInstance().displayHeadpicImage(Constants.getFileURL(item.getHead_file()),
						holderView.iv_headpic);
			} else {
				AsyncImageLoader.getInstance().displayHeadpicImage("", holderView.iv_headpic);
			}
			// The checkbox has already toggled itself when its listener runs, so the listener keeps that
			// new state; the whole row flips both the view and the node flag.
			holderView.iv_choosesure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!selholder.iv_choosesure.isChecked()){
						selholder.iv_choosesure.setChecked(false);
						getItem(position).setFlag(false);
					}else{
						selholder.iv_choosesure.setChecked(true);
						getItem(position).setFlag(true);
					}
					mActivity.ischickall();
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(selholder.iv_choosesure.isChecked()){
						selholder.iv_choosesure.setChecked(false);
						getItem(position).setFlag(false);
					}else{
						selholder.iv_choosesure.setChecked(true);
						getItem(position).setFlag(true);
					}
					mActivity.ischickall();
				}
			});
		return convertView;
	}
	class HolderView {
		private TextView tv_name;
		private TextView tv_phone;
		private CircleImageView iv_headpic;
		private CheckBox iv_choosesure;
	}
}
