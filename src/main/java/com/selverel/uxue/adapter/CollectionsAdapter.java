/*
 * Backs a list of question nodes for CollectionsActivity. The activity fills mItemList through
 * AddListInfos and RemoveAll, and getView draws each AnswerQuestionsNode with its channel name,
 * difficulty, HTML question text and option rows. The isshow flag, set by reshAdapter, chooses
 * between two row layouts and decides what a row tap does. Outside selection mode a tap opens
 * TaskSubjectDetailsActivity with the node. In selection mode a tap toggles the same per-node falg
 * flag that the checkbox shows. Each toggle also inserts or clears the question in
 * QuestionBenDiSaveAction for the logged-in user, then calls the activity's GetNumber and
 * ischickall.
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
import com.selverel.uxue.activity.collection.CollectionsActivity;
import com.selverel.uxue.activity.task.TaskSubjectDetailsActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.StringOption;
import com.selverel.uxue.util.ImageGetter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 说明：收藏列表适配器
 */
public class CollectionsAdapter extends BaseAdapter {
    
    /**
     * This list is public, and getDatas returns this same object, so callers read and change the
     * adapter's contents directly. Every position given to getView and the listeners indexes into
     * it.
     */
    public List<AnswerQuestionsNode> mItemList = new LinkedList<AnswerQuestionsNode>();
    public Activity getActivity() {
        return null;
    }
    
    /**
     * Selection-mode flag. When false, rows use adapter_collection and a tap opens details. When
     * true, rows use adapter_collection2 and a tap toggles selection.
     */
    boolean isshow = false;
    CollectionsActivity mActicity;
    
    public CollectionsAdapter(CollectionsActivity context) {
        mActicity=context;
    }
    
    public List<AnswerQuestionsNode> getDatas(){
    	return mItemList;
    }
    
