/*
 * Shows a fixed list of fifteen locally built question nodes in an auto-height list, with a total
 * count, and tracks which of them are ticked. ischickall rebuilds the selected ids and nodes from
 * the adapter's items, updates the selected-count label, and enables the eliminate button only
 * when something is picked. Pressing that button hands the selected nodes to
 * AnswerQuestionsDataActivity through its static mLists field and starts it with a timetype extra
 * of timecountup and a wrongsubject extra naming this activity. The header's left area closes the
 * screen.
 */
package com.selverel.uxue.activity.wrongquestion;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.practice.AnswerQuestionsDataActivity;
import com.selverel.uxue.adapter.WrongQuestionQuestionsDataAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.view.AutoHeightListView;

import java.util.ArrayList;
import java.util.List;

public class WrongQuestionQuestionsDataActivity extends BaseActivity {
	private AutoHeightListView mListView;
	private WrongQuestionQuestionsDataAdapter adapter;
	TextView tv_questionnumber;
	/**
	 * Question ids of the ticked items, stored as strings; its size alone decides the selection
	 * label and whether the eliminate action proceeds.
	 */
	List<String> idlist = new ArrayList<>();
	/**
	 * Ticked nodes themselves, in list order; this object is handed to the practice screen by
	 * reference, and ischickall clears and refills it in place.
	 */
	ArrayList<AnswerQuestionsNode> chooselist = new ArrayList<AnswerQuestionsNode>();
	ArrayList<AnswerQuestionsNode> collectionlist = new ArrayList<AnswerQuestionsNode>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_wrongquestiondata , "错题篮" , false , true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		tv_questionnumber = (TextView) findViewById(R.id.tv_questionnumber);
		findViewById(R.id.tv_eliminate).setOnClickListener(clickListener);
		findViewById(R.id.ll_bottombuju).setOnClickListener(clickListener);
		// The data is built before the count text and the adapter so that both see all fifteen
		// nodes; for example, the label reads 共15题.
		AddCollectionData();
		tv_questionnumber.setText("共"+collectionlist.size()+"题");
		mListView = (AutoHeightListView) findViewById(R.id.listview);
		adapter = new WrongQuestionQuestionsDataAdapter(this);
		adapter.AddListInfos(collectionlist);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				WrongQuestionQuestionsDataActivity.this.finish();
				break;
			case R.id.tv_eliminate:
				if(idlist!=null){
					if(idlist.size()>0){
					// Passes the list by reference through a static field rather than through the
					// intent extras.
					AnswerQuestionsDataActivity.mLists = chooselist;
					Intent wrongIntent = new Intent(WrongQuestionQuestionsDataActivity.this,AnswerQuestionsDataActivity.class);
					wrongIntent.putExtra("timetype", "timecountup");
					wrongIntent.putExtra("wrongsubject", "WrongQuestionQuestionsDataActivity");
					startActivity(wrongIntent);
					}else{
						ToastUtil.makeText(WrongQuestionQuestionsDataActivity.this, "还未选择目录!");
					}
				}
			default:
				break;
			}
		}
	};
	// Rebuilds the selected ids and nodes from the adapter and updates the counter
	public void ischickall() {
		idlist.clear();
		chooselist.clear();
		// Only nodes whose isFalg is true count, and the original node, not a copy, goes into
		// chooselist.
		for (int i = 0; i < adapter.mItemList.size(); i++) {
			AnswerQuestionsNode node = adapter.mItemList.get(i);
			if (node.isFalg()) {
				AnswerQuestionsNode snode = new AnswerQuestionsNode();
				snode.setQuestion_id(node.getQuestion_id());
				idlist.add(node.getQuestion_id() + "");
				chooselist.add(node);
			}
		}
		if (idlist.size() > 0) {
			TextView textView = (TextView) findViewById(R.id.tv_allchoose);
			textView.setText("已选(" + idlist.size() + ")");
			findViewById(R.id.tv_eliminate).setEnabled(true);
		} else {
			TextView textView = (TextView) findViewById(R.id.tv_allchoose);
			textView.setText("已选(" + idlist.size() + ")");
			findViewById(R.id.tv_eliminate).setEnabled(false);
		}

	}
	private void AddCollectionData() {
		// Indexes 0 to 3 give four distinct type and difficulty pairs; every index from 4 to 14
		// falls to default, so eleven more single-choice, hard entries follow.
		for (int i = 0; i < 15; i++) {
			AnswerQuestionsNode mnode = new AnswerQuestionsNode();
			switch (i) {
			case 0:
				mnode.setChnnName("单选题");
				mnode.setDiffName("简单");
				break;

			case 1:
				mnode.setChnnName("多选题");
				mnode.setDiffName("一般");
				break;
			case 2:
				mnode.setChnnName("多选题");
				mnode.setDiffName("较难");
				break;
			case 3:
				mnode.setChnnName("单选题");
				mnode.setDiffName("困难");
				break;
			default:
				mnode.setChnnName("单选题");
				mnode.setDiffName("困难");
				break;
			}
			collectionlist.add(mnode);
		}
	}
}
