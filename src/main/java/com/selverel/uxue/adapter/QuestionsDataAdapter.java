/*
 * Binds a list of AnswerQuestionsNode items to rows showing the question type, difficulty, HTML
 * question text and options, plus a checkbox and a collection icon. Each row's checkbox mirrors
 * the item's isFalg flag. Tapping the check area or the checkbox flips that flag. When a user is
 * logged in, the tap also inserts the item into QuestionBenDiSaveAction's store for that user and
 * subject, or clears its id from it, and then calls the activity's GetNumber. Tapping the row
 * opens TaskSubjectDetailsActivity with the item, and tapping the collection icon hands the item
 * and its position to the activity's dialog.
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
import com.selverel.uxue.activity.task.QuestionsDataActivity;
import com.selverel.uxue.activity.task.TaskSubjectDetailsActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.ImageGetter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QuestionsDataAdapter extends BaseAdapter {

	/**
	 * Backing list in display order; getItem and getItemId index into it directly, so a position
	 * passed to them must be below getCount().
	 */
	public List<AnswerQuestionsNode> mItemList = new LinkedList<AnswerQuestionsNode>();
	/**
	 * Activity that receives the GetNumber calls after each toggle and the dialog call from the
	 * collection icon.
	 */
	QuestionsDataActivity mActicity;


	public QuestionsDataAdapter(QuestionsDataActivity context) {
		this.mActicity = context;
	}

	public Activity getActivity() {
		return null;
	}

	/**
	 * Appends without removing duplicates and without notifying the list view, so rows refresh
	 * only after notifyDataSetChanged is called; a null list throws NullPointerException from
	 * addAll.
	 */
	public void AddListInfos(List<AnswerQuestionsNode> listNodes) {
		mItemList.addAll(listNodes);
	}

	/**
	 * Empties the backing list; as with AddListInfos, the list view is not notified here.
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
		// The id is just the position, so it changes when items are added or removed before it.
		return position;
	}

	/**
	 * Last position recorded when a new row view is inflated or when a collection icon is tapped;
	 * the tap handler passes it to dialog straight after setting it.
	 */
	private int questionspos;

		/**
		 * Binds one row: reuses the cached HolderView of a recycled view, refreshes every field
		 * from the item at position, and attaches new listeners that capture this position and
		 * item, so a recycled view never acts on the item it showed before.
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
				questionspos = position;
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			final AnswerQuestionsNode item = getItem(position);
			// The checkbox is set from the item's flag on every bind because a recycled view still
			// shows the check state of its previous item.
			clickItem(holderView,item.isFalg());
			int isfavorite = item.getIsfavorite();
			// isfavorite 0 shows the normal icon and 1 the pressed one; any other value leaves
			// whatever icon the recycled view last had.
			if(isfavorite == 0){
				holderView.iv_collection.setImageResource(R.drawable.collection_questionnor);
			}else if (isfavorite == 1){
				holderView.iv_collection.setImageResource(R.drawable.collection_questionpre);
			}
			holderView.tv_questiontype.setText(item.getChnnName());
			holderView.tv_quesdiff.setText(item.getDiffName());
			final HolderView hold = holderView;
			// Question text is HTML; ImageGetter.imageGetter supplies drawables for any img tags
			// in it.
			hold.tv_question.setText(Html.fromHtml(item.getqText(), ImageGetter.imageGetter, null));
			AddData(holderView, item);

			holderView.iv_choosesure.setTag(item.getQuestion_id());

			// The row area does not toggle the checkbox by itself, so the current state is tested
			// directly. A checked row becomes unchecked and its question id, as a string, is
			// cleared from the store; an unchecked row becomes checked and the whole item is
			// inserted. The item's flag changes even without a logged-in user, but the store and
			// GetNumber are only touched when one exists.
			hold.ll_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hold.iv_choosesure.isChecked()) {
						hold.iv_choosesure.setChecked(false);
						getItem(position).setFalg(false);
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (null != userNode) {
							QuestionBenDiSaveAction.getInstance().clearQuestionList(userNode.userId,item.getQuestion_id()+"",userNode.subject_code);
							mActicity.GetNumber();
						}
					} else {
						hold.iv_choosesure.setChecked(true);
						getItem(position).setFalg(true);
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (null != userNode) {
							QuestionBenDiSaveAction.getInstance().insertQuestionList(userNode.userId, item,userNode.subject_code);
							mActicity.GetNumber();
						}
					}
				}
			});

			// Clicking the checkbox itself runs the same toggle as the row area; the checkbox has
			// already toggled itself when its listener runs, so it tests the state before the tap.
			hold.iv_choosesure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!hold.iv_choosesure.isChecked()) {
						hold.iv_choosesure.setChecked(false);
						getItem(position).setFalg(false);
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (null != userNode) {
							QuestionBenDiSaveAction.getInstance().clearQuestionList(userNode.userId,item.getQuestion_id()+"",userNode.subject_code);
							mActicity.GetNumber();
						}
					} else {
						hold.iv_choosesure.setChecked(true);
						getItem(position).setFalg(true);
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (null != userNode) {
							QuestionBenDiSaveAction.getInstance().insertQuestionList(userNode.userId, item,userNode.subject_code);
							mActicity.GetNumber();
						}
					}
				}
			});

			// Opens the detail screen for the item at position, looked up at tap time and passed
			// as a Serializable extra under the key "AnswerQuestionsNode".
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

			// Records the tapped row's position and lets the activity show its dialog for that
			// item.
			holderView.iv_collection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					questionspos = position;
					mActicity.dialog(getItem(position),questionspos);
				}
			});
			return convertView;
		}

		/**
		 * Rebuilds the options area. It must be emptied first because a recycled row keeps the
		 * previous item's option views. For "完形填空" each option group becomes one numbered line,
		 * e.g. group 2 with {A:x, B:y} gives "2、A.x B.y". Other types get one line per entry,
		 * e.g. "A、x".
		 */
		private void AddData(HolderView holderView, AnswerQuestionsNode item) {
			if (holderView.orderview != null) {
				holderView.orderview.removeAllViews();
			}
			// One pass per option group; an empty options list leaves the area blank after the
			// clear above.
			for (int i = 0; i < item.getOptionslist().size(); i++) {
				if ("完形填空".equals(item.getChnnName())) {
					String answerKong = "";
					// Entries come out in the option map's own iteration order.
					for (Map.Entry<String, String> entry : item.getOptionslist().get(i).getOptionsMap().entrySet()) {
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
						tv_answer.setText(Html.fromHtml(entry.getKey() + "、" + entry.getValue(), ImageGetter.imageGetter,null));
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						orderlv.setLayoutParams(params);
						holderView.orderview.addView(orderlv);
					}
				}
			}
		}

		/**
		 * Only sets the checked state; setChecked does not fire the OnClickListeners attached in
		 * getView, so binding never writes to the store.
		 */
		public void clickItem(final HolderView viewHolder,boolean isFalse) {
		viewHolder.iv_choosesure.setChecked(isFalse);
	}

	/**
	 * Per-row cache of view lookups, stored as the row view's tag so findViewById runs only when a
	 * row is first inflated.
	 */
	class HolderView {
		private TextView tv_questiontype, tv_quesdiff, tv_question;
		private CheckBox iv_choosesure;
		private ImageView iv_collection;
		private LinearLayout ll_check, orderview;
	}
}
