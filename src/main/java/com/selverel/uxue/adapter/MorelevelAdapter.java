package com.selverel.uxue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.task.QuestionsDataActivity;
import com.selverel.uxue.node.CharperBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chapter ("Chapter") or knowledge-point ("knowledge") tree, up to three levels. Groups are
 * the top-level nodes. The children of a group are its second-level nodes, each followed by its
 * own children (third level) while it is opened. Tapping a group with children opens or closes
 * it, tapping a second-level node with children opens or closes it, and tapping a node without
 * children shows its questions in QuestionsDataActivity.
 */
public class MorelevelAdapter extends BaseExpandableListAdapter {
	private static final int TYPE_SECOND = 0;
	private static final int TYPE_THIRD = 1;

	private Context mContext;
	private List<CharperBean> mList;
	/** "Chapter" 或 "knowledge"，作为 framentview 传给题目列表 */
	private String mType;
	/** 已展开的第二级节点 */
	private Set<CharperBean> mOpened = new HashSet<CharperBean>();

	/**
	 * An empty tree, shown until the data arrives.
	 */
	public MorelevelAdapter(Context context, String type) {
		this(context, new ArrayList<CharperBean>(), type);
	}

	public MorelevelAdapter(Context context, List<CharperBean> list, String type) {
		mContext = context;
		mList = list;
		mType = type;
	}

	/**
	 * The rows under a group: each second-level node, followed by its children when it is opened.
	 */
	private List<CharperBean> getRows(int groupPosition) {
		List<CharperBean> rows = new ArrayList<CharperBean>();
		List<CharperBean> children = mList.get(groupPosition).getChildren();
		if (children != null) {
			for (CharperBean child : children) {
				rows.add(child);
				if (mOpened.contains(child) && hasChildren(child)) {
					rows.addAll(child.getChildren());
				}
			}
		}
		return rows;
	}

	private boolean hasChildren(CharperBean node) {
		return node.getChildren() != null && node.getChildren().size() > 0;
	}

	/**
	 * Opens the questions of a node without children.
	 */
	private void showQuestions(CharperBean node) {
		Intent intent = new Intent(mContext, QuestionsDataActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("CharperBean", node);
		bundle.putString("framentview", mType);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getRows(groupPosition).size();
	}

	@Override
	public CharperBean getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public CharperBean getChild(int groupPosition, int childPosition) {
		return getRows(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// A row that is not a direct child of the group is a third-level row.
		List<CharperBean> children = mList.get(groupPosition).getChildren();
		if (children != null && children.contains(getChild(groupPosition, childPosition))) {
			return TYPE_SECOND;
		}
		return TYPE_THIRD;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_practice_chapters_group, null);
			holderView.tv_label = (TextView) convertView
					.findViewById(R.id.txt_item_practice_chapters_group_label);
			holderView.iv_edit = (ImageView) convertView
					.findViewById(R.id.img_item_practice_chapters_group_edit);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		final CharperBean node = getGroup(groupPosition);
		holderView.tv_label.setText(node.getSection_name());
		if (hasChildren(node)) {
			holderView.iv_edit.setVisibility(View.VISIBLE);
			holderView.iv_edit.setImageResource(isExpanded ? R.drawable.ic_open_chapter
					: R.drawable.ic_close_chapter);
			// The list itself opens and closes a group with children.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		} else {
			holderView.iv_edit.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showQuestions(node);
				}
			});
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		HolderView holderView;
		boolean second = getChildType(groupPosition, childPosition) == TYPE_SECOND;
		if (convertView == null) {
			holderView = new HolderView();
			if (second) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_practice_chapters_group2, null);
				holderView.iv_edit = (ImageView) convertView
						.findViewById(R.id.img_item_practice_chapters_group_edit2);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_practice_chapters_group3, null);
			}
			holderView.tv_label = (TextView) convertView
					.findViewById(R.id.txt_item_practice_chapters_group_label2);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		final CharperBean node = getChild(groupPosition, childPosition);
		holderView.tv_label.setText(node.getSection_name());
		if (second && hasChildren(node)) {
			holderView.iv_edit.setVisibility(View.VISIBLE);
			holderView.iv_edit.setImageResource(mOpened.contains(node) ? R.drawable.ic_open_chapter
					: R.drawable.ic_close_chapter);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mOpened.remove(node)) {
						mOpened.add(node);
					}
					notifyDataSetChanged();
				}
			});
		} else {
			if (second) {
				holderView.iv_edit.setVisibility(View.INVISIBLE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showQuestions(node);
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class HolderView {
		private TextView tv_label;
		private ImageView iv_edit;
	}
}
