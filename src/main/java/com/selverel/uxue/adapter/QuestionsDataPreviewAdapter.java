/*
 * Binds questions to the same row layout as a preview list, where a row counts as selected while
 * its item is in the activity's mchooselist rather than through a per-item flag. Each bind
 * re-parses the item's options JSON string into key-sorted maps and stores them on the item with
 * setOptionslist. It then builds the option lines from those maps. The checkbox and the check area
 * both flip selection, adding the item to mchooselist or removing it. Tapping the row opens
 * TaskSubjectDetailsActivity with the item.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.QuestionBenDiSaveAction;
import com.selverel.uxue.activity.task.QuestionsDataPreviewActivity;
import com.selverel.uxue.activity.task.TaskSubjectDetailsActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.StringOption;
import com.selverel.uxue.util.ImageGetter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows hide the collection icon. Toggles update the local store and the activity's list of the
 * questions to be saved.
 */
public class QuestionsDataPreviewAdapter extends BaseAdapter {

	/**
	 * Backing list in display order, indexed directly by getItem and getItemId.
	 */
	public List<AnswerQuestionsNode> mItemList = new LinkedList<AnswerQuestionsNode>();
	/**
	 * Activity whose mchooselist field holds the selected items; the adapter reads and changes
	 * that list in place.
	 */
	QuestionsDataPreviewActivity mActicity;
	/**
	 * Scratch list, replaced by a fresh ArrayList on every AddData call and then handed to the
	 * item, so each item ends up with its own list and this field just keeps the last one built.
	 */
	List<StringOption> optionslist = new LinkedList<>();

	public QuestionsDataPreviewAdapter(QuestionsDataPreviewActivity context) {
		this.mActicity = context;
	}

	public Activity getActivity() {
		return null;
	}

	/**
	 * Appends without de-duplication and without notifying the list view; rows refresh only after
	 * notifyDataSetChanged is called.
	 */
	public void AddListInfos(List<AnswerQuestionsNode> listNodes) {
		mItemList.addAll(listNodes);
	}

