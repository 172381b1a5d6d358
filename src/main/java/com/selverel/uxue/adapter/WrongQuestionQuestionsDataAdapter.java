/*
 * Shows a list of wrong-question entries. Each row shows an AnswerQuestionsNode's channel name,
 * difficulty name and question text rendered from HTML, plus a checkbox that mirrors the node's
 * falg flag. Callers fill mItemList through AddListInfos and empty it through RemoveAll, and
 * getView reads it by position. Ticking the checkbox, or the ll_check area around it, writes the
 * flag back into the node and calls the owning activity's ischickall. Tapping the row opens
 * TaskSubjectDetailsActivity with that node.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.task.TaskSubjectDetailsActivity;
import com.selverel.uxue.activity.wrongquestion.WrongQuestionQuestionsDataActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;

import java.util.LinkedList;
import java.util.List;

public class WrongQuestionQuestionsDataAdapter extends BaseAdapter {

	/**
	 * 列表信息
	 */
	public List<AnswerQuestionsNode> mItemList = new LinkedList<AnswerQuestionsNode>();
	/**
	 * Owning activity; its ischickall is called after every checkbox change made in a row.
	 */
	WrongQuestionQuestionsDataActivity mActicity;

	public WrongQuestionQuestionsDataAdapter(WrongQuestionQuestionsDataActivity c) {
		mActicity = c;
	}

	public Activity getActivity() {
		return null;
	}

	/**
	 * 列表项
	 * 
	 * @param listNodes
	 */
	public void AddListInfos(List<AnswerQuestionsNode> listNodes) {
		// Appends after the existing items without checking for duplicates. Nothing here calls
		// notifyDataSetChanged, so a bound list view shows the new rows only once the caller
		// notifies it.
		mItemList.addAll(listNodes);
	}

	/**
	 * 删除所有项
	 * 
	 */
	public void RemoveAll() {
		mItemList.clear();
	}

	/***
	 * 返回列表中项的数量
	 ***/
	@Override
	public int getCount() {
		return mItemList.size();
	}

	/***
	 * 获取data item
	 ***/
	@Override
	public AnswerQuestionsNode getItem(int position) {
		return mItemList.get(position);
	}

	/***
	 * 根据position返回item ID
	 ***/
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes when items are added or removed
		// before it.
		return position;
	}

	/***
	 * 取具体视图
	 ***/
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final HolderView holder;
		// selholder is always null, so the first branch always runs and each call inflates a new
		// row view.
		final HolderView selholder = null;
		if (selholder == null) {
			holder = new HolderView();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.adapter_collection2, null);
			holder.tv_questiontype = (TextView) convertView.findViewById(R.id.tv_questiontype);
			holder.tv_quesdiff = (TextView) convertView.findViewById(R.id.tv_quesdiff);
			holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			holder.iv_choosesure = (CheckBox) convertView.findViewById(R.id.iv_choosesure);
			holder.ll_check = (LinearLayout) convertView.findViewById(R.id.ll_check);
			// Stores the holder on the row view so the child views need not be looked up again.
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		final AnswerQuestionsNode item = getItem(position);		
		// A final alias of the holder so the anonymous listeners below can capture it.
		final HolderView selholder2 = holder;
		holder.tv_questiontype.setText(item.getChnnName());
		holder.tv_quesdiff.setText(item.getDiffName());
		holder.tv_question.setText(Html.fromHtml(item.getqText()));		
		// Each bind sets the tick from the node, so the checkbox follows the data, not the earlier
		// view state.
		holder.iv_choosesure.setChecked(item.isFalg());
		
		// The checkbox has already toggled itself when its listener runs: test the state before the tap.
		holder.iv_choosesure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!selholder2.iv_choosesure.isChecked()) {
					selholder2.iv_choosesure.setChecked(false);
					getItem(position).setFalg(false);
				} else {
					selholder2.iv_choosesure.setChecked(true);
					getItem(position).setFalg(true);
				}
				mActicity.ischickall();				
			}
			});
		
		// A tap on this surrounding area does not toggle the checkbox by itself. This listener
		// reads the current state and flips both the checkbox and the node flag.
		holder.ll_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (selholder2.iv_choosesure.isChecked()) {
					selholder2.iv_choosesure.setChecked(false);
					getItem(position).setFalg(false);
				} else {
					selholder2.iv_choosesure.setChecked(true);
					getItem(position).setFalg(true);
				}
				mActicity.ischickall();
			}
		});
		
		// A tap anywhere on the row opens the details screen. The node is looked up in mItemList
		// at this row's position when tapped and passed as a Serializable extra under the key
		// "AnswerQuestionsNode".
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(parent.getContext(),TaskSubjectDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("AnswerQuestionsNode", mItemList.get(position));
				intent.putExtras(bundle);
				parent.getContext().startActivity(intent);
			}
		});
		return convertView;

	}

	/**
	 * Holds the five child views found in getView; it is stored as the row view's tag.
	 */
	class HolderView {
		private TextView tv_questiontype;
		private TextView tv_quesdiff;
		private TextView tv_question;
		private CheckBox iv_choosesure;
		private LinearLayout ll_check;
	}

}
