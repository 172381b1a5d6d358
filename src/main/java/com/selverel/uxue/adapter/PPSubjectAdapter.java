/*
 * Backs a list of subjects in which each row shows a name and a round icon, and one row can be
 * marked as selected. Callers fill mItemList with AddListInfos, empty it with RemoveAll and record
 * the chosen row with setSeclection. getView reads that shared clickTemp on every call to decide
 * each row's colours. Nothing here calls notifyDataSetChanged, so the caller must ask for a redraw
 * after changing the items or the selection.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.SubjecttNode;
import com.selverel.uxue.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class PPSubjectAdapter extends BaseAdapter {
	/**
	 * Public and a LinkedList, so getItem reaches a position by walking the nodes; positions here
	 * are the same numbers used by clickTemp.
	 */
	public List<SubjecttNode> mItemList = new LinkedList<SubjecttNode>();
	public Activity getActivity() {
		return null;
		
	}
	/**
	 * -1 means no row is selected: positions start at 0, so no row matches until setSeclection
	 * stores a real index.
	 */
	public int clickTemp = -1;  

    //标识选择的Item    
    public void setSeclection(int position) {  
        // Only stores the index; the highlight appears on the next getView pass, for example after
        // the caller invokes notifyDataSetChanged.
        clickTemp = position;  
    } 
	public void AddListInfos(List<SubjecttNode> listNodes) {
		// Appends after the current items, so passing the same list twice shows every subject
		// twice; call RemoveAll first to replace the contents.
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
	public SubjecttNode getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		HolderView holderView = null;
		// 每次都重新创建条目视图，不复用convertView
		if (true) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_choosesubjectpp, null);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.rl_buju = (RelativeLayout) convertView.findViewById(R.id.rl_buju);
			holderView.iv_headpic = (CircleImageView) convertView.findViewById(R.id.iv_headpic);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		final SubjecttNode item = getItem(position);

		holderView.tv_name.setText(item.getName());
		// Both branches set the text colour and the background, so a row's look depends only on
		// whether its position equals clickTemp.
		if(clickTemp==position){

			holderView.tv_name.setTextColor(Color.parseColor("#06c297"));
			holderView.rl_buju.setBackgroundResource(R.drawable.chooseclassselected);
		}else{
			holderView.tv_name.setTextColor(Color.parseColor("#ffffff"));
			holderView.rl_buju.setBackgroundColor(Color.parseColor("#00000000"));
		}
		// Exact-match lookup of nine subject names to their icons; any other name, including null,
		// falls through to the generic iv_allchoose image.
		if ("数学".equals(item.getName())) {
			holderView.iv_headpic.setImageResource(R.drawable.mathematics);
		}else if ("英语".equals(item.getName())) {
			holderView.iv_headpic.setImageResource(R.drawable.english);
		}else if ("语文".equals(item.getName())) {
			holderView.iv_headpic.setImageResource(R.drawable.language);
		}else if ("物理".equals(item.getName())) {
			holderView.iv_headpic.setImageResource(R.drawable.physics);
		}else if ("化学".equals(item.getName())) {
			holderView.iv_headpic.setImageResource(R.drawable.bigchemistry);
		}else if ("生物".equals(item.getName())) {
			holderView.iv_headpic.setImageResource(R.drawable.biology);
		}else if ("历史".equals(item.getName())) {
			holderView.iv_headpic.setImageResource(R.drawable.history);
		}else if ("政治".equals(item.getName())) {
			holderView.iv_headpic.setImageResource(R.drawable.politics);
		}else if ("地理".equals(item.getName())) {
			holderView.iv_headpic.setImageResource(R.drawable.geography);
		}else{
			holderView.iv_headpic.setImageResource(R.drawable.iv_allchoose);
		}
		return convertView;

	}

	/**
	 * Holds the three child views found right after inflation and is stored as the row's tag.
	 */
	class HolderView {
		private TextView tv_name;
		private CircleImageView iv_headpic;
		private RelativeLayout rl_buju;
		
	}

}
