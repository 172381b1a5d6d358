/*
 * Shows a set of questions as swipeable pages, records the user's choices and posts them as either
 * a practice or a task submission. onCreate reads the intent extras, and initView chooses the
 * practice or task download by the taskview extra. Both downloads store the parsed questions in
 * the static mLists and call AddSubject. AddSubject builds one page per question and fills it with
 * AddData or AddSpeaclData. Their listeners write answers into mAnswerLists, answerMore or
 * answerMoreWan at the index of the current page. The title-bar submit button checks that every
 * question is answered, then dialog1 confirms and calls the matching CommitAnswer.
 */
package com.selverel.uxue.activity.practice;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.activity.task.TaskStuParActivity;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.AnswerQuestionsSupNode;
import com.selverel.uxue.node.CharperBean;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.StringOption;
import com.selverel.uxue.node.UserAnswerQuestionsNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.DateUtil;
import com.selverel.uxue.util.ImageGetter;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 答题界面
 */
public class AnswerQuestionsDataActivity extends  BaseActivity{
	/**
	 * Static, so the question list outlives this activity and is shared by every instance; each
	 * successful download replaces it.
	 */
	public static List<AnswerQuestionsNode> mLists = new LinkedList<AnswerQuestionsNode>();
	private View view2;
	MyPagerAdapter pager_adapter = null;
	CharperBean mnode = null;
	TextView tv_question,tv_texttitle,tv_righttext;
	public static int widthReal = 0;//解析后得到的真实屏幕宽度
	public static int heightReal = 0;//解析后得到的真实屏幕高度
	CustomDialog mdialog = null;
	/**
	 * One entry per page, in question order; AddSubject seeds each with an empty answer, and the
	 * submit check treats that empty answer as unanswered.
	 */
	public List<UserAnswerQuestionsNode> mAnswerLists = new ArrayList<UserAnswerQuestionsNode>();
	private List<View> listViews; // Tab页面列表
	private ViewPager viewPager;// 页卡内容
	LinearLayout orderview,orderviewcloze,chooseviewmore;
	RadioGroup radioGroup,radioGroupcloze;
	/**
	 * Page index of the last answer event, refreshed from viewPager.getCurrentItem() inside each
	 * listener before it is used as an array index.
	 */
	private int postion = -1;
	/**
	 * Multiple-choice answers per page, built as a concatenation of the checked option keys;
	 * allocated in AddSubject with one slot per page.
	 */
	String[] answerMore;
	/**
	 * Cloze answers indexed as [page][blank]; slots no listener has written stay null until the
	 * submit handler turns them into empty strings.
	 */
	String[][] answerMoreWan;
	HorizontalScrollView hs_singerchoose,hs_morechoose;
	String fromActivity = "",strwork_id = "",pricetice_id = "";
	private int viewPageNumber = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disk and network access on the main thread is only logged here, so the main-thread
        // requests below still run.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy); 
        // In debuggable builds leaked SQLite or closable objects kill the process, while the
        // thread-policy violations above are only logged.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
        SetBodyView(R.layout.activity_answerquestionsdata, "", true, true);
        SetBackGroundColor(Color.parseColor("#f2f2f2"));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels ;
		heightReal = dm.heightPixels ;
		listViews = new ArrayList<View>();
		// Each extra replaces its empty-string default only when it is present and non-empty.
		mnode = (CharperBean)getIntent().getSerializableExtra("CharperBean");
		if(getIntent().getStringExtra("taskview") != null && !"".equals(getIntent().getStringExtra("taskview"))){
			fromActivity = getIntent().getStringExtra("taskview");
		}
		if(getIntent().getStringExtra("work_id") != null && !"".equals(getIntent().getStringExtra("work_id"))){
			strwork_id = getIntent().getStringExtra("work_id");
		}
		if(getIntent().getStringExtra("pricetice_id") != null && !"".equals(getIntent().getStringExtra("pricetice_id"))){
			pricetice_id = getIntent().getStringExtra("pricetice_id");
		}
        initView();
    }
    
    private void initView(){
    	findViewById(R.id.ll_leftback).setOnClickListener(clickListener);
    	tv_texttitle = (TextView)findViewById(R.id.tv_texttitle);
    	tv_righttext = (TextView)findViewById(R.id.tv_righttext);
		tv_righttext.setOnClickListener(clickListener);
    	// Only the exact value "task" selects the work download; any other or missing taskview
    	// loads practice questions.
    	if("task".equals(fromActivity)){
			AddDataTask();
		}else{
	        AddData();
		}		
	}
    /**
     * @Description: 获取练习数据
     */
    private void AddData(){
    	LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if(userNode != null){
	        // The request runs only while a user is logged in; with no user node nothing loads and
	        // the pager stays unset.
	        String mstrUrl = Constants.getPracticeQuestionsURL(userNode.userId, pricetice_id);
	    	HttpManager.getInstance().requestGet(mstrUrl, "加载中...", new HttpCallBack() {
				
				@Override
				public void onRequestFailed() {
					ToastUtil.makeText(AnswerQuestionsDataActivity.this, "失败！");
				}
				
				@Override
				public void onRequestEnd(String buf) {
					AnswerQuestionsSupNode node = new AnswerQuestionsSupNode();
					// mLists is replaced only when the body is non-null and the parser reports
					// success; otherwise the previous list remains and no pages are built.
					if(buf != null && node.AnswerQuestionsItemJson(buf)){
						mLists = node.pricelists;
						AddSubject();
					}
					
				}
			}, this);
		}
    }
    /**
     * @Description: 获取作业数据
     */
    private void AddDataTask(){
    	LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if(userNode != null){
			// strwork_id must hold a decimal integer here, because Integer.parseInt throws on the
			// empty default when no work_id extra was passed.
			HttpManager.getInstance().requestGet(Constants.getQuestionListURL(Integer.parseInt(strwork_id), 1, 100, userNode.userId), 
					"正在加载...", new HttpCallBack(){
					@Override
					public void onRequestFailed(){
						ToastUtil.makeText(AnswerQuestionsDataActivity.this, "失败！");
					}
					
					@Override
					public void onRequestEnd(String buf){
						if(buf != null){
							// Unlike the practice path, any non-null body is handed to the parser
							// and then to AddSubject without a success check.
							mLists = ParseJson.getTaskDetailsListNodes(buf);
							AddSubject();
						}
					}
				}, this);
		}
    }
    /*
     * 题目加载
     */
    private void AddSubject(){
		viewPager = (ViewPager)findViewById(R.id.subject_viewpage);
		// The adapter keeps the same listViews list that the loop below fills, so
		// notifyDataSetChanged at the end is enough to show the new pages.
		pager_adapter = new MyPagerAdapter(listViews);
		viewPager.setAdapter(pager_adapter);
    	viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    	if(mLists != null){
    		if(mLists.size() > 0){
				for (int i = 0; i < mLists.size(); i++) {
					// Seeds a placeholder answer for question i, so mAnswerLists.set(page, ...) in
					// the listeners always finds an existing slot.
					mAnswerLists.add(new UserAnswerQuestionsNode(-1,-1,""));
		    		view2 = View.inflate(this, R.layout.subjectdetail_v, null);
		    		TextView tv_questiontype = (TextView)view2.findViewById(R.id.tv_questiontype),tv_quesdiff = (TextView)view2.findViewById(R.id.tv_quesdiff),tv_postion = (TextView)view2.findViewById(R.id.tv_postion);
		    		// These fields are pointed at the newly inflated page before AddData or
		    		// AddSpeaclData runs, since those methods build options into whatever views
		    		// the fields hold now.
		    		tv_question = (TextView)view2.findViewById(R.id.tv_question);
		    		orderview = (LinearLayout)view2.findViewById(R.id.orderview);
		    		orderviewcloze = (LinearLayout)view2.findViewById(R.id.orderviewcloze);
		    		radioGroup = (RadioGroup) view2.findViewById(R.id.radioGroup);
		    		hs_singerchoose = (HorizontalScrollView)view2.findViewById(R.id.hs_singerchoose);
		    		hs_morechoose = (HorizontalScrollView)view2.findViewById(R.id.hs_morechoose);
		    		chooseviewmore = (LinearLayout)view2.findViewById(R.id.chooseviewmore);
		    		AnswerQuestionsNode mnode = mLists.get(i);
		    		// mWanLists is the same list object as mLists; the submit handler walks it to
		    		// find the cloze questions.
		    		mWanLists = mLists;
		    		tv_questiontype.setText(mnode.getChnnName());
		    		tv_quesdiff.setText(mnode.getDiffName());
		    		tv_postion.setText((i+1)+"/"+mLists.size());
		    		tv_question.setText(Html.fromHtml(mnode.getqText(),ImageGetter.imageGetter,null));
		    		// Questions whose type name equals the cloze label get one radio row per
		    		// blank; every other type gets the option list with radio buttons or check
		    		// boxes.
		    		if("完形填空".equals(mnode.getChnnName())){
		    			orderviewcloze.setVisibility(View.VISIBLE);
		    			AddSpeaclData(view2,mLists.get(i));
		    		}else{
		    			AddData(view2,mLists.get(i));
		    		}
		    		listViews.add(view2);
				}
				// Sized by page count, so answerMore[currentItem] lines up with the page the user
				// is on.
				answerMore = new String[listViews.size()];
	    		// Every row gets the largest option count of any question, so all pages share one
	    		// width of cloze slots; with 5 pages and at most 4 blanks in any question this builds
	    		// a 5 by 4 array.
	    		int maxCols = 0;
	    		for (AnswerQuestionsNode q : mLists) { maxCols = Math.max(maxCols, q.getOptionslist().size()); }
	    		int[] is ={listViews.size(),maxCols}; 
				// Array.newInstance with two dimensions builds a rectangular String array whose
				// cells all start as null.
				answerMoreWan = (String[][]) Array.newInstance(String.class, is);
			}
    		pager_adapter.notifyDataSetChanged();
    	}
	}
    /*
     * 完形填空
     */
	private List<AnswerQuestionsNode> mWanLists = new LinkedList<AnswerQuestionsNode>();
	List<StringOption> optionslist= new LinkedList<StringOption>();
	/**
	 * Builds a cloze page: one numbered radio row per blank and one text line per blank listing
	 * that blank's options. Selections are written into answerMoreWan at the current page and the
	 * blank index.
	 */
	private void AddSpeaclData(View view,AnswerQuestionsNode item){
		if(orderview != null){
			orderview.removeAllViews();
		}
		if(orderviewcloze != null){
			orderviewcloze.removeAllViews();
		}
		for (int i = 0; i < item.getOptionslist().size(); i++){
			String answerKong = "";
			// One row per blank; its RadioGroup is tagged with the blank index so the shared
			// listener knows which column to write.
			View orderlvcloze = LayoutInflater.from(this).inflate(R.layout.adapter_choosequescloze, null);
			TextView tv_answerchoose = (TextView)orderlvcloze.findViewById(R.id.tv_answerchoose);
			radioGroupcloze = (RadioGroup) orderlvcloze.findViewById(R.id.radioGroupcloze);
			tv_answerchoose.setText(""+(i+1));
			int index = 0;
			// Each option of blank i becomes a radio button; setRaidBtnAttribute gives it the id
			// index, so ids run 0, 1, 2 within this group.
			for (Map.Entry<String, String> entry : item.getOptionslist().get(i).getOptionsMap().entrySet()) {
				// 仅将新选项解析为HTML后拼接到已有选项文本
				answerKong = answerKong+" "+Html.fromHtml(entry.getKey()+"."+entry.getValue(),ImageGetter.imageGetter,null).toString();
				RadioButton button = new RadioButton(AnswerQuestionsDataActivity.this);
				setRaidBtnAttribute(button, entry.getKey(), index);
				radioGroupcloze.addView(button);
				//设置间隔
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
				layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.activity_questionradius), 0);
				button.setLayoutParams(layoutParams);
				index++;
			}
			radioGroupcloze.setTag(i);
			LinearLayout.LayoutParams paramscloze = new
					LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			orderlvcloze.setLayoutParams(paramscloze);
			orderviewcloze.addView(orderlvcloze);
			View orderlv = LayoutInflater.from(this).inflate(R.layout.adapter_chooseques, null);
			TextView tv_answer = (TextView)orderlv.findViewById(R.id.tv_answer);
			// For example, blank 0 with options A=x and B=y shows "1、A.x B.y".
			tv_answer.setText((i+1)+"、"+answerKong.trim());
			LinearLayout.LayoutParams params = new
			LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			orderlv.setLayoutParams(params);
			orderview.addView(orderlv);
			radioGroupcloze.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The pager's current item is the page being answered; the page is not
					// captured when the listener is built.
					postion = viewPager.getCurrentItem();
					RadioButton tempButton = (RadioButton) group.findViewById(checkedId);
					int postionlistnow = (Integer)group.getTag();
					// The stored value is the button text, which is the option key set in
					// setRaidBtnAttribute.
					answerMoreWan[postion][postionlistnow]=tempButton.getText().toString();
				}
			});
		}
	}
	/*
	 *数据加载 
	 */
	private void AddData(View view,AnswerQuestionsNode item){
		int index = 0;
		if(orderview != null){
			orderview.removeAllViews();
		}
		if(chooseviewmore != null){
			chooseviewmore.removeAllViews();
		}
		for (int i = 0; i < item.getOptionslist().size(); i++){
			for (Map.Entry<String, String> entry : item.getOptionslist().get(i).getOptionsMap().entrySet()) {
				View orderlv = LayoutInflater.from(this).inflate(R.layout.adapter_chooseques, null);
				TextView tv_answer = (TextView)orderlv.findViewById(R.id.tv_answer);
				tv_answer.setText(Html.fromHtml(entry.getKey()+"、"+entry.getValue(), ImageGetter.imageGetter, null));
				LinearLayout.LayoutParams params = new
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				orderlv.setLayoutParams(params);
				orderview.addView(orderlv);
				// The visibility of the two answer strips is reset for every option, so the
				// question type decides which strip shows.
				if("多选题".equals(item.getChnnName())){
					hs_morechoose.setVisibility(View.VISIBLE);hs_singerchoose.setVisibility(View.GONE);
					View morelv = LayoutInflater.from(this).inflate(R.layout.adapter_choosequesmore, null);
					CheckBox iv_choosesure = (CheckBox)morelv.findViewById(R.id.iv_choosesure);
					iv_choosesure.setText(entry.getKey());
					LinearLayout.LayoutParams paramsc = new
					LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					morelv.setLayoutParams(paramsc);
					chooseviewmore.addView(morelv);
					iv_choosesure.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							postion = viewPager.getCurrentItem();
							// The slot is null or "null" before the first change on a page, so it
							// is reset to an empty string before text is appended.
							if(answerMore[postion] == null){answerMore[postion]="";}
							else if("null".equals(answerMore[postion])){answerMore[postion]="";}
							if(buttonView.isChecked()){
								// Checking keys A then C gives "AC"; unchecking A afterwards
								// removes that text and leaves "C".
								answerMore[postion] = answerMore[postion] + buttonView.getText().toString();
							}else{
								answerMore[postion] = answerMore[postion].replace(buttonView.getText().toString(), "");
							}
							// Each change overwrites the page's answer slot with the current
							// concatenated keys, so unchecking everything stores an empty answer
							// that submit rejects.
							mAnswerLists.set(postion,new UserAnswerQuestionsNode(item.getQuestion_id(),item.getTypeCode(),answerMore[postion]));
						}
					});
				}else{
					hs_singerchoose.setVisibility(View.VISIBLE);hs_morechoose.setVisibility(View.GONE);
					RadioButton button = new RadioButton(AnswerQuestionsDataActivity.this);
					button.setTag(button.getId());
					setRaidBtnAttribute(button, entry.getKey(), index);
					radioGroup.addView(button);
					//设置间隔
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
					layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.activity_questionradius), 0);
					button.setLayoutParams(layoutParams);
					index ++;
					// The group listener is set again for every option; only one listener is kept,
					// and each one reads the text of whichever button is checked.
					radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							postion = viewPager.getCurrentItem();
							RadioButton tempButton = (RadioButton) group.findViewById(checkedId);
							// findViewById finds the checked button by its id, which is its option
							// index, and records its text, the option key.
							mAnswerLists.set(postion,new UserAnswerQuestionsNode(item.getQuestion_id(),item.getTypeCode(),tempButton.getText().toString()));
						}
					});
				}
			}
		}
	}
	
	/**
	 * 为每个单选按钮设定属性：
	 * 
	 * ***/
	private void setRaidBtnAttribute(RadioButton codeBtn, String btnContent, final int id) {
		// A null button is ignored; any other button gets the selector background, text colour,
		// size, id and text.
		if (codeBtn != null) {
			//设置按钮背景选择器
			codeBtn.setBackgroundResource(R.drawable.radio_group_selector);
			//设置按钮字体颜色
			codeBtn.setTextColor(getResources().getColorStateList(R.drawable.color_radiobutton));
			// A transparent drawable replaces the standard radio circle, so only the selector
			// background shows the checked state.
			codeBtn.setButtonDrawable(new ColorDrawable(0));
			codeBtn.setTextSize(10.f);
			//设置按钮内容
			codeBtn.setId(id);
			codeBtn.setText(btnContent);
			codeBtn.setGravity(Gravity.CENTER);
			codeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			//给每个按钮设置布局参数
			LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.activity_questionheight),
					(int) getResources().getDimension(R.dimen.activity_questionheight));
			// Both width and height use the same dimension, so each button is a square of that
			// size.
			codeBtn.setLayoutParams(rlp);
		}
	}
	/*
	 * 提交答案数据
	 */
	private void CommitAnswer(List<HashMap<String, Object>> lists,String name) {
		// Practice submission: answers go under the "practices" key with the user's section and
		// subject codes and the current timestamp.
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if(userNode != null){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("practices", lists);
			String strUrl = Constants.getCommitPracticeURL(userNode.userId, pricetice_id, userNode.section_code, userNode.subject_code, DateUtil.dateTimeStampZhuanan(DateUtil.getDateNowChuo()));
			HttpManager.getInstance().requestPost(strUrl, params, "提交中...", new HttpCallBack(){
				@Override
				public void onRequestFailed(){
					ToastUtil.makeText(AnswerQuestionsDataActivity.this, "请求失败");
				}
				
				@Override
				public void onRequestEnd(String buf){
					// A failure toast shows ParseJson.description, which parseReqSuccess is
					// expected to have filled from this response.
					if(ParseJson.parseReqSuccess(buf)){
						// The task path sets TaskStuParActivity's flag instead.
						StudentPracticeRecordActivity.rushActivity = "rushActivity";
						AnswerQuestionsDataActivity.this.finish();
					}else{
						ToastUtil.makeText(AnswerQuestionsDataActivity.this, ParseJson.description);
					}
				}
			}, this);
		}
	}
	/**
	 * Task submission: answers go under the "woks" key with the work id and the current timestamp.
	 * On success the flag on TaskStuParActivity is set and this activity closes.
	 */
	private void CommitAnswer(List<HashMap<String, Object>> lists) {
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if(userNode != null){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("woks", lists);
			String strUrl = Constants.getCommitStuTaskURL(userNode.userId, strwork_id,DateUtil.dateTimeStampZhuanan(DateUtil.getDateNowChuo()));
			HttpManager.getInstance().requestPost(strUrl, params, "提交中...", new HttpCallBack(){
				@Override
				public void onRequestFailed(){
					ToastUtil.makeText(AnswerQuestionsDataActivity.this, "请求失败");
				}
				
				@Override
				public void onRequestEnd(String buf){
					if(ParseJson.parseReqSuccess(buf)){
						TaskStuParActivity.TACKSTUPARACTIVITY = "TACKSTUPARACTIVITY";
						AnswerQuestionsDataActivity.this.finish();
					}else{
						ToastUtil.makeText(AnswerQuestionsDataActivity.this, ParseJson.description);
					}
				}
			}, this);
		}
	}
	/**
	 * 弹出框，是否提交试卷
	 */
	public void dialog1(final List<HashMap<String,Object>> lists,final String name) {
		// Confirmation dialog. The path is chosen here from fromActivity, not from name, and
		// either button dismisses the dialog.
		final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
		dialog.setContentView(R.layout.dialog_commitpre);
		final LinearLayout layout_dialog = (LinearLayout)dialog.findViewById(R.id.layout_dialog);
		Button bt_exit_determine = (Button)dialog.findViewById(R.id.bt_exit_determine),bt_exit_cancel = (Button)dialog.findViewById(R.id.btn_cancle);
		android.widget.LinearLayout.LayoutParams linearParams5 =(android.widget.LinearLayout.LayoutParams) layout_dialog.getLayoutParams();//取控件当前的布局参数
		// For example, a real width of 1080 pixels gives 1080*27/75 = 388 pixels of height after
		// integer division.
		linearParams5.height = widthReal*27/75;// 控件的高按屏幕宽度比例设置
		layout_dialog.setLayoutParams(linearParams5); //使设置好的布局参数应用到控件
		bt_exit_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if("task".equals(fromActivity)){
					 CommitAnswer(lists);
				 }else{
					 CommitAnswer(lists,name);
				 }
				dialog.dismiss();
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
	
	/**
	 * Empty page callbacks; answer listeners read the page from viewPager.getCurrentItem() when a
	 * choice changes.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// While isClick is true, further taps are ignored; each accepted tap sets it and posts
			// a delayed message to unlockHandler.
			if(!isClick){
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch(v.getId()){
				// 标题栏左侧返回按钮
				case R.id.ll_leftback:
					AnswerQuestionsDataActivity.this.finish();
					break;
				case R.id.tv_righttext:
					// If no page was built, mWanLists is empty and the submit tap does nothing.
					if(mWanLists.size() > 0){
						String strAnswer = "";
						// Step one turns each cloze page's slots into a single answer string; step
						// two rejects any question whose answer is still empty.
						for (int i = 0; i < mWanLists.size(); i++) {
							if("完形填空".equals(mWanLists.get(i).getChnnName())){
								strAnswer = ""; int count = 0;
								// The loop runs over every column of the row, including padding
								// columns beyond this question's blank count; those stay empty and
								// are not counted.
								for (int j = 0; j < answerMoreWan[i].length; j++) {
									if(answerMoreWan[i][j] == null){
										answerMoreWan[i][j]="";
									}else if("null".equals(answerMoreWan[i][j])||"".equals(answerMoreWan[i][j])){
										answerMoreWan[i][j]="";
									}else{
										count++;
									}
									// Cells are joined in blank order, so answers A, C, B for
									// three blanks produce "ACB".
									strAnswer = strAnswer + answerMoreWan[i][j];
								}
								// With 3 blanks and only 2 filled, count is 2 and submission stops
								// with a toast; a complete set needs count equal to the blank
								// count.
								if(count != mWanLists.get(i).getOptionslist().size()){
									ToastUtil.makeText(AnswerQuestionsDataActivity.this, "请检查题目是否做完？");
									return;
								}
								mAnswerLists.set(i,new UserAnswerQuestionsNode(mWanLists.get(i).getQuestion_id(),mWanLists.get(i).getTypeCode(),strAnswer));
							}
						}
						List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < mAnswerLists.size(); i++) {
							HashMap<String, Object> question = new HashMap<String, Object>();
							question.put("question_id", mAnswerLists.get(i).question_id);
							question.put("answer", mAnswerLists.get(i).useranswer);
							question.put("chn_code", mAnswerLists.get(i).chn_code);
							// An empty answer is the placeholder from AddSubject or an unchecked
							// multiple-choice page, and it aborts before any dialog opens.
							if("".equals(mAnswerLists.get(i).useranswer)){
								ToastUtil.makeText(AnswerQuestionsDataActivity.this, "请检查题目是否做完？");
								return;
							}else{
								lists.add(question);
							}
						}
						// The second argument only differs by path; the dialog's confirm button
						// picks the submission by fromActivity.
						if("task".equals(fromActivity)){
							dialog1(lists, "");
						}else{
							dialog1(lists, "prictice");
						}
					}
					break;
				}
			}
		}
	};
	/**
	 * Pager over the prebuilt pages: each page view is also the key object that instantiateItem
	 * returns.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;
		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		@Override
		public void destroyItem(View collection, int arg1, Object arg2) {
			((ViewPager) collection).removeView(mListViews.get(arg1));
		}
		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			// Also stores the page count in viewPageNumber each time the pager asks for the count.
			viewPageNumber = mListViews.size();
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages match by identity, because instantiateItem returns the view itself as the key.
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own, and restoreState ignores
			// whatever it receives.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
