/*
 * Shows each item's name and score rate as list rows, and slides a marker view sideways in
 * proportion to the rate across the width given at construction. The fragment fills the list
 * through AddListInfos and RemoveAll and then calls notifyDataSetChanged. Users with userType 2
 * see the rate labelled as an average.
 */
package com.selverel.uxue.activity.study.frament;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.node.LogionUserNode;

import java.util.LinkedList;
import java.util.List;

public class FramentAdapter extends BaseAdapter
{

	public List<AchieKnowNode> mList = new LinkedList<AchieKnowNode>();
	/**
	 * Width in pixels that maps a rate of 100 to the far edge of the row.
	 */
	int mwidthReal = 0;
	Context mParent;

	public FramentAdapter(Context mContext, int widthReal)
	{
		mParent = mContext;
		mwidthReal = widthReal;
	}

	public List<AchieKnowNode> getDatas()
	{
		return mList;
	}

	public void setmList(List<AchieKnowNode> mList)
	{
		this.mList = mList;
	}

	public void AddListInfos(List<AchieKnowNode> listNodes)
	{
		mList.addAll(listNodes);
	}

	@Override
	public int getCount()
	{
		// A null or empty list both count as 0 rows.
		return (mList != null && mList.size() > 0 ? mList.size() : 0);
	}

	@Override
	public AchieKnowNode getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void RemoveAll()
	{
		mList.clear();
	}

	public void refush()
	{
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		HolderView holderView = null;
		// 每次都重新创建item视图，不复用convertView
		if (true)
		{
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frament, null);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			holderView.tv_studaypostion = convertView.findViewById(R.id.tv_studaypostion);
			convertView.setTag(holderView);
		}
		else
		{
			holderView = (HolderView) convertView.getTag();
		}

		// Expects a logged-in user below, because userType is read from the node without a null
		// check.
		AchieKnowNode mBean = getItem(position);

		holderView.tv_name.setText(mBean.getO_name());
		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();

		// A negative rate is shown as 0%, and the marker keeps the position set by the layout.
		if (mBean.getScord_rate() < 0)
		{
			if(muserNode.userType==2){
				holderView.tv_value.setText("平均得分率0%");
			}else{
				holderView.tv_value.setText("得分率0%");
			}
		}
		else
		{
			// Multiplies before dividing; for example, a rate of 40 at a width of 1080 places the
			// marker at 432 pixels.
			holderView.tv_studaypostion.setX(mBean.getScord_rate() * mwidthReal / 100);
			if(muserNode.userType==2){
				holderView.tv_value.setText("平均得分率" + mBean.getScord_rate() + "%");
			}else{
				holderView.tv_value.setText("得分率" + mBean.getScord_rate() + "%");
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's views, attached to the row as its tag.
	 */
	class HolderView
	{
		private TextView tv_name;
		private TextView tv_value;
		private View tv_studaypostion;
	}
}
