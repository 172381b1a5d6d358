/*
 * Lists the school's students page by page so the user can tick several and add them to one class.
 * httpRequet loads a page, and its callback either replaces the list (header refresh) or appends
 * to it (footer refresh), keeping mListStu as the full set of loaded rows. The search box filters
 * mListStu locally and turns pulling off. ischickall rebuilds the chosen ids and head images from
 * the row flags, updates the confirm title and redraws the avatar strip. The confirm button posts
 * the chosen ids with postAddStudent, and the screen closes only when the server answers with
 * result 0.
 */
package com.selverel.uxue.activity.classes;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.adapter.AddStudentAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.AddStudentNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加学生
 */
public class AddStudentActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	
	private EditText msearchEditText;	
	private ListView listviewStu;
	private AddStudentAdapter adapterStulist;
	/**
	 * Every row loaded so far, across all pages; the search filter and selection both read from
	 * here, not from the adapter.
	 */
	private List<AddStudentNode> mListStu = new LinkedList<AddStudentNode>();
	/**
	 * Holds only the current search matches; it is cleared before each new filter.
	 */
	private List<AddStudentNode> mData = new LinkedList<AddStudentNode>();
	PullToRefreshView mRefreshView;	
	RelativeLayout rl_moren;
	
	/**
	 * Screen width in pixels, set in onCreate and used to size the avatar strip.
	 */
	public static int widthReal = 0;
	public static int heightReal = 0;	
	
	LinearLayout orderview;
	List<String>  idlist = new ArrayList<String>();
	private List<String> mFilenames = new LinkedList<String>();
	
	LogionUserNode userNode;
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	/**
	 * Page numbers start at 1; the footer refresh raises this before each request.
	 */
	int miPagenum = 1 ;   //页码,从1开始
	int miPagesize = 10;//每页显示记录数
	
	/**
	 * Set to HEADREFRESH or FOOTREFRESH by httpRequet and read again when the response arrives, to
	 * choose between replace and append.
	 */
	private int httpType = 0;
	
	private String schoolid = "";
	private int classid = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.SetBodyView(R.layout.activity_addstudent,"添加学生",false,true);
		this.SetHeadLeft(R.drawable.jiantou_left0);
		this.SetHeadRight("确定");
		this.SetBackGroundColor(Color.parseColor("#f2f2f2"));		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;
		heightReal = dm.heightPixels;
		userNode = UXueApplication.getInstance().getUserNode();
				
		// Without a classid extra the value is 0, and that 0 is sent both in the list request and
		// in the add request.
		classid = getIntent().getIntExtra("classid", 0);
		
		// With no logged-in user, schoolid stays the empty string.
		if (userNode != null) {
			this.schoolid = userNode.schoolId;
		}
		initView();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
	
			case R.id.ll_left:
				finish();
				break;
				
			// Each chosen id becomes one map with a student_id key; an empty selection only shows
			// a message and sends nothing.
			case R.id.tv_right:
				if (idlist != null) {
					List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
					if (idlist.size() > 0) {					
						for (int i = 0; i < idlist.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("student_id", idlist.get(i));
							lists.add(map);
						}
						postAddStudent(classid,lists);
					}
					else {
						ToastUtil.makeText(AddStudentActivity.this, "还未选择学生!");
					}
				}				
				break;
								
			default:
				break;
			}

		}
	};

	private void initView() {
		
		//返回按钮
		this.findViewById(R.id.ll_left).setOnClickListener(clickListener);
		this.findViewById(R.id.tv_right).setOnClickListener(clickListener);
		rl_moren = (RelativeLayout)findViewById(R.id.rl_moren);
		listviewStu = (ListView)findViewById(R.id.listviewStu);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener( this);
		mRefreshView.setOnFooterRefreshListener(this);
		adapterStulist = new AddStudentAdapter(this);
		listviewStu.setAdapter(adapterStulist);
		adapterStulist.notifyDataSetChanged();
		msearchEditText= (EditText) findViewById(R.id.txt_search);		
		orderview = (LinearLayout) findViewById(R.id.orderview);		
		
		// The first page loads as a header refresh, which replaces whatever the adapter holds.
		httpRequet(HEADREFRESH);
		//搜索框文字变化监听器
		msearchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text filters locally and disables pulling, so a page request cannot
				// overwrite the filtered rows. Clearing the text resets to page 1 and reloads from
				// the server.
				String data = msearchEditText.getText().toString();
				if(!data.equals("")){
					mRefreshView.setEnablePullTorefresh(false);
					mData.clear();
					getmDataSub(mData,data);
				}else{
					miPagenum = 1;
					mRefreshView.setEnablePullTorefresh(true);
					mRefreshView.setEnablePullLoadMoreDataStatus(true);
					httpRequet(HEADREFRESH);
				}
			}
		});
		
	}
	
	
	/**
	 * Undoes the page increment for a failed footer load, so the next pull asks for the same page
	 * again; in either case it stops the running spinner.
	 */
	private void endFailedRequest() {
		if (httpType == FOOTREFRESH) {
			miPagenum--;
			mRefreshView.onFooterRefreshComplete();
		} else {
			mRefreshView.onHeaderRefreshComplete();
		}
	}
	
	private void httpRequet(int requetType){
		
		// httpType is recorded before sending because the callback has no other way to tell which
		// kind of refresh it answers.
		this.httpType = requetType;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("school_id", schoolid);
		params.put("class_id", classid);
		params.put("page_num", miPagenum);
		params.put("page_size", miPagesize);
		
		// The page values are passed both in the URL builder and in the body map.
		HttpManager.getInstance().requestPost(Constants.postSchoolStudentsURL(schoolid, classid, miPagenum, miPagesize), params, "正在加载...", new HttpCallBack() {
			
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(AddStudentActivity.this, "请求失败");
				endFailedRequest();
			}
			
			@Override
			public void onRequestEnd(String buf) {

			// A null body ends the spinner of the pending request type.
			if(buf==null){
	            endFailedRequest();
	               return;
	            }
				
				switch (httpType) {
				case HEADREFRESH:
					ParseJson bean = new ParseJson();
					boolean bSucess = bean.StudentItemJson(buf);
					if(bSucess){
						// A successful header response clears the adapter before any check, so an
						// empty result leaves the list empty and shows the no-data view.
						adapterStulist.RemoveAll();
						adapterStulist.notifyDataSetChanged();
						if(bean.studentlists.size() == 0){
							//无数据
							rl_moren.setVisibility(View.VISIBLE);
						}else{
							rl_moren.setVisibility(View.GONE);
							// mListStu is refilled on a header refresh and footer loads append
							// to it, so getmDataSub searches every loaded row.
							mListStu.clear();
							mListStu.addAll(bean.studentlists);
							adapterStulist.AddListInfos(bean.studentlists);
							adapterStulist.notifyDataSetChanged();
							// Load-more is turned off when the total equals the rows requested so
							// far; for example, with a page size of 10 on page 2 and totalcnt 20,
							// 10 × 2 = 20 and pulling up stops.
							if(bean.IsEnd3() || (bean.totalcnt== (miPagesize * miPagenum))){
			        			mRefreshView.setEnablePullLoadMoreDataStatus(false);
			        		}
						}
					}    
					// The header spinner is stopped whether parsing succeeded or not.
					mRefreshView.onHeaderRefreshComplete();
					break;
					
                 case FOOTREFRESH:
                	 ParseJson node = new ParseJson();
                	 boolean sucess = node.StudentItemJson(buf);
						if(sucess){
							// An empty footer page means there is nothing more, so load-more is
							// turned off without touching the list.
							if(node.studentlists.size() == 0){
								//无数据
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}else{
								mListStu.addAll(node.studentlists);
								adapterStulist.AddListInfos(node.studentlists);
								adapterStulist.notifyDataSetChanged();
								if(node.IsEnd3() || (node.totalcnt== (miPagesize * miPagenum))){
				        			mRefreshView.setEnablePullLoadMoreDataStatus(false);
				        		}
							}
						}    
						mRefreshView.onFooterRefreshComplete();
					break;
					
				default:
					break;
				}
		}}, AddStudentActivity.this);
	}

	/**
	 * Fills the given list with loaded rows whose real name contains the text as a plain
	 * case-sensitive substring, then shows only those. For example, "Li" matches "Li Ming" but not
	 * "li ming".
	 */
	protected void getmDataSub(List<AddStudentNode> mData, String data) {
		int length = mListStu.size();
		for (int i = 0; i < length; i++) {
			if (mListStu
					.get(i)
					.getReal_name()
					.toString()
					.contains(data)) {
				mData.add(mListStu.get(i));
			}
		}
		// The adapter is replaced with the matches, but mListStu keeps every row, so clearing the
		// search can show the full list again.
		adapterStulist.RemoveAll();
		adapterStulist.AddListInfos(mData);
		adapterStulist.notifyDataSetChanged();
	}

	
	/**
	 * idlist and mFilenames are rebuilt together from the flags of all loaded rows, so index j in both
	 * belongs to the same student. AddHeadData relies on this pairing.
	 */
	public void ischickall(){
		idlist.clear();
		mFilenames.clear();
		for (int i = 0; i < mListStu.size(); i++) {
			AddStudentNode item = mListStu.get(i);
			if (item.isFlag()) {				
				AddStudentNode node = new AddStudentNode();
				node.setUser_id(item.getUser_id());
				idlist.add(""+item.getUser_id());
				mFilenames.add(item.getHead_file());
			}
		}
		// Three ticked rows give the title "确定(3)"; with none it goes back to plain "确定".
		if (idlist.size() > 0) {
			SetHeadRight("确定("+idlist.size()+")");
		}else {
			SetHeadRight("确定");
		}
		// Old avatars are removed first so that the strip always matches the current selection
		// exactly.
		orderview.removeAllViews();
		AddHeadData();
    }
	
	
	 private void AddHeadData(){
		for (int j = 0; j < idlist.size(); j++) {
			View orderlv = LayoutInflater.from(this).inflate(R.layout.activity_headdata, null);
			ImageView cfindimage = (ImageView) orderlv.findViewById(R.id.iv_headpic);
			// A row with no usable file name still gets an image request with an empty URL, so
			// every selected student gets an avatar slot.
			if (Utility.isShowString(mFilenames.get(j))) {
				AsyncImageLoader.getInstance().displayHeadpicImage(Constants.getFileURL(mFilenames.get(j)), cfindimage);
			}else {
				AsyncImageLoader.getInstance().displayHeadpicImage("", cfindimage);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			orderlv.setLayoutParams(params);
			orderview.addView(orderlv);			
		}
		// The width is set in a pre-draw listener because the measured width is only known once
		// layout has run; the listener removes itself so it runs once per call.
		ViewTreeObserver vto = findViewById(R.id.hs_headlist).getViewTreeObserver( );
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				findViewById(R.id.hs_headlist).getViewTreeObserver().removeOnPreDrawListener(this);
				int width = findViewById(R.id.hs_headlist).getMeasuredWidth();  
				LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) findViewById(R.id.hs_headlist).getLayoutParams(); //取头像列表当前的布局参数 
				// The strip is capped at 13/20 of the screen and grows in sevenths below that. For
				// example, with widthReal 1080 the cap is 702, and with 3 selected the width is
				// 702 × 3 / 7 = 300 after integer division.
				if (width > widthReal*13/20) {

					if (idlist.size() >= 7) {
						linearParams.width = widthReal*13/20;
					}
					else {
						linearParams.width = (widthReal*13/20)*idlist.size()/7;
					}
				}
				else {
					
					if (idlist.size() >= 7) {
						linearParams.width = widthReal*13/20;
					}
					else {
						linearParams.width = (widthReal*13/20)*idlist.size()/7;
					}
				}
				findViewById(R.id.hs_headlist).setLayoutParams(linearParams); //应用设置好的布局参数  
				return true; 
			}
		}); 
	 }
	 
	 /**
	  * The classid parameter shadows the field, but the click handler passes the field value in.
	  */
	 public void postAddStudent(int classid,List<HashMap<String, Object>> lists){
	
		 Map<String, Object> params = new HashMap<String, Object>();
		 // The whole selection goes in one request as a list of student_id maps under the students
		 // key.
		 params.put("students",lists);
		 
		 HttpManager.getInstance().requestPost(Constants.postAddClassStudentsURL(classid),params, "正在加入...", new HttpCallBack() {
			
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(AddStudentActivity.this, "加入失败");
			}
			
			@Override
			public void onRequestEnd(String buf) {
	            try {
	                JSONObject jsonObject = new JSONObject(buf);
	                int result = jsonObject.optInt("result");
	                // Only result 0 closes the screen. Any other result, or a body that fails to
	                // parse, leaves it open and shows a message.
	                if(result == 0){
	    				// Sets a static flag on ClassDetailsActivity before closing this screen.
	    				ClassDetailsActivity.RushActivity = "Rush";
	    				finish();
	                } else {
	                	ToastUtil.makeText(AddStudentActivity.this, "加入失败");
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	                ToastUtil.makeText(AddStudentActivity.this, "加入失败");
	            }	
	        
	        }}, AddStudentActivity.this);
	 }
	
	 /** 上拉刷新 */
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// The page number is raised before the request and lowered again if the request
			// fails.
			miPagenum++;
			httpRequet(FOOTREFRESH);
		}
		/** 下拉刷新 */
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// A pull-down always starts again from page 1 and turns load-more back on, since a
			// later footer load may have disabled it.
			miPagenum = 1;
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
			httpRequet(HEADREFRESH);
		}	 
}
