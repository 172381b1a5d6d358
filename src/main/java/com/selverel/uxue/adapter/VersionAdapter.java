/*
 * Shows ChooseDataNode entries as single-text rows from R.layout.item_string, with each row's text
 * set to the node's data_name. showVid chooses which TextView is used: 0 and 1 use tv_str1, and 2
 * uses tv_str2 and shows the top and bottom colour views. When both background resources or both
 * text colours are non-zero, the node's isIfChick flag picks the first value over the second.
 */
package com.selverel.uxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.ChooseDataNode;

import java.util.LinkedList;

public class VersionAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so RemoveAll empties the caller's list too, and later
     * changes to that list show up after a refresh.
     */
    private LinkedList<ChooseDataNode> mData;
    private Context mContext;
    /**
     * The background resources apply only when both are non-zero; resid1 is used for checked nodes
     * and resid2 for the rest.
     */
    private int resid1=0;
    private int resid2=0;
    /**
     * These are colour values passed straight to setTextColor, not resource ids; 0 in either one
     * turns the switching off.
     */
    private int color1=0;
    private int color2=0;
    /**
     * Must be 0, 1 or 2: any other value leaves textView unset, and the setVisibility call that
     * follows throws NullPointerException.
     */
    private int showVid = 0;
    public VersionAdapter(LinkedList<ChooseDataNode> mData,Context mContext)
    {
        this.mContext=mContext;
        this.mData=mData;
    }

    /**
     * Swaps the backing list reference only; the caller refreshes the view.
     */
    public void setmData(LinkedList<ChooseDataNode> mData) {
        this.mData = mData;
    }

    public VersionAdapter(LinkedList<ChooseDataNode> mData, Context mContext,
                          int showVid,int resid1,int resid2,int color1,int color2) {
        this.mContext = mContext;
        this.mData = mData;
        this.resid1 = resid1;
        this.resid2 = resid2;
        this.color1 = color1;
        this.color2 = color2;
        this.showVid = showVid;

    }

    public void RemoveAll() {
        mData.clear();
    }

    public VersionAdapter(LinkedList<ChooseDataNode> mData, Context mContext,
            int showVid) {
        this.mContext = mContext;
        this.mData = mData;
        this.showVid = showVid;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public ChooseDataNode getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh holder is created on each call, but on reuse it is replaced by the one stored in
        // the tag.
        HolderView holderView = new HolderView();
        if (convertView==null)
        {
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row.
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_string, parent,false);

            // showVid is fixed for the adapter, so a recycled row always already has the right
            // TextView in its holder.
            switch (showVid) {
            case 0: {
                    holderView.textView = (TextView) convertView.findViewById(R.id.tv_str1);
                    break;
                }
            case 1: {
                    holderView.textView = (TextView) convertView.findViewById(R.id.tv_str1);
                    break;
                }
            case 2: {
                    if(showVid==2){
                        convertView.findViewById(R.id.topcolor).setVisibility(View.VISIBLE);
                    }
                    convertView.findViewById(R.id.bottomcolor).setVisibility(View.VISIBLE);
                    holderView.textView = (TextView) convertView.findViewById(R.id.tv_str2);
                    break;
                }
            }
            holderView.textView.setVisibility(View.VISIBLE);

            convertView.setTag(holderView);
        }else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.textView.setText(getItem(position).getData_name());
        // For example, with resid1 set and resid2 = 0, no background is applied at all, and a
        // recycled row keeps its old background.
        if(resid1!=0&&resid2!=0){
            holderView.textView.setBackgroundResource(getItem(position).isIfChick()?resid1:resid2);
        }
        if(color1!=0&&color2!=0){
            holderView.textView.setTextColor(getItem(position).isIfChick()?color1:color2);
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class HolderView {
        TextView textView;
    }

}
