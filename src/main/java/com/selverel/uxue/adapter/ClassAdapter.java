/*
 * Supplies the rows of a class list view. Callers fill the backing list with AddListInfos and
 * empty it with RemoveAll. getView then turns each ClassNode into a row showing its name, creation
 * date and head teacher, reusing row views through a HolderView kept in the view's tag. Tapping a
 * row opens ClassDetailsActivity with the total class count and that row's node.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.classes.ClassDetailsActivity;
import com.selverel.uxue.node.ClassNode;
import com.selverel.uxue.util.DateUtil;

import java.util.LinkedList;
import java.util.List;

public class ClassAdapter extends BaseAdapter {

	/**
	 * Appends keep earlier entries, including duplicates, so a reload should call RemoveAll first.
	 * Neither method calls notifyDataSetChanged, so the caller must do that before the list
	 * redraws.
	 */
	private List<ClassNode> mItemList = new LinkedList<ClassNode>();

	public Activity getActivity() {
		return null;
	}

	public void AddListInfos(List<ClassNode> listNodes) {
		this.mItemList.addAll(listNodes);
	}

	public void RemoveAll() {
		this.mItemList.clear();
	}

	public int getCount() {
		return this.mItemList.size();
	}

	/**
	 * 获取数据节点
	 */
	public ClassNode getItem(int position) {
		// The position must lie in 0..getCount()-1, or the LinkedList throws
		// IndexOutOfBoundsException; each lookup walks the list from one end.
		return this.mItemList.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it does not follow a node once the list is reloaded.
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {

		final HolderView holderView;

		// A new row is inflated only when no recycled view is offered; otherwise the holder cached
		// in the tag skips the findViewById lookups.
		if (convertView == null) {
			holderView = new HolderView();

			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_class, null);

			holderView.tv_classname = (TextView) convertView.findViewById(R.id.tv_classname);
			holderView.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
			holderView.tv_classpeople = (TextView) convertView.findViewById(R.id.tv_classpeople);
			holderView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		final ClassNode item = getItem(position);

		// An empty master name means the class has no head teacher; any other name adds the
		// "(班主任)" suffix to the title. A null name would throw a NullPointerException here.
		if(item.getMaster_uname().equals("")){
			holderView.tv_classname.setText(item.getClass_name());
		}else{
			holderView.tv_classname.setText(item.getClass_name() + " (班主任)");
		}
		
		holderView.iv_pic.setImageResource(R.drawable.classclassschool);
		
		holderView.tv_createtime.setText("创建时间:  "
				+ DateUtil.formatDateDN1(item.getCreate_time()));
		
		if(item.getMaster_uname().equals("")){
			holderView.tv_classpeople.setText("班主任:  暂无");
		}else{
			holderView.tv_classpeople.setText("班主任:  "+item.getMaster_uname());
		}

		// The listener is replaced on every bind, so a recycled row opens the node at its current
		// position, and getCount is read at tap time.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(),
						ClassDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("classsum", getCount());
				bundle.putSerializable("classnode", getItem(position));
				intent.putExtras(bundle);
				parent.getContext().startActivity(intent);
			}
		});

		return convertView;
	}

	class HolderView {
		private TextView tv_classname;
		private TextView tv_createtime;
		private TextView tv_classpeople;
		private ImageView iv_pic;
	}

}
