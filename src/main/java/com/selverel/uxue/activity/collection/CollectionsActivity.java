/*
 * A screen listing the teacher's favorited questions, loaded page by page from the server and
 * filtered by difficulty and question type through two drop-down popups. Every list request is
 * built from the shared fields miPagenum, miPagesize, chncode and difficutycode; picking a filter
 * resets the page to 1 and reloads, while a footer pull advances the page and appends. A header
 * toggle switches the list into an edit mode with a bottom action bar, and ischickall, dialog and
 * deleteFavoritelist turn the checked rows into a server delete followed by local removal.
 * onResume refreshes a badge with the count of questions held in local storage.
 */
package com.selverel.uxue.activity.collection;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.QuestionBenDiSaveAction;
import com.selverel.uxue.activity.task.QuestionsDataPreviewActivity;
import com.selverel.uxue.adapter.CollectionsAdapter;
import com.selverel.uxue.adapter.DifficultyAdapter;
import com.selverel.uxue.adapter.QuestionsAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.TypeNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***收藏列表***/
public class CollectionsActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener{

	/**
	 * view and view1 hold the inflated popup layouts; they are assigned only when their popup is
	 * first created.
	 */
	private View view,view1;
	private CollectionsAdapter adapter;
	private PullToRefreshView mRefreshView;
	private ListView mListView;
	private ImageView image1,image2;
	private Button btn_difficulty,btn_questions;
	TextView mtv_right;
	private LinearLayout layout,ll_difficulty,ll_questions;
	private PopupWindow popupWindow, popupWindow1;
	/**
	 * Milliseconds for each filter-arrow rotation; opening turns the arrow 0 to 180 degrees and
	 * dismissing turns it 180 to 360, so it ends where it began.
	 */
	private int durationRotate = 200;
	/**
	 * Screen height in pixels, written in onCreate; it is static, so the last created instance
	 * sets it, and nothing in this class reads it.
	 */
	public static int heightReal = 0;
	/**
	 * Stays null until the difficulty options first load; each load replaces it with a fresh list
	 * whose first entry is the code-0 option.
	 */
	ArrayList<TypeNode> diffcultlist = null;
	ArrayList<TypeNode> questionlist = new ArrayList<TypeNode>();
	/**
	 * idlist and chooselist are rebuilt together by ischickall from the checked rows;
	 * deleteFavoritelist reads idlist as ischickall last left it.
	 */
	List<String> idlist = new ArrayList<String>();
	ArrayList<AnswerQuestionsNode> chooselist = new ArrayList<AnswerQuestionsNode>();
	TextView tv_questionnumber ; 
	/**
	 * One-based page number sent with the list request; a footer pull raises it before the request
	 * and a failed footer request lowers it back.
	 */
	int miPagenum = 1;
	int miPagesize = 10;
	/**
	 * chncode and difficutycode go into every list URL; both start at 0, the same code given to
	 * the first entry of each filter popup.
	 */
	int chncode = 0;		//题型
	int difficutycode = 0;	//难易度
	LogionUserNode userNode;
	