	/**
	 * Clears only the items; the activity's mchooselist is left as it is.
	 */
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
		// The position doubles as the id.
		return position;
	}


		/**
		 * Rebinds every field on each call so a recycled row shows only the current item, and
		 * attaches new listeners bound to this position and item.
		 */
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final HolderView holderView;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_collection2, null);
				holderView.tv_questiontype = (TextView) convertView.findViewById(R.id.tv_questiontype);
				holderView.tv_quesdiff = (TextView) convertView.findViewById(R.id.tv_quesdiff);
				holderView.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
				holderView.iv_choosesure = (CheckBox) convertView.findViewById(R.id.iv_choosesure);
				holderView.ll_check = (LinearLayout) convertView.findViewById(R.id.ll_check);
				holderView.iv_collection = (ImageView) convertView.findViewById(R.id.iv_collection);
				holderView.orderview = (LinearLayout) convertView.findViewById(R.id.orderview);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			final AnswerQuestionsNode item = getItem(position);
			final HolderView selholder = holderView;
			// A row is checked while its question is in the activity's list to be saved.
			holderView.iv_choosesure.setChecked(mActicity.mchooselist.contains(item));
			holderView.iv_collection.setVisibility(View.GONE);
			holderView.tv_questiontype.setText(item.getChnnName());
			holderView.tv_quesdiff.setText(item.getDiffName());
			final HolderView hold = holderView;
			// Question text is parsed as HTML, with images supplied by ImageGetter.imageGetter.
			hold.tv_question.setText(Html.fromHtml(item.getqText(), ImageGetter.imageGetter, null));
			AddData(holderView,item);

			// The checkbox and the row area share this toggle. The store is updated only when a
			// user is logged in, and no count is requested from the activity.
			// The checkbox has already toggled itself when its listener runs: test the state before the tap.
			holderView.iv_choosesure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!selholder.iv_choosesure.isChecked()){
						selholder.iv_choosesure.setChecked(false);
						mActicity.mchooselist.remove(item);
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (null != userNode) {
							QuestionBenDiSaveAction.getInstance().clearQuestionList(userNode.userId,item.getQuestion_id()+"",userNode.subject_code);
						}
					}else{
						selholder.iv_choosesure.setChecked(true);
						mActicity.mchooselist.add(item);
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (null != userNode) {
							QuestionBenDiSaveAction.getInstance().insertQuestionList(userNode.userId, item,userNode.subject_code);
						}
					}
				}
			});

			// The check area does not toggle the checkbox itself, so the current state is tested
			// directly and then flipped. Removal from mchooselist matches by equals and drops the
			// first match; adding appends.
			holderView.ll_check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(selholder.iv_choosesure.isChecked()){
						selholder.iv_choosesure.setChecked(false);
						mActicity.mchooselist.remove(item);
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (null != userNode) {
							QuestionBenDiSaveAction.getInstance().clearQuestionList(userNode.userId,item.getQuestion_id()+"",userNode.subject_code);
						}
					}else{
						selholder.iv_choosesure.setChecked(true);
						mActicity.mchooselist.add(item);
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (null != userNode) {
							QuestionBenDiSaveAction.getInstance().insertQuestionList(userNode.userId, item,userNode.subject_code);
						}
					}
				}
			});

			// Opens the detail screen with the item at position, read at tap time and passed as a
			// Serializable extra under "AnswerQuestionsNode".
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
		 * Clears the options area because a recycled row still holds the last item's option views,
		 * then rebuilds it from freshly parsed options.
		 */
		private void AddData(HolderView holderView, AnswerQuestionsNode item) {
			if (holderView.orderview != null) {
				holderView.orderview.removeAllViews();
			}
			try {
				// getOptions() has to hold a JSON array of objects. A null or malformed string
				// throws and lands in the catch below before setOptionslist runs, so the item
				// keeps whatever option list it had.
				JSONArray arraylist = new JSONArray(item.getOptions());
				optionslist = new ArrayList<>();
				for (int j = 0; j < arraylist.length(); j++) {
					JSONObject subJson = arraylist.getJSONObject(j);
					// getJSONObject throws rather than returning null for an element that is not
					// an object, so such an element also ends in the catch.
					if (subJson != null) {
						StringOption infoOp = new StringOption();
						Iterator<String> nameItr = subJson.keys();
						// A TreeMap sorts option keys, so {"B":"y","A":"x"} is shown as A then B
						// whatever order the JSON had.
						Map<String, String> outMap = new TreeMap<String, String>();
						while (nameItr.hasNext()) {
							String name = nameItr.next();
							outMap.put(name, subJson.getString(name));
						}

						infoOp.setOptionsMap(outMap);
						optionslist.add(infoOp);
					}
				}
				// Overwrites the item's options with the parsed list on every bind.
				item.setOptionslist(optionslist);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// "完形填空" items get one line per group, numbered from 1 by group index; every other
			// type gets one "key、value" line per entry, e.g. "A、x".
			for (int i = 0; i < item.getOptionslist().size(); i++) {
				if ("完形填空".equals(item.getChnnName())) {
					String answerKong = "";
					for (Map.Entry<String, String> entry : item.getOptionslist().get(i).getOptionsMap().entrySet()) {
						// Each entry adds a leading space that the trim below removes, so group 1
						// with {A:x, B:y} shows "1、A.x B.y".
						answerKong = answerKong + " "+entry.getKey()+"."+entry.getValue();
					}
					View orderlv = LayoutInflater.from(mActicity).inflate(R.layout.adapter_chooseques, null);
					TextView tv_answer = (TextView) orderlv.findViewById(R.id.tv_answer);
					tv_answer.setText(Html.fromHtml((i + 1) + "、" + answerKong.trim(), ImageGetter.imageGetter, null));
					LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					orderlv.setLayoutParams(params);
					holderView.orderview.addView(orderlv);
				} else {
					for (Map.Entry<String, String> entry : item.getOptionslist().get(i).getOptionsMap().entrySet()) {
						View orderlv = LayoutInflater.from(mActicity).inflate(R.layout.adapter_chooseques, null);
						TextView tv_answer = (TextView) orderlv.findViewById(R.id.tv_answer);
						tv_answer.setText(Html.fromHtml(entry.getKey()+"、"+entry.getValue(),ImageGetter.imageGetter, null));
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						orderlv.setLayoutParams(params);
						holderView.orderview.addView(orderlv);
					}
				}
			}
		}

	/**
	 * Per-row cache of view lookups kept in the row view's tag.
	 */
	class HolderView {
		private TextView tv_questiontype, tv_quesdiff, tv_question;
		private CheckBox iv_choosesure;
		private ImageView iv_collection;
		private LinearLayout ll_check, orderview;
	}
}
