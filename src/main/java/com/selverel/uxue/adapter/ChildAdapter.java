/*
 * Lists a user's linked children, with each row showing avatar, user name, gender, an unlink
 * button and a reset-password button. The list passed to the constructor is held by reference, so
 * additions through add and removals after a successful unlink change the caller's list too.
 * Unlinking first asks for confirmation in a dialog, then sends a DELETE request and drops
 * matching entries on result 0. Resetting a password sends a PUT request and only reports success.
 * When only one child remains, the unlink button is greyed out and made unclickable.
 */
package com.selverel.uxue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.node.ChildNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildAdapter extends BaseAdapter {
	Context mContext;
	List<ChildNode> mData;
	public ChildAdapter(List<ChildNode> mData, Context mContext) {
		this.mContext = mContext;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, while getItem and getView still index mData directly.
		return mData == null ? 0 : mData.size();
	}

	public void add(ChildNode childNode) {
		if (mData != null) {
			mData.add(childNode);
			notifyChanged();
		}
	}
	@Override
	public ChildNode getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void notifyChanged() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = new HolderView();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mychild, parent,
					false);
			holderView.iv1 = (CircleImageView) convertView.findViewById(R.id.iv1);
			holderView.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holderView.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holderView.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holderView.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			// The unlink button's original background is saved once per inflated row so it can be
			// restored after the single-child grey state.
			holderView.tv3Background = holderView.tv3.getBackground();
			convertView.setTag(holderView);
		} else {
			holderView=(HolderView) convertView.getTag();
		}
		if (Utility.isShowString(mData.get(position).getHead_file())) {
			AsyncImageLoader.getInstance().displayHeadpicImage(
					Constants.getFileURL(mData.get(position).getHead_file()),
					holderView.iv1);
		} else {
			AsyncImageLoader.getInstance().displayHeadpicImage("", holderView.iv1);
		}
		holderView.tv1.setText(mData.get(position).getUser_name());
		// Gender codes: "1" shows female, "0" shows male, and anything else, null included, shows
		// a placeholder; calling equals on the literal keeps a null gender from throwing.
		if("1".equals(mData.get(position).getGender())){
			holderView.tv2.setText("性别: 女");
		}else if("0".equals(mData.get(position).getGender())){
			holderView.tv2.setText("性别: 男");
		}else{
			holderView.tv2.setText("性别: 暂无");
		}
		// With exactly one child, unlinking is disabled; a listener left from an earlier bind is
		// not removed, only clickability is turned off.
		if(mData.size()==1){
			holderView.tv3.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a1a1a1")));
			holderView.tv3.setFocusable(false);
			holderView.tv3.setClickable(false);
		}else{
			// With two or more children, the saved background and clickability come back, and the
			// new listener uses this row's position.
			holderView.tv3.setBackgroundDrawable(holderView.tv3Background);
			holderView.tv3.setFocusable(true);
			holderView.tv3.setClickable(true);
			holderView.tv3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog(mData.get(position),position);
				}
			});
		}
		holderView.tv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重置密码
				Map<String, Object> params = new HashMap<>();
				// The student id goes both into the request body and into the URL built by
				// Constants.
				params.put("student_id",  mData.get(position).getUser_id());
				HttpManager.getInstance().requestPut(Constants.putstudentspwsURL(mData.get(position).getUser_id()), params, "正在提交...",
						new HttpCallBack() {
							@Override
							public void onRequestFailed() {
								ToastUtil.makeText(mContext, "请求失败");
							}

							@Override
							public void onRequestEnd(String buf) {
								if (buf != null) {
									try {
										JSONObject obj = new JSONObject(buf);
										int result = obj.optInt("result");
										// Only result 0 gives feedback; other results and JSON
										// errors leave the user without a message.
										if (result == 0) {
											ToastUtil.makeText(mContext, "重置成功,重置密码为123456");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}, mContext);
			}
		});
		return convertView;
	}
	 static class HolderView {
		 CircleImageView iv1;
		 TextView tv1;
		 TextView tv2;
		 TextView tv3;
		 TextView tv4;
		 /**
		  * Captured at inflation; the holder travels with the recycled view as its tag.
		  */
		 Drawable tv3Background;
	}
	/**
	 * Builds the confirm dialog from the exit dialog layout, relabelling its text and buttons for
	 * unlinking.
	 */
	public void dialog(final ChildNode childNode,final int position) {
        final CustomDialog dialog = new CustomDialog(mContext, R.style.cDialog);
        dialog.setContentView(R.layout.dialog_exit);
        Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);
        Button bt_exit_cancel = (Button) dialog.findViewById(R.id.bt_exit_cancel);
        TextView textView=(TextView) dialog.findViewById(R.id.tv_exit_dialogcontent);
        textView.setText("您确定要取消关联？");
        bt_exit_determine.setText("确认");
        bt_exit_cancel.setText("取消");
        bt_exit_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent, so the outcome shows only as a
                // list change or a failure toast.
                dialog.dismiss();
    			// 取消关联
    			Map<String, Object> params = new HashMap<>();
    			params.put("student_id",  childNode.getUser_id());
    			HttpManager.getInstance().requestDetele(Constants.deleteCancelAssociationURL(mData.get(position).getUser_id()), params, "",
    					new HttpCallBack() {
    						@Override
    						public void onRequestFailed() {
    							ToastUtil.makeText(mContext, "请求失败");
    						}

    						@Override
    						public void onRequestEnd(String buf) {
    							if (buf != null) {
    								try {
    									JSONObject obj = new JSONObject(buf);
    									int result = obj.optInt("result");
    									if (result == 0) {
    										// Removes entries whose user id matches the confirmed
    										// child, then redraws; on that redraw the
    										// button-disable check rereads the new size.
    										for(int i=0;i<mData.size();i++){
    											if(childNode.getUser_id()==mData.get(i).getUser_id()){
    												mData.remove(i);
    											}
    										}
    										notifyDataSetChanged();
    									}
    								} catch (JSONException e) {
    									e.printStackTrace();
    								}
    							}
    						}
    					});
            }
        });
        bt_exit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
