/*
 * Binds grade nodes to one-text rows and opens TreeLevelActivity with the tapped grade. The
 * subject and version codes given to the constructor are added to the launch bundle for every user
 * type except 2. Nothing happens when no logged-in user node is present.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.activity.task.ChooseGradeActivity;
import com.selverel.uxue.activity.task.TreeLevelActivity;
import com.selverel.uxue.node.GradeNode;
import com.selverel.uxue.node.LogionUserNode;

import java.util.LinkedList;
import java.util.List;

public class ChooseGradeAdapter extends BaseAdapter{
	public List<GradeNode> mItemList = new LinkedList<>();
	ChooseGradeActivity mActivity;
	/**
	 * Subject and version codes fixed at construction and forwarded unchanged on each tap.
	 */
	String msubcode,mvercode;
	public ChooseGradeAdapter(ChooseGradeActivity activity,String subcode,String vercode) {
		mActivity = activity;
		msubcode=subcode;
		mvercode=vercode;
	}

	public Activity getActivity() {
		return null;
	}
	public void AddListInfos(List<GradeNode> listNodes) {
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
	public GradeNode getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choosegrade, null);
			holderView.tv_gradename = (TextView) convertView.findViewById(R.id.tv_gradename);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final GradeNode item = getItem(position);
		holderView.tv_gradename.setText(item.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user node is read at tap time, not at bind time, so it reflects the current
				// session state on each tap.
				LogionUserNode node = UXueApplication.getInstance().getUserNode();
				if(node!=null){
					int type = node.userType;
					// Type 2 gets only the grade node; any other type also gets subcode and
					// vercode, which are null if the constructor received null.
					if(type==2){
						Intent intent = new Intent(parent.getContext(), TreeLevelActivity.class);
						Bundle bundle = new Bundle();
						// The grade node goes in as a Serializable, so GradeNode must implement
						// Serializable for this call to compile.
						bundle.putSerializable("gradenode", getItem(position));
						intent.putExtras(bundle);
						parent.getContext().startActivity(intent);
					}else {
						Intent intent = new Intent(parent.getContext(), TreeLevelActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("gradenode", getItem(position));
						bundle.putString("subcode", msubcode);
						bundle.putString("vercode", mvercode);
						intent.putExtras(bundle);
						parent.getContext().startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}
	class HolderView {
		private TextView tv_gradename;
	}
}
