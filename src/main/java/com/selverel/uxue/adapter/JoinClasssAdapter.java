/*
 * Lists SchoolClass entries for JoinClasssActivity, each with its class name, a fixed class icon
 * and the head teacher's name or a placeholder. A row tap chooses how to join from the node. A
 * class already joined shows a toast. Join type 1 calls the activity's Jointheclass directly with
 * an empty third argument. Type 2 hands the class to the activity's dialog. Type 3 shows a refusal
 * toast. Data arrives through AddListInfos and RemoveAll, and neither redraws, so that is left to
 * the caller.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.classes.JoinClasssActivity;
import com.selverel.uxue.node.SchoolClass;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

/**
 * 说明：选择班级
 */
public class JoinClasssAdapter extends BaseAdapter {

    private List<SchoolClass> mItemList = new LinkedList<SchoolClass>();

    public Activity getActivity() {
        return null;
    }

    JoinClasssActivity mActicity;

    public JoinClasssAdapter(JoinClasssActivity context) {
        mActicity=context;
    }

    public void AddListInfos(List<SchoolClass> listNodes) {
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
    public SchoolClass getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        HolderView holderView = null;
        // A null convertView means a new row: the row is inflated and its child views are cached
        // in a holder set as the tag. A recycled row reuses that holder.
        if (null == convertView) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_joinclass, null);
            holderView.tv_classname = (TextView) convertView.findViewById(R.id.tv_classname);
            holderView.tv_classpeople = (TextView) convertView.findViewById(R.id.tv_classpeople);
            holderView.iv_classheadpic = (CircleImageView) convertView.findViewById(R.id.iv_classheadpic);
            holderView.tv_studentnumber = (TextView) convertView.findViewById(R.id.tv_studentnumber);
            // 放入Tag中
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Fetched here so the click listener below captures the node for this position. A recycled
        // row gets a new listener on each bind.
        final SchoolClass item = mItemList.get(position);

        holderView.tv_classname.setText(item.getClass_name());
        holderView.iv_classheadpic.setImageResource(R.drawable.classclassschool);
        // equals is called on the returned name, so getMaster_uname must not return null. An empty
        // name shows the 暂无 placeholder.
        if (item.getMaster_uname().equals("")) {
            holderView.tv_classpeople.setText("班主任:  "+"暂无");
        }else{
            holderView.tv_classpeople.setText("班主任:  "+item.getMaster_uname());
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // has_my_join is checked first, so a class already joined gets the toast whatever
                // its join type. A join type outside 1 to 3 does nothing on tap.
                if(item.has_my_join){
                    ToastUtil.makeText(mActicity, "不能重复加入班级");

                }else if(item.getJoin_type()==1){
                		mActicity.Jointheclass(item.class_id,item.getJoin_type(), "");
                }else if(item.getJoin_type()==2){
                    mActicity.dialog(getItem(position));
                }else if(item.getJoin_type()==3){
                    ToastUtil.makeText(mActicity, "此班级不允许加入哦");
                }
            }
        });
        return convertView;
    }

    class HolderView {
        private TextView tv_classname;
        private TextView tv_classpeople;
        private TextView tv_studentnumber;
        private CircleImageView iv_classheadpic;
    }
}
