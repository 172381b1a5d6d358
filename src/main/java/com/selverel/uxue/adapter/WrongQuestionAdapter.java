/*
 * Adapts wrong-answer questions (AnswerQuestionsNode) for WrongQuestionActivity, inflating
 * R.layout.adapter_taskdetails for each row. Each row shows the channel name, the difficulty and
 * the HTML question text, with images loaded by ImageGetter.imageGetter. AddData rebuilds the
 * option lines on every bind. Tapping a row opens TaskSubjectDetailsActivity with the serialized
 * node under "AnswerQuestionsNode". In cloze questions the pairs are joined with no separator.
 */
package com.selverel.uxue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.task.TaskSubjectDetailsActivity;
import com.selverel.uxue.activity.wrongquestion.WrongQuestionActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.StringOption;
import com.selverel.uxue.util.ImageGetter;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WrongQuestionAdapter extends BaseAdapter {
	/**
	 * Positions used by getItem and by the click listener index into this list, which only
	 * AddListInfos fills and RemoveAll clears.
	 */
	private List<AnswerQuestionsNode> mItemList = new LinkedList<AnswerQuestionsNode>();

	/**
	 * Used as the inflater context for the option lines in AddData.
	 */
	private WrongQuestionActivity mactivity;
	public WrongQuestionAdapter(WrongQuestionActivity context) {
		this.mactivity = context;
	}

	public Activity getActivity() {
		return null;
	}

	/**
	 * Appends without clearing; call RemoveAll first when the list must be replaced.
	 */
	public void AddListInfos(List<AnswerQuestionsNode> listNodes) {
		mItemList.addAll(listNodes);
	}

	public void RemoveAll() {
		mItemList.clear();
	}

	public int getCount() {
		return mItemList.size();
	}

	public AnswerQuestionsNode getItem(int position) {
		return mItemList.get(position);
	}

	/**
	 * Ids are positions, so they do not stay with an item once the list is rebuilt.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the child views found once per inflated row, and it is kept as the row's tag so
	 * recycled rows skip findViewById.
	 */
	class HolderView {
		private TextView tv_questiontype;
		private TextView tv_quesdiff;
		private TextView tv_question;
		private LinearLayout orderview;
		private ImageView iv_collection;
	}

	public View getView(int position, View convertView,
			final ViewGroup parent) {
		HolderView holderView;
		// A null convertView means a new row is inflated and its holder filled, while a recycled
		// row gives back its holder through the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_taskdetails, null);

			holderView.tv_questiontype = (TextView) convertView
					.findViewById(R.id.tv_questiontype);
			holderView.tv_quesdiff = (TextView) convertView
					.findViewById(R.id.tv_quesdiff);
			holderView.tv_question = (TextView) convertView
					.findViewById(R.id.tv_question);
			holderView.iv_collection = (ImageView) convertView
					.findViewById(R.id.iv_collection);

			holderView.orderview = (LinearLayout) convertView
					.findViewById(R.id.orderview);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final AnswerQuestionsNode item = getItem(position);
		
		holderView.tv_questiontype.setText(item.getChnnName());
		holderView.tv_quesdiff.setText(item.getDiffName());
		holderView.tv_question.setText(Html.fromHtml(item.getqText(),
				ImageGetter.imageGetter, null));

		// Must run on every bind: it clears the option views that a recycled row kept from its
		// previous item.
		AddData(holderView, item);
		// Set again on every bind so that the listener captures this row's position; the node is
		// read from mItemList at click time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(),
						TaskSubjectDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("AnswerQuestionsNode",
						(Serializable) mItemList.get(position));
				intent.putExtras(bundle);
				parent.getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Adds option lines to orderview for each element of the options list, and every element must
	 * be a StringOption or the cast throws ClassCastException. A cloze question gets one numbered
	 * line per element, while other questions get one "key、value" line per map entry. Lines are
	 * inflated with the activity as context.
	 */
	private void AddData(HolderView holderView, AnswerQuestionsNode item) {
		if (holderView.orderview != null)
			holderView.orderview.removeAllViews();
		for (int i = 0; i < item.getOptionslist().size(); i++) {
			// The channel name is compared with the literal 完形填空 (cloze); for element index 0 with
			// pairs A→x and B→y, the line reads "1、A.xB.y".
			if ("完形填空".equals(item.getChnnName())) {
				String answerKong = "";
				for (Map.Entry<String, String> entry : ((StringOption) item.getOptionslist()
						.get(i)).getOptionsMap().entrySet()) {
					// Pairs are joined with no separator, e.g. A→x, B→y read as A.xB.y. The joined
					// line is parsed as HTML once, so its spans and images are kept.
					answerKong = answerKong+""+ entry.getKey() + "."
							+ entry.getValue();
				}

				View orderlv = LayoutInflater.from(mactivity).inflate(
						R.layout.adapter_chooseques, null);
				TextView tv_answer = (TextView) orderlv
						.findViewById(R.id.tv_answer);
				// No trim is needed here, because nothing is put before the first pair.
				tv_answer.setText(Html.fromHtml((i + 1) + "、" + answerKong, ImageGetter.imageGetter, null));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				orderlv.setLayoutParams(params);
				holderView.orderview.addView(orderlv);
			} else {
				// For a non-cloze element with pairs A→x and B→y, the lines "A、x" and "B、y" are
				// added in the map's iteration order.
				for (Map.Entry<String, String> entry : ((StringOption) item.getOptionslist()
						.get(i)).getOptionsMap().entrySet()) {
					View orderlv = LayoutInflater.from(mactivity).inflate(
							R.layout.adapter_chooseques, null);
					TextView tv_answer = (TextView) orderlv
							.findViewById(R.id.tv_answer);
					tv_answer.setText(Html.fromHtml(entry.getKey() + "、"
							+ entry.getValue(), ImageGetter.imageGetter, null));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					orderlv.setLayoutParams(params);
					holderView.orderview.addView(orderlv);
				}
			}
		}
	}
}
