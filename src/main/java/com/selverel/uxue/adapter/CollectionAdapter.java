/*
 * Lists collected questions with their type, difficulty, HTML text and answer options, in two
 * modes switched by reshAdapter. In browse mode a row tap opens TaskSubjectDetailsActivity with
 * the question. In selection mode the alternate layout is used, taps flip the row's checkbox and
 * the node's flag, and CollectionActivity.ischickall is called after each change.
 * clickItem(boolean) sets the flag on every node at once, and getView restores each checkbox from
 * its node's flag.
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
import com.selverel.uxue.activity.collection.CollectionActivity;
import com.selverel.uxue.activity.task.TaskSubjectDetailsActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.StringOption;
import com.selverel.uxue.util.ImageGetter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CollectionAdapter extends BaseAdapter {

	/**
	 * getDatas hands out this same list, so changes made through it reach the adapter directly.
	 */
	public List<AnswerQuestionsNode> mItemList = new LinkedList<AnswerQuestionsNode>();
	CollectionActivity mActicity;
	/**
	 * False means browse mode with adapter_collection; true means selection mode with
	 * adapter_collection2.
	 */
	boolean isshow=false;

	public Activity getActivity() {
		return null;
	}
	
	public CollectionAdapter(CollectionActivity context) {
		this.mActicity = context;
	}
	
	public List<AnswerQuestionsNode> getDatas(){
		return mItemList;
	}

	public void AddListInfos(List<AnswerQuestionsNode> listNodes) {
		mItemList.addAll(listNodes);

	}

	public void RemoveAll() {
		mItemList.clear();
	}

	public int getCount() {
		return mItemList.size();
	}

	/**
	 * 获取数据节点
	 */
	public AnswerQuestionsNode getItem(int position) {
		return mItemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View entryView, final ViewGroup parent) {
		HolderView holderView;
		
		// Always inflate a fresh row: the layout depends on isshow
		if (true) {
			// The else branch below never runs, so recycled views are ignored and a mode switch
			// takes effect on the next redraw.
			holderView = new HolderView();
			if(isshow){
				entryView= LayoutInflater.from(
						parent.getContext()).inflate(
						R.layout.adapter_collection2, null);
			}else{
				entryView= LayoutInflater.from(
						parent.getContext()).inflate(
						R.layout.adapter_collection, null);
			}
			holderView.tv_questiontype = (TextView) entryView
			.findViewById(R.id.tv_questiontype);
			holderView.tv_quesdiff = (TextView) entryView
			.findViewById(R.id.tv_quesdiff);
			holderView.tv_question = (TextView) entryView
			.findViewById(R.id.tv_question);
			holderView.iv_choosesure = (CheckBox) entryView
			.findViewById(R.id.iv_choosesure);
			holderView.iv_collection = (ImageView) entryView
			.findViewById(R.id.iv_collection);
			holderView.orderview=(LinearLayout) entryView.findViewById(R.id.orderview);
			entryView.setTag(holderView);
		} else {
			holderView = (HolderView) entryView.getTag();
		}
		
		final AnswerQuestionsNode item = getItem(position);
		
		// The checkbox is set from the node's flag because a freshly inflated row knows nothing of
		// earlier taps.
		clickItem(holderView,item.isFalg());
		final HolderView selholder=holderView;
		
		holderView.tv_questiontype.setText(item.getChnnName());
		holderView.tv_quesdiff.setText(item.getDiffName());
		// Html.fromHtml hands each img tag in the question text to ImageGetter.imageGetter.
		selholder.tv_question.setText(Html.fromHtml(item.getqText(), ImageGetter.imageGetter, null));
		// The collect icon stays hidden in both modes.
		holderView.iv_collection.setVisibility(View.GONE);
		
		AddData(holderView, item);
		// The checkbox has already toggled itself when its listener runs: test the state before the tap.
		holderView.iv_choosesure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each branch writes the new state into the node so the flag survives the row
				// being rebuilt; the activity is then told through ischickall.
				if (  !selholder.iv_choosesure.isChecked()) {
					  selholder.iv_choosesure.setChecked(false);
					getItem(position).setFalg(false);
				} else {
					  selholder.iv_choosesure.setChecked(true);
					getItem(position).setFalg(true);
				}
				mActicity.ischickall();
			}
		});
		
		// A tap on the row does not toggle the checkbox by itself, so here the current state is
		// tested and flipped by hand.
		entryView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(isshow){
					if (  selholder.iv_choosesure.isChecked()) {
						  selholder.iv_choosesure.setChecked(false);
						getItem(position).setFalg(false);
					} else {
						  selholder.iv_choosesure.setChecked(true);
						getItem(position).setFalg(true);
					}
					mActicity.ischickall();
				}else{
					// Browse mode passes the tapped node under the key "AnswerQuestionsNode".
					Intent intent = new Intent(parent.getContext(),
							TaskSubjectDetailsActivity.class);
					Bundle bundle = new Bundle();  
		            bundle.putSerializable("AnswerQuestionsNode",mItemList.get(position));  
		            intent.putExtras(bundle);
					parent.getContext().startActivity(intent);
				}
			}
		});

		return entryView;
	}

	/**
	 * Sets only this row's checkbox from the given flag; the node itself is left unchanged.
	 */
	public void clickItem(HolderView viewHolder,boolean isFalse){
		viewHolder.iv_choosesure.setChecked(isFalse);

	}
	
	/**
	 * Selects or clears every node, redraws so the checkboxes follow the flags, then lets the
	 * activity react through ischickall.
	 */
	public void clickItem(boolean isFalse){
		
		for (AnswerQuestionsNode node : mItemList) {
	      node.setFalg(isFalse);
		}
	
		notifyDataSetChanged();
		mActicity.ischickall();
	
	}
	
	/**
	 * Switches mode and redraws; because getView always inflates a new row, each row picks up the
	 * other layout.
	 */
	public void reshAdapter(boolean isFalse){
		this.isshow=isFalse;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Rebuilds the option lines inside orderview from the node's options list, first clearing any
	 * lines already present.
	 */
	private void AddData(
			HolderView holderView, AnswerQuestionsNode item) {
		if(holderView.orderview!=null){
			holderView.orderview.removeAllViews();
		}
		
		// Each entry of the options list must be a StringOption, or the cast below throws
		// ClassCastException.
		for (int i=0;i<item.getOptionslist().size();i++) {
			
			// For cloze questions (完形填空), all options of one blank are joined on a single line
			// numbered from 1, in the map's iteration order. For example, blank 2 with options A
			// and B gives one line starting "2、" and holding both "A." and "B." entries. The joined
			// line is parsed as HTML once, so its spans and images are kept.
			if("完形填空".equals(item.getChnnName())){
				
				String answerKong="";
				for (Map.Entry<String, String> entry : ((StringOption) item
						.getOptionslist().get(i)).getOptionsMap()
						.entrySet()) {
					answerKong= answerKong+" "+entry.getKey()+"."+
							entry.getValue();
				}
				
				View orderlv = LayoutInflater.from(mActicity).inflate(R.layout.adapter_chooseques, null);
				TextView tv_answer = (TextView) orderlv.findViewById(R.id.tv_answer);
				tv_answer.setText(Html.fromHtml((i+1)+"、"+answerKong.trim(), ImageGetter.imageGetter, null));
				// Each option line wraps its content in both directions.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				orderlv.setLayoutParams(params);
				holderView.orderview.addView(orderlv);
			}else{
				// Other question types get one line per option, for example "A、" followed by that
				// option's HTML text.
				for (Map.Entry<String, String> entry : ((StringOption) item
						.getOptionslist().get(i)).getOptionsMap()
						.entrySet()) {
					View orderlv = LayoutInflater.from(mActicity).inflate(R.layout.adapter_chooseques, null);
					TextView tv_answer = (TextView) orderlv.findViewById(R.id.tv_answer);
					tv_answer.setText(Html.fromHtml(entry.getKey()+"、"+
							entry.getValue(), ImageGetter.imageGetter, null));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					orderlv.setLayoutParams(params);
					holderView.orderview.addView(orderlv);
				}
			}
		}
	}
	
	class HolderView {
		private TextView tv_questiontype;
		private TextView tv_quesdiff;
		private TextView tv_question;
		private CheckBox iv_choosesure;
		private ImageView iv_collection;
		private LinearLayout orderview;
	}

}
