/*
 * Shows a read-only list of questions in the adapter_taskdetails layout, each row with its type,
 * difficulty, HTML question text and option lines. Options come from each item's existing option
 * list, and rows carry no selection state. Tapping a row opens TaskSubjectDetailsActivity with its
 * item. Items are appended with AddListInfos and dropped with RemoveAll, and neither method
 * notifies the list view.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.task.ReportPersonalAskDetailsActivity;
import com.selverel.uxue.activity.task.TaskSubjectDetailsActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.util.ImageGetter;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReportPersonalAskDetailsAdapter extends BaseAdapter {

	/**
	 * Private backing list in display order; getItem and getItemId index into it directly.
	 */
	private List<AnswerQuestionsNode> mItemList = new LinkedList<AnswerQuestionsNode>();
	ReportPersonalAskDetailsActivity mActicity;

	public ReportPersonalAskDetailsAdapter(ReportPersonalAskDetailsActivity context) {
		this.mActicity = context;
	}

	public Activity getActivity() {
		return null;
	}

	/**
	 * Appends without de-duplication; a null list throws NullPointerException from addAll.
	 */
	public void AddListInfos(List<AnswerQuestionsNode> listNodes) {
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
	public AnswerQuestionsNode getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts when earlier items are added or removed.
		return position;
	}

	private int questionspos;
		/**
		 * Binds one row, reusing the cached HolderView of a recycled view; every shown field is
		 * reset from the item, so no earlier item's text or options remain.
		 */
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			HolderView holderView;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_taskdetails, null);
				holderView.tv_questiontype = (TextView) convertView.findViewById(R.id.tv_questiontype);
				holderView.tv_quesdiff = (TextView) convertView.findViewById(R.id.tv_quesdiff);
				holderView.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
				holderView.orderview = (LinearLayout) convertView.findViewById(R.id.orderview);
				questionspos = position;
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			AnswerQuestionsNode item = getItem(position);
			holderView.tv_questiontype.setText(item.getChnnName());
			holderView.tv_quesdiff.setText(item.getDiffName());
			final HolderView hold = holderView;
			// Question text is HTML, with images supplied by ImageGetter.imageGetter.
			hold.tv_question.setText(Html.fromHtml(item.getqText(), ImageGetter.imageGetter, null));
			// The parent is passed so that option lines are inflated with the list's own context.
			AddData(holderView, item, parent);

			// A new listener per bind captures this position; the item is looked up at tap time
			// and passed as a Serializable extra under "AnswerQuestionsNode".
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(parent.getContext(),TaskSubjectDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("AnswerQuestionsNode", (Serializable) mItemList.get(position));
					intent.putExtras(bundle);
					parent.getContext().startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Empties the options area first, since a recycled row still holds the previous item's
		 * option views. "完形填空" gets one numbered line per group, e.g. "1、A.x B.y". Other types
		 * get one "A、x" line per entry.
		 */
		private void AddData(HolderView holderView, AnswerQuestionsNode item, ViewGroup parent) {
			if (holderView.orderview != null) {
				holderView.orderview.removeAllViews();
			}
			for (int i = 0; i < item.getOptionslist().size(); i++) {
				if ("完形填空".equals(item.getChnnName())) {
					String answerKong = "";
					for (Map.Entry<String, String> entry : item.getOptionslist().get(i).getOptionsMap().entrySet()) {
						answerKong = answerKong + " "+entry.getKey()+"."+entry.getValue();
					}
					View orderlv = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chooseques, null);
					TextView tv_answer = (TextView) orderlv.findViewById(R.id.tv_answer);
					// The number prefix is joined as plain text by TextUtils.concat, and only the
					// options part goes through Html.fromHtml; answerKong is not trimmed here, so
					// its leading space is passed to fromHtml.
					tv_answer.setText(TextUtils.concat((i + 1) + "、", Html.fromHtml(answerKong, ImageGetter.imageGetter, null)));
					LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					orderlv.setLayoutParams(params);
					holderView.orderview.addView(orderlv);
				} else {
					for (Map.Entry<String, String> entry : item.getOptionslist().get(i).getOptionsMap().entrySet()) {
						View orderlv = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chooseques, null);
						TextView tv_answer = (TextView) orderlv.findViewById(R.id.tv_answer);
						tv_answer.setText(Html.fromHtml(entry.getKey() + "、" + entry.getValue(), ImageGetter.imageGetter,null));
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						orderlv.setLayoutParams(params);
						holderView.orderview.addView(orderlv);
					}
				}
			}
		}

		/**
		 * Per-row cache of view lookups, stored as the row view's tag so findViewById runs only
		 * when a row is first inflated.
		 */
		class HolderView {
			private TextView tv_questiontype, tv_quesdiff, tv_question;
			private ImageView iv_collection;
			private LinearLayout orderview;
		}
}