    /**
     * Appends without clearing or redrawing. Neither this method nor RemoveAll calls
     * notifyDataSetChanged, so the caller must do it after changing the data.
     */
    public void AddListInfos(List<AnswerQuestionsNode> listNodes) {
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
    public AnswerQuestionsNode getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        HolderView holderView = null;
        // 布局随isshow切换，每次都重新创建
        if (true) {
            holderView = new HolderView();
            if (isshow) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_collection2, null);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_collection, null);
            }
            holderView.tv_questiontype = (TextView) convertView.findViewById(R.id.tv_questiontype);
            holderView.tv_quesdiff = (TextView) convertView.findViewById(R.id.tv_quesdiff);
            holderView.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
            holderView.iv_choosesure = (CheckBox) convertView.findViewById(R.id.iv_choosesure);
            holderView.iv_collection = (ImageView) convertView.findViewById(R.id.iv_collection);
            holderView.orderview=(LinearLayout)convertView.findViewById(R.id.orderview);
            // 放入Tag中
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final AnswerQuestionsNode item = getItem(position);
        // The checkbox is set from the node's falg value on every bind. This is how a bulk
        // clickItem(boolean) followed by a redraw reaches each visible row.
        clickItem(holderView, item.isFalg());
		
        final HolderView selholder = holderView;
        holderView.tv_questiontype.setText(item.getChnnName());
        holderView.tv_quesdiff.setText(item.getDiffName());
        holderView.iv_collection.setVisibility(View.GONE);
        // The question text is HTML. ImageGetter.imageGetter supplies drawables for any img tags,
        // and no tag handler is passed.
        selholder.tv_question.setText(Html.fromHtml(item.getqText(), ImageGetter.imageGetter, null));
        AddData(holderView, item);

        // Toggling flips the item's flag in every case. The local store and GetNumber() are
        // touched only when a user is logged in. ischickall() runs after either branch. The
        // checkbox has already toggled itself when its listener runs: test the state before the tap.
        holderView.iv_choosesure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selholder.iv_choosesure.isChecked()) {
					selholder.iv_choosesure.setChecked(false);
					getItem(position).setFalg(false);
					LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
				if (null != userNode) {
					// Clearing takes the question id converted to a string, while the insert in
					// the other branch takes the whole node.
					QuestionBenDiSaveAction.getInstance().clearQuestionList(userNode.userId,item.getQuestion_id()+"",userNode.subject_code);
						mActicity.GetNumber();
					}
				}else{
					selholder.iv_choosesure.setChecked(true);
					getItem(position).setFalg(true); 
					LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
				if (null != userNode) {
					QuestionBenDiSaveAction.getInstance().insertQuestionList(userNode.userId,item,userNode.subject_code);
						mActicity.GetNumber();
					}
				}
				mActicity.ischickall();
			}
		});
        
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside selection mode, the tapped node goes to the detail screen as a
				// Serializable extra under the key AnswerQuestionsNode.
				if (!isshow) {
				// 进入详情
					Intent intent = new Intent(parent.getContext(), TaskSubjectDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("AnswerQuestionsNode", mItemList.get(position));
					intent.putExtras(bundle);
					parent.getContext().startActivity(intent);
				}else{
					// The checkbox has not been tapped here, so its current state is the state
					// before the toggle. That is why this test is the reverse of the one in the
					// checkbox listener.
					if (selholder.iv_choosesure.isChecked()) {
						selholder.iv_choosesure.setChecked(false);
						getItem(position).setFalg(false);
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if (null != userNode) {
							QuestionBenDiSaveAction.getInstance().clearQuestionList(userNode.userId,item.getQuestion_id()+"",userNode.subject_code);
							mActicity.GetNumber();
    					}
    				}else{
    					selholder.iv_choosesure.setChecked(true);
    					getItem(position).setFalg(true); 
    					LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
    				if (null != userNode) {
    					QuestionBenDiSaveAction.getInstance().insertQuestionList(userNode.userId,item,userNode.subject_code);
    					mActicity.GetNumber();
    					}
    				}
    				mActicity.ischickall();
				}
			}
		});
        return convertView;
    }
    
    /**
     * Selects or clears every item at once. It sets each node's flag, redraws so getView copies
     * the flag into each checkbox, and asks the activity to run ischickall. Unlike a single
     * toggle, it does not touch the local store or call GetNumber.
     */
    public void clickItem(boolean isFalse) {
		for (AnswerQuestionsNode item : mItemList) {
			item.setFalg(isFalse);
		}
		notifyDataSetChanged();
		mActicity.ischickall();
	}
    
    /**
     * Switches selection mode. The redraw that follows inflates every visible row again with the
     * other layout, because getView never reuses convertView.
     */
    public void reshAdapter(boolean isFalse){
    	this.isshow = isFalse;
        notifyDataSetChanged();
    }

    /**
     * Only copies the flag into the checkbox. The node and the store are left unchanged.
     */
    public void clickItem(HolderView viewHolder, boolean isFalse) {
        viewHolder.iv_choosesure.setChecked(isFalse);
    }

    
    /**
     * Rebuilds the option rows inside orderview by removing the old children, then adding one
     * inflated adapter_chooseques row per option for 完形填空 items, or one per map entry for other
     * items. Rows are added to orderview without a null check, so both row layouts must contain
     * it.
     */
    private void AddData(HolderView holderView,AnswerQuestionsNode item){
        if(holderView.orderview!=null){
            holderView.orderview.removeAllViews();
        }
        // Each option is cast to StringOption, so any other element type in getOptionslist throws
        // ClassCastException.
        for(int i=0;i<item.getOptionslist().size();i++){
    		// "完形填空" items get one row per option, with all of that option's map entries on one
    		// line. For example, the third option {A:x, B:y} shows "3、A.x B.y".
    		if("完形填空".equals(item.getChnnName())){
    			String answerKong="";
	    		for(Map.Entry<String, String> entry : ((StringOption) item.getOptionslist().get(i)).getOptionsMap().entrySet()) {
	    			// The raw HTML is collected here and rendered once below. Entry order
	    			// follows the map's iteration order.
	    			answerKong=answerKong+" "+entry.getKey()+"."+entry.getValue();
				}
	    		View orderlv = LayoutInflater.from(mActicity).inflate(R.layout.adapter_chooseques, null);
    			TextView tv_answer=(TextView)orderlv.findViewById(R.id.tv_answer);
    			tv_answer.setText(Html.fromHtml((i+1)+"、"+answerKong.trim(), ImageGetter.imageGetter, null));
    			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    			orderlv.setLayoutParams(params);
    			holderView.orderview.addView(orderlv);
	    	}else{
	    		// Other question types get one row per map entry; for example, the entry B→y
	    		// renders as "B、y". An option with an empty map adds no row.
	    		for(Map.Entry<String, String> entry : ((StringOption) item.getOptionslist().get(i)).getOptionsMap().entrySet()) {
	    	        View orderlv = LayoutInflater.from(mActicity).inflate(R.layout.adapter_chooseques, null);
	    			TextView tv_answer=(TextView)orderlv.findViewById(R.id.tv_answer);
	    			tv_answer.setText(Html.fromHtml(entry.getKey()+"、"+entry.getValue(), ImageGetter.imageGetter, null));
	    			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    			orderlv.setLayoutParams(params);
	    			holderView.orderview.addView(orderlv);
	    		}
	    	}
        }
    }
    
    /**
     * Holder for one row's child views. getView fills it and reads it in the same call.
     */
    class HolderView {
        private TextView tv_questiontype;
        private TextView tv_quesdiff;
        private TextView tv_question;
        private CheckBox iv_choosesure;
        private ImageView iv_collection;
        private LinearLayout orderview;
    }
}
