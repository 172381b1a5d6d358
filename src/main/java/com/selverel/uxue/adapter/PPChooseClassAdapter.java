/*
 * Shows ClassNode entries as a single-choice list with one highlighted row. The caller sets the
 * highlight through setSeclection or the public clickTemp field, then redraws. getView compares
 * each position with clickTemp to choose either the highlight text colour with the
 * chooseclassselected background, or white text on a transparent background. A row whose head
 * teacher name is not empty gets a suffix on its class name, and every row shows the same class
 * icon.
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
import com.selverel.uxue.node.ClassNode;
import com.selverel.uxue.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

/**
 * 说明：选择班级适配器
 */
public class PPChooseClassAdapter extends BaseAdapter {

    /**
     * Public, so callers may read or change the entries directly. AddListInfos and RemoveAll
     * neither redraw nor remove duplicates.
     */
    public List<ClassNode> mItemList = new LinkedList<ClassNode>();

    public Activity getActivity() {
        return null;
    }
    /**
     * -1 leaves every row unhighlighted, and so does any index outside the list.
     */
    public int clickTemp = -1;

    /**
     * Only stores the index. The caller must call notifyDataSetChanged so the rows repaint.
     */
    public void setSeclection(int position) {
        clickTemp = position;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        HolderView holderView = null;
        // 每次都重新创建视图
        if (true) {
            holderView = new HolderView();
            // A new row is inflated on every call, so each row starts from the layout's defaults
            // before the styling below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chooseclasspp, null);
            holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holderView.iv_headpic = (CircleImageView) convertView.findViewById(R.id.iv_headpic);
            holderView.rl_buju = (RelativeLayout) convertView.findViewById(R.id.rl_buju);
            // 放入Tag中
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        ClassNode item = getItem(position);

        // Because the literal is the receiver, a null name also takes the first branch and gets
        // the (班主任) suffix.
        if(!"".equals(item.getMaster_uname())){
            holderView.tv_name.setText(item.getClass_name()+"(班主任)");
            holderView.iv_headpic.setImageResource(R.drawable.classclassschool);
        }else{
            holderView.tv_name.setText(item.getClass_name());
            holderView.iv_headpic.setImageResource(R.drawable.classclassschool);
        }
        // Both branches set the text colour and the background, so every row ends up in exactly
        // one of the two styles.
        if (clickTemp == position) {
            holderView.tv_name.setTextColor(Color.parseColor("#06c297"));
            holderView.rl_buju.setBackgroundResource(R.drawable.chooseclassselected);

        } else {
            holderView.tv_name.setTextColor(Color.parseColor("#ffffff"));
            holderView.rl_buju.setBackgroundColor(Color.parseColor("#00000000"));
        }
        return convertView;
    }

    class HolderView {
        private TextView tv_name;
        private CircleImageView iv_headpic;
        private RelativeLayout rl_buju;
    }
}
