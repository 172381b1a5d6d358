/*
 * Supplies the cells of a subject grid, pairing each ChooseDataNode's data name with a large
 * subject image. Items arrive through AddListInfos and are cleared by RemoveAll. getView recycles
 * convertView when one is passed in, looks up child views only on first inflation and keeps them
 * in a HolderView stored as the view's tag. Every call rebinds both the name and the image, so a
 * recycled cell carries nothing over from its previous item.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.view.AutoBgImageView;

import java.util.LinkedList;
import java.util.List;

public class PracticeAdapter extends BaseAdapter {
	/**
	 * Read by position; being a LinkedList, getItem walks from an end of the list to reach the
	 * index.
	 */
	private List<ChooseDataNode> mItemList = new LinkedList<ChooseDataNode>();

	public Activity getActivity() {
		return null;
	}

	public void AddListInfos(List<ChooseDataNode> listNodes) {
		// Appends without clearing, so the caller pairs this with RemoveAll when replacing the
		// grid's contents.
		mItemList.addAll(listNodes);
	}

	public void RemoveAll() {
		mItemList.clear();
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public ChooseDataNode getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so ids shift when earlier items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		HolderView holderView = null;
		// A null convertView means there is nothing to recycle, so a new cell is inflated and its
		// children looked up once; otherwise the holder cached in the tag is reused.
		if (null == convertView) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_practicegridview, null);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.iv_subjectimage = (AutoBgImageView) convertView.findViewById(R.id.iv_subjectimage);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		final ChooseDataNode item = getItem(position);
		// The name is bound before the image so both always reflect the same item at this
		// position.
		holderView.tv_name.setText(item.getData_name());
		
		// Only these nine exact names set an image, and a null name is matched safely because the
		// literal comes first. Any other name clears the image so a reused view shows none.
		if("数学".equals(item.getData_name())){
			holderView.iv_subjectimage.setImageResource(R.drawable.bigmathematics);
		}else if("英语".equals(item.getData_name())){
			holderView.iv_subjectimage.setImageResource(R.drawable.bigenglish);
		}else if("语文".equals(item.getData_name())){
			holderView.iv_subjectimage.setImageResource(R.drawable.biglanguage);
		}else if("物理".equals(item.getData_name())){
			holderView.iv_subjectimage.setImageResource(R.drawable.bigphysics);
		}else if("化学".equals(item.getData_name())){
			holderView.iv_subjectimage.setImageResource(R.drawable.bigchemistry);
		}else if("生物".equals(item.getData_name())){
			holderView.iv_subjectimage.setImageResource(R.drawable.bigbiology);
		}else if("历史".equals(item.getData_name())){
			holderView.iv_subjectimage.setImageResource(R.drawable.bighistory);
		}else if("政治".equals(item.getData_name())){
			holderView.iv_subjectimage.setImageResource(R.drawable.bigpolitics);
		}else if("地理".equals(item.getData_name())){
			holderView.iv_subjectimage.setImageResource(R.drawable.biggeography);
		}else{
			holderView.iv_subjectimage.setImageResource(0);
		}
		return convertView;

	}

	/**
	 * Caches the name label and image view so recycled cells skip findViewById.
	 */
	class HolderView {
		private TextView tv_name;
		private AutoBgImageView iv_subjectimage;

	}

}