	/**
	 * onResume also runs after onCreate, so the badge is refreshed both on first display and on
	 * every return to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		   /***查询本地存储中的试题数量***/
		GetNumber();
	}
	/***查询本地存储中的试题数量***/
	public void GetNumber(){
		// With no logged-in user the badge is left exactly as it was; otherwise it is hidden when
		// the local list is null or empty, else shown with its size, for example 3 stored
		// questions shows 3.
		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
	    if(muserNode!=null){
	  		if(QuestionBenDiSaveAction.getInstance().getQuestionLists(muserNode.userId,muserNode.subject_code)!=null){
				if(QuestionBenDiSaveAction.getInstance().getQuestionLists(muserNode.userId,muserNode.subject_code).size()>0){
				  List<AnswerQuestionsNode> mchooselist = QuestionBenDiSaveAction.getInstance().getQuestionLists(muserNode.userId,muserNode.subject_code);
					findViewById(R.id.tv_numbermain).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.tv_numbermain)).setText(mchooselist.size()+"");
				}else{
					findViewById(R.id.tv_numbermain).setVisibility(View.GONE);
				}
			}else{
				findViewById(R.id.tv_numbermain).setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The StrictMode policies have to be installed before the layout and network work below for
	 * that work to be checked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Disk reads, disk writes and network calls made on the main thread are only logged under
		// this policy, never fatal.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.detectDiskReads()
		.detectDiskWrites()
		.detectNetwork()
		.penaltyLog()
		.build());
		// In debuggable builds penaltyDeath ends the process when a leaked SQLite or closable object
		// is found. The thread policy above only logs.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects()   //探测SQLite数据库操作
		.detectLeakedClosableObjects()
		.penaltyLog()
		.penaltyDeath()
		.build());
	// The body layout and header are set up through BaseActivity before initView, which looks up
	// views inside this layout.
	SetBodyView(R.layout.activity_questiondata, "收藏",false,true);
	SetHeadLeft(R.drawable.jiantou_left0);
	SetBackGroundColor(Color.parseColor("#f2f2f2"));
	// userNode is cached here for deleteFavoritelist; httpRequet reads the user again from the
	// application on each call.
	userNode = UXueApplication.getInstance().getUserNode();
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    heightReal = dm.heightPixels;
    initView();
	}
	/**
	 * Wires the header, filter bar and cart icon to the shared clickListener, starts the first
	 * page request with type 0, then binds the list adapter and turns on footer-only loading.
	 */
	private void initView(){
		layout =(LinearLayout)findViewById(R.id.layout);
		layout.setVisibility(View.GONE);
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
	    mtv_right = (TextView)findViewById(R.id.tv_right);
	    mtv_right.setOnClickListener(clickListener);
		tv_questionnumber = (TextView)findViewById(R.id.tv_questionnumber);
		image1 = (ImageView)findViewById(R.id.image1);
		image2 = (ImageView)findViewById(R.id.image2);
		ll_difficulty = (LinearLayout)findViewById(R.id.ll_difficulty);
		ll_questions = (LinearLayout)findViewById(R.id.ll_questions);
		btn_difficulty = (Button)findViewById(R.id.btn_difficulty);
		btn_questions = (Button)findViewById(R.id.btn_questions);
		ll_difficulty.setOnClickListener(clickListener);
		ll_questions.setOnClickListener(clickListener);
		btn_difficulty.setOnClickListener(clickListener);
		btn_questions.setOnClickListener(clickListener);
	    findViewById(R.id.iv_questioncar).setOnClickListener(clickListener);
		//收藏题目列表请求
	    httpRequet(0);
	    mListView = (ListView)findViewById(R.id.listview);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);	
		// Pull-down refresh is off, so new pages arrive only through the footer listener, this
		// activity's onFooterRefresh.
		mRefreshView.setEnablePullTorefresh(false);
        mRefreshView.setOnFooterRefreshListener(this);
		adapter = new CollectionsAdapter(this);
		mListView.setAdapter(adapter);
		// The adapter begins with reshAdapter(true), the same value passed later when the header
		// enters edit mode.
		adapter.reshAdapter(true);
		adapter.notifyDataSetChanged();
		
	}
	
    /**选择事件*/
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each view id routes to one action: edit toggle, open the preview, open a filter
			// popup, or close the screen.
			switch(v.getId()){
			case R.id.tv_right:
				// The edit toggle does nothing while the list is empty; the current header text
				// decides which way it switches.
				if(adapter.getCount()>0){
					String strText = mtv_right.getText().toString().trim();
					// Entering edit mode hides BaseActivity's bottom bar, shows the action bar and
					// clears the list container's bottom margin; the else branch reverses all
					// three and restores the margin from bottompaddingdimen.
					if("编辑".equals(strText)){
						HiddenBottom();
						findViewById(R.id.ll_bottombuju).setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(findViewById(R.id.rl_buju).getLayoutParams());
						lp.setMargins(0, 0, 0,0);
						findViewById(R.id.rl_buju).setLayoutParams(lp);
						mtv_right.setText("取消");
						adapter.clickItem(false);
						adapter.reshAdapter(true);
					}else{
						findViewById(R.id.ll_bottombuju).setVisibility(View.GONE);
						ShowBottom();
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(findViewById(R.id.rl_buju).getLayoutParams());
						lp.setMargins(0, 0, 0,(int)getResources().getDimension(R.dimen.bottompaddingdimen));
						findViewById(R.id.rl_buju).setLayoutParams(lp);
						mtv_right.setText("编辑");
						adapter.clickItem(false);
						adapter.reshAdapter(false);
					}
				}
				break;
			case R.id.iv_questioncar:
				//跳转到试题预览
				Intent intent = new Intent(CollectionsActivity.this,QuestionsDataPreviewActivity.class);
				// The preview screen is started and this one is finished, so pressing back from
				// the preview does not come back to the favorites list.
				startActivity(intent);
				CollectionsActivity.this.finish();//finishing current activity
				break;
			case R.id.ll_difficulty:
			case R.id.btn_difficulty:
			   // Both the difficulty row and its button open the same popup; the difficulty label
			   // is highlighted, the other is greyed, and the options are fetched before the popup
			   // shows.
			   btn_difficulty.setTextColor(Color.parseColor("#06c297"));
			   btn_questions.setTextColor(Color.parseColor("#969696"));
			   image1.setImageResource(R.drawable.oversea_filter_down);
			   image2.setImageResource(R.drawable.oversea_filter_up);
			   ObjectAnimator.ofFloat(image1, "rotation", 0, 180).setDuration(durationRotate).start();
		       getTypeData(v,"nyd"); 
			   break;
			case R.id.ll_questions:
			case R.id.btn_questions:	
			   // Mirror of the difficulty case for the question-type filter, with the colours and
			   // arrow images swapped.
			   btn_difficulty.setTextColor(Color.parseColor("#969696"));
			   btn_questions.setTextColor(Color.parseColor("#06c297"));
			   image1.setImageResource(R.drawable.oversea_filter_up);
			   image2.setImageResource(R.drawable.oversea_filter_down);
			   ObjectAnimator.ofFloat(image2, "rotation", 0, 180).setDuration(durationRotate).start();
			   getTypeData(v,"tx");
				break;
			case R.id.ll_left:
				CollectionsActivity.this.finish();
				break;
			}
		}
	};
	
	
    
    /**
     * Rebuilds idlist and chooselist from scratch by scanning every row in the adapter and keeping
     * the ones whose isFalg() is true, so unchecking a row drops it on the next call.
     */
    public void ischickall(){
		idlist.clear();
		chooselist.clear();
		for(int i=0;i<adapter.mItemList.size();i++){
			AnswerQuestionsNode node = adapter.mItemList.get(i);
			if(node.isFalg()){
				AnswerQuestionsNode node2 =  new AnswerQuestionsNode();
				node2.setQuestion_id(node.getQuestion_id());
				idlist.add(""+node.getQuestion_id());
				chooselist.add(node);
			}
		}
	}


	/**http请求*/
	private void httpRequet(final int httpType) {
		// Type 0 replaces the list with page miPagenum; type 1 appends page miPagenum after
		// onFooterRefresh has already raised it.
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if(userNode==null){
			return;
		}
		// The request uses the current page, page size and both filter codes, so callers must set
		// these fields before calling.
		HttpManager.getInstance().requestGet(Constants.getTeacherfavoritesURL(userNode.userId,miPagenum,miPagesize,chncode,difficutycode), "正在加载...",new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(CollectionsActivity.this, "请求失败");
				if (mRefreshView != null) {
					mRefreshView.onHeaderRefreshComplete();
				}
				// A failed footer load rolls miPagenum back by one so the next pull asks for the
				// same page again; a failed type-0 load leaves the page number alone.
				if (httpType == 1) {
					miPagenum--;
					if (mRefreshView != null) {
						mRefreshView.onFooterRefreshComplete();
					}
				}
			}
			@Override
			public void onRequestEnd(String buf) {
					// A null body falls through both cases, so neither refresh-complete call runs
					// for it.
					if(buf!=null){
						switch (httpType) {
						case 0:
							ParseJson node =  new ParseJson();
							if(node.MyAQItemJson(buf)){
								  // A successful parse clears the adapter first, so a filter
								  // change never mixes old rows with new ones.
								  adapter.RemoveAll();
								  adapter.AddListInfos(node.myaqlists);
								  tv_questionnumber.setText("共"+node.totalcnt+"题");
								  adapter.notifyDataSetChanged();
								  // Loading more is disabled when the parser reports the end or
								  // the total equals the rows fetched so far, for example a total
								  // of 20 with page 2 of size 10 gives 20 == 10*2.
								  if(node.IsEnd7()||node.totalcnt==miPagesize*miPagenum){
										 mRefreshView.setEnablePullLoadMoreDataStatus(false);
										}
							}
							mRefreshView.onHeaderRefreshComplete();
							break;
						case 1:
						    ParseJson node2 =  new ParseJson();
						    if(node2.MyAQItemJson(buf)){
						    	// An empty page turns footer loading off without touching the
						    	// adapter or rolling back miPagenum.
						    	if(node2.myaqlists.size()==0){
						    		mRefreshView.setEnablePullLoadMoreDataStatus(false);
						    		
							    }else{
									  adapter.AddListInfos(node2.myaqlists);
									  adapter.notifyDataSetChanged();
									  if(node2.IsEnd7()||node2.totalcnt==miPagesize*miPagenum){
											 mRefreshView.setEnablePullLoadMoreDataStatus(false);
											}
									
						    	}
							}
							// The footer spinner is stopped whether or not the body parsed.
							mRefreshView.onFooterRefreshComplete();
							break;
						}
					}
				}
			},this);
	}
	
	/***获取题型列表***/
	private void getTypeData(final View view , final String str) {
		// The key "nyd" fills the difficulty popup and "tx" the question-type popup; any other key
		// is fetched but shown nowhere.
		HttpManager.getInstance().requestGet(Constants.getTypeInfoURL(str), "",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(CollectionsActivity.this, "请求失败");
 					}
					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
                            if(str.equals("nyd")){
                            	// A code-0 entry is put first, ahead of the server's options, so
                            	// the first row is always the one matching the fields' starting
                            	// value.
                            	TypeNode node = new TypeNode();
      		                    node.setCode(0);
      	 	                    node.setName("全部");
      		                    diffcultlist = new ArrayList<TypeNode>();
      	 	                    diffcultlist.add(node);
      		                    diffcultlist.addAll(ParseJson.getTypeDataNodes(buf));
      	 	                    showDiffPopWindow(view, diffcultlist);
                            }else if(str.equals("tx")){
                            	TypeNode node = new TypeNode();
      		                    node.setCode(0);
      		                    node.setName("全部");
      		                    questionlist = new ArrayList<TypeNode>();
      		                	questionlist.add(node);
      		                	questionlist.addAll(ParseJson.getTypeDataNodes(buf));
      		                	showQuestPopWindow(view, questionlist);
                            }

						}
					}
				},this);
	}
		
	
	/**
	 * Asks for confirmation; only the confirm button calls deleteFavoritelist, after closing the
	 * dialog, while cancel just closes it.
	 */
	public void dialog() {
  		final CustomDialog dialog = new CustomDialog(CollectionsActivity.this,
  				R.style.cDialog);
   		dialog.setContentView(R.layout.dialog_exit);
  		Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);
  		Button bt_exit_cancel = (Button) dialog.findViewById(R.id.bt_exit_cancel);
 		TextView tv_exit_dialogcontent = (TextView) dialog.findViewById(R.id.tv_exit_dialogcontent);
   		tv_exit_dialogcontent.setText("是否删除题目？");
  		bt_exit_determine.setText("确认");
  		bt_exit_cancel.setText("取消");
   		bt_exit_determine.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				dialog.dismiss();
  				deleteFavoritelist();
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
	
	
	/***删除收藏***/
	private void deleteFavoritelist(){
		// A single id is sent on its own; with more ids each one is put in front of the string
		// built so far, so ids are joined with commas in reverse order.
		String qids = "";
		if(idlist.size()==1){
			qids = idlist.get(0);
		}else{
			for(int i=0;i<idlist.size();i++){
		      qids = idlist.get(i)+","+qids;
			}
		}
		// The user id comes from the userNode field set in onCreate.
		HttpManager.getInstance().requestGet(Constants.deleteFavoriteURL(userNode.userId,qids),"正在删除",new HttpCallBack() {
            @Override
            public void onRequestFailed() {
               ToastUtil.makeText(CollectionsActivity.this, "请求失败");
            }
            @Override
            public void onRequestEnd(String buf) {
               if (buf != null) {
                   try {
                    JSONObject jsonobj = new JSONObject(buf);
                    int result = jsonobj.optInt("result");
                     // A result of 0 means success; any other value shows the server's description
                     // text and leaves the list unchanged.
                     if(result==0){
                    	List<AnswerQuestionsNode> list = adapter.getDatas();
                    	// For each deleted id the first row with a matching question id is removed
                    	// and the adapter notified, then the search moves to the next id.
                    	for(int i=0;i<idlist.size();i++){
                    		for(int j=0;j<adapter.getCount();j++){
                    			if(list.get(j).getQuestion_id()==Integer.parseInt(idlist.get(i))){
                    				list.remove(j);
                    				adapter.notifyDataSetChanged();
                    				break;
                    			}
                    		}
                    	}
                    }else{
                    	// A body that is not valid JSON is caught below and shows the generic
                    	// failure toast.
                    	ToastUtil.makeText(CollectionsActivity.this, jsonobj.optString("description"));
                    }
                  } catch (JSONException e) {
                   e.printStackTrace();
                   ToastUtil.makeText(CollectionsActivity.this, "请求失败");
               }
               }
            }
        },this);
	}
	/**
	 * The popup and its list adapter are created only on the first call and reused afterwards; the
	 * dismiss listener and display settings are applied again on every call.
	 */
	public void showDiffPopWindow(final View parent, ArrayList<TypeNode> mList) {
		/* 获取自定义布局文件choose_type.xml的视图 */
		if (null == popupWindow) {
			// Both filters inflate the same choose_type layout, each keeping its own view and
			// popup instance.
			view = getLayoutInflater().inflate(R.layout.choose_type, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			ListView listView = (ListView) view.findViewById(R.id.listview);
			final DifficultyAdapter adapter = new DifficultyAdapter(this);
			adapter.setList(mList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Choosing an option records its code, resets to page 1, re-enables footer
					// loading that an earlier last page may have switched off, and reloads with
					// type 0.
					adapter.setSelectedPosition(position);
					popupWindow.dismiss();
					btn_questions.setTextColor(Color.parseColor("#969696"));
					btn_difficulty.setTextColor(Color.parseColor("#06c297"));
					btn_difficulty.setText(adapter.getItem(position).getName());
					difficutycode = adapter.getItem(position).getCode();
					//收藏题目列表请求,难易度变化
					miPagenum = 1;
					mRefreshView.setEnablePullLoadMoreDataStatus(true);
					httpRequet(0);
				}
			});
		}
		// Closing the popup by any route, a pick or an outside touch, greys the label and turns
		// the arrow back.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@SuppressLint("NewApi")
			@Override
			public void onDismiss() {
				btn_difficulty.setTextColor(Color.parseColor("#969696"));
				image1.setImageResource(R.drawable.oversea_filter_up);
				ObjectAnimator.ofFloat(image1, "rotation", 180, 360)
						.setDuration(durationRotate).start();
			}
		});
		// 使其聚焦
		popupWindow.setFocusable(true);
		// 半透明黑色背景
		int color = Color.rgb(0, 0, 0);
		popupWindow.setBackgroundDrawable(new ColorDrawable(color));
		// Alpha 51 of 255 makes the black backdrop about 20 percent opaque.
		popupWindow.getBackground().setAlpha(51);
		popupWindow.setAnimationStyle(R.style.AnimationPrevieww);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 显示在parent下方
		popupWindow.showAsDropDown(parent, 0, 0);
	}
	
	/**
	 * Same flow as showDiffPopWindow, but for question types: the chosen code goes to chncode and
	 * the popup's height wraps its content instead of filling the parent.
	 */
	private void showQuestPopWindow(View view, final List<TypeNode> mLists) {
		/* 获取自定义布局文件choose_type.xml的视图 */
		if (null == popupWindow1) {
			view1 = getLayoutInflater().inflate(R.layout.choose_type, null);
			popupWindow1 = new PopupWindow(view1, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ListView listview = (ListView) view1.findViewById(R.id.listview);
			final QuestionsAdapter mAdapter = new QuestionsAdapter(mLists, this);
			listview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The adapter is notified by hand after the selection so the highlighted row
					// is redrawn before the popup closes.
					mAdapter.setSeclection(position);
					mAdapter.notifyDataSetChanged();
					popupWindow1.dismiss();
					btn_difficulty.setTextColor(Color.parseColor("#969696"));
					btn_questions.setTextColor(Color.parseColor("#06c297"));
					btn_questions.setText(mAdapter.getItem(position).getName());
					chncode = mAdapter.getItem(position).getCode();
					//收藏题目列表请求,题型变化
					miPagenum = 1;
					mRefreshView.setEnablePullLoadMoreDataStatus(true);
					httpRequet(0);
				}
			});
		}
		// Resets only the question-type label and image2, leaving the difficulty controls as they
		// are.
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@SuppressLint("NewApi")
			@Override
			public void onDismiss() {
				btn_questions.setTextColor(Color.parseColor("#969696"));
				image2.setImageResource(R.drawable.oversea_filter_up);
				ObjectAnimator.ofFloat(image2, "rotation", 180, 360)
						.setDuration(durationRotate).start();
			}
		});
	
		// 使其聚焦
		popupWindow1.setFocusable(true);
		// 半透明黑色背景
		int color = Color.rgb(0, 0, 0);

		popupWindow1.setBackgroundDrawable(new ColorDrawable(color));
		popupWindow1.getBackground().setAlpha(51);
		popupWindow1.setAnimationStyle(R.style.AnimationPrevieww);
		// 设置允许在外点击消失
		popupWindow1.setOutsideTouchable(true);
		// 显示在view下方
		popupWindow1.showAsDropDown(view, 0, 0);
	}

	/**
	 * Called by PullToRefreshView when the footer is pulled; the page is raised first so
	 * httpRequet asks for the next page.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		miPagenum++;
		httpRequet(1);
	}
}
