/*
 * Adapts a list of AnswerQuestionsNode questions for TaskDetailsActivity. Each row shows the
 * channel name, the difficulty and the question text, which is parsed as HTML with
 * ImageGetter.imageGetter loading images. AddData rebuilds the option lines for every bind.
 * Tapping a row opens TaskSubjectDetailsActivity with the serialized node under the key
 * "AnswerQuestionsNode". For users whose userType is 2, a favourite icon is shown, and tapping it
 * stores the row position in questionspos and passes the item and that position to the activity's
 * dialog method.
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
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.activity.task.TaskDetailsActivity;
import com.selverel.uxue.activity.task.TaskSubjectDetailsActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.StringOption;
import com.selverel.uxue.util.ImageGetter;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TaskDetailsAdapter extends BaseAdapter {
	/**
	 * Positions passed to getItem and to the click listeners index into this list, which grows
	 * only through AddListInfos and keeps duplicates.
	 */
	private List<AnswerQuestionsNode> mItemList = new LinkedList<AnswerQuestionsNode>();

	private TaskDetailsActivity mActicity;
	
	public TaskDetailsAdapter(TaskDetailsActivity context) {
		this.mActicity = context;
	}

	public Activity getActivity() {
		return null;
	}

	/**
	 * Appends without clearing, so callers that replace the content must call RemoveAll first.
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
	 * Ids are plain positions, so they do not stay with an item after RemoveAll and a new
	 * AddListInfos.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the child views found once per inflated row; it is stored as the row's tag so recycled
	 * rows skip findViewById.
	 */
	class HolderView {
		private TextView tv_questiontype;
		private TextView tv_quesdiff;
		private TextView tv_question;
		private LinearLayout orderview;
		private ImageView iv_collection;
	}

	/**
	 * Shared by all rows: it is set to the position that caused an inflation and overwritten when
	 * a favourite icon is tapped, which is the value sent to the activity's dialog.
	 */
	private int questionspos;

	public View getView(int position, View convertView, final ViewGroup parent) {
		HolderView holderView;

		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder is filled; otherwise the holder is read back from the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_taskquestiondetails, null);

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
			questionspos = position;
			convertView.setTag(holderView);

		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final AnswerQuestionsNode item = getItem(position);

		holderView.tv_questiontype.setText(item.getChnnName());
		holderView.tv_quesdiff.setText(item.getDiffName());

		final HolderView hold = holderView;
		// With no logged-in user node, the icon's visibility and image are left as the recycled
		// row had them.
		LogionUserNode userNode=UXueApplication.getInstance().getUserNode();
		if(userNode!=null){
			if (userNode.userType == 2) {
				hold.iv_collection.setVisibility(View.VISIBLE);
				// 0 shows the unselected drawable and 1 the selected one; any other value keeps
				// whatever image the recycled view already had.
				switch (item.getIsfavorite()) {
				case 0:
					hold.iv_collection
							.setImageResource(R.drawable.collection_questionnor);
					break;

				case 1:
					hold.iv_collection
							.setImageResource(R.drawable.collection_questionpre);
					break;
				}
			} else
				hold.iv_collection.setVisibility(View.GONE);
		}

		holderView.tv_question.setText(Html.fromHtml(item.getqText(),
				ImageGetter.imageGetter, null));

		// Runs on every bind, because a recycled row still holds the previous item's option views
		// until AddData clears them.
		AddData(holderView, item, parent);
		// A new listener is set on each bind so it captures this row's position; the node is read
		// from mItemList only when the click happens.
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
		holderView.iv_collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				questionspos = position;
				mActicity.dialog(TaskDetailsAdapter.this.getItem(position),questionspos);
			}
		});
		return convertView;
	}

	/**
	 * Adds option lines to orderview for each element of the options list, and every element must
	 * be a StringOption or the cast throws ClassCastException. Cloze questions get one line per
	 * element listing all of its pairs, while other questions get one line per map entry. Line
	 * order follows the list and then the map's iteration order.
	 */
	private void AddData(HolderView holderView, AnswerQuestionsNode item,
			ViewGroup parent) {
		if (holderView.orderview != null)
			holderView.orderview.removeAllViews();
		for (int i = 0; i < item.getOptionslist().size(); i++) {
			// The channel name is compared with the literal 完形填空 (cloze); for element index 1 with
			// pairs A→x and B→y, the line reads "2、A.x B.y".
			if ("完形填空".equals(item.getChnnName())) {
				String answerKong = "";
				for (Map.Entry<String, String> entry : ((StringOption) item.getOptionslist()
						.get(i)).getOptionsMap().entrySet()) {
					// A space goes before each pair, e.g. A→x, B→y read as A.x B.y. The joined
					// line is parsed as HTML once, so its spans and images are kept.
					answerKong = answerKong+" "+ entry.getKey() + "."
							+ entry.getValue();
				}

				View orderlv = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.adapter_chooseques, null);
				TextView tv_answer = (TextView) orderlv
						.findViewById(R.id.tv_answer);
				// trim drops the leading space added before the first pair, and the number is i +
				// 1 so that lines count from 1.
				tv_answer.setText(Html.fromHtml((i + 1) + "、" + answerKong.trim(), ImageGetter.imageGetter, null));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				orderlv.setLayoutParams(params);
				holderView.orderview.addView(orderlv);
			} else {
				// For a non-cloze element with pairs A→x and B→y, two lines, "A、x" and "B、y", are
				// added.
				for (Map.Entry<String, String> entry : ((StringOption) item.getOptionslist()
						.get(i)).getOptionsMap().entrySet()) {
					View orderlv = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.adapter_chooseques, null);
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
