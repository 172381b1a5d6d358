/*
 * Draws each OperationBoxNode as a card with its name, question count, assignment count and
 * formatted creation time, and wires two actions per row. Both actions start a screen from
 * OperationBoxActivity and pass the same node as a Serializable extra under the key
 * OperationBoxNode. The ll_arrangement area opens ChooseClassActivity, and the ll_post area opens
 * DistributionActivity. The list is filled through AddListInfos and emptied through RemoveAll.
 * Neither method redraws, so the activity must call notifyDataSetChanged after changing the data.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.classes.ChooseClassActivity;
import com.selverel.uxue.activity.task.DistributionActivity;
import com.selverel.uxue.activity.task.OperationBoxActivity;
import com.selverel.uxue.node.OperationBoxNode;
import com.selverel.uxue.util.DateUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 说明：作业箱adapter
 */
public class OperationBoxAdapter extends BaseAdapter {

    /**
     * Positions passed to getView and captured by the click handlers index straight into this
     * list.
     */
    private List<OperationBoxNode> mItemList = new LinkedList<OperationBoxNode>();

    public Activity getActivity() {
        return null;
    }

    OperationBoxActivity mActicity;

    public OperationBoxAdapter(OperationBoxActivity context) {
        mActicity=context;
    }

    public void AddListInfos(List<OperationBoxNode> listNodes) {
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
    public OperationBoxNode getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // A null convertView means a new row: it is inflated and its child views are cached in a
        // holder stored as the tag. Otherwise the cached holder is read back, and the fields and
        // listeners are overwritten for the new position.
        if (null == convertView) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_operationbox, null);
            holderView.tv_taskamount = (TextView) convertView.findViewById(R.id.tv_taskamount);
            holderView.tv_arrangementnumber = (TextView) convertView.findViewById(R.id.tv_arrangementnumber);
            holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holderView.tv_creattime = (TextView) convertView.findViewById(R.id.tv_creattime);
            holderView.ll_arrangement = (LinearLayout) convertView.findViewById(R.id.ll_arrangement);
            holderView.ll_post = (LinearLayout) convertView.findViewById(R.id.ll_post);
            // 放入Tag中
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        OperationBoxNode item = getItem(position);
        // DateUtil.formatDateDN1 turns the node's create_time into the text shown after the label.
        holderView.tv_creattime.setText("创建时间:  "+DateUtil.formatDateDN1(item.getCreate_time()));

        holderView.tv_taskamount.setText("题量: "+item.getQuestion_count());
        // Concatenating with an empty string turns the count into text. Passing an int straight to
        // setText would instead be taken as a string resource id.
        holderView.tv_arrangementnumber.setText(item.getAssign_count()+"");
        holderView.tv_name.setText(item.getWork_name());
        holderView.ll_arrangement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActicity,ChooseClassActivity.class);
                Bundle bundle=new Bundle();
                // The node is looked up at tap time from the captured position, not taken from the
                // value bound above.
                bundle.putSerializable("OperationBoxNode",getItem(position));
                intent.putExtras(bundle);
                mActicity.startActivity(intent);
            }
        });
        holderView.ll_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActicity,DistributionActivity.class);
                Bundle bundle=new Bundle();
                // Carries the same node and extra key as the arrangement action, so both screens
                // read it the same way.
                bundle.putSerializable("OperationBoxNode",getItem(position));
                intent.putExtras(bundle);
                mActicity.startActivity(intent);
            }
        });

        return convertView;
    }

    class HolderView {
        private TextView tv_taskamount;
        private TextView tv_arrangementnumber;
        private TextView tv_name;
        private TextView tv_creattime;
        private LinearLayout ll_arrangement;
        private LinearLayout ll_post;
    }
}
