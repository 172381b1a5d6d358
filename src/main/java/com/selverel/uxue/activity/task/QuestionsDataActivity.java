/*
 * Shows a paged list of practice questions for the section passed in the starting Intent, lets the
 * user filter it by question type and difficulty through two drop-down popups, and toggles a
 * question's favourite state. Every list load goes through httpRequet. AddData restarts at page 1
 * for the first load and after each filter choice, while onFooterRefresh appends the next page.
 * The filter codes chncode and difficutycode, plus miPagenum, are shared state read whenever a URL
 * is built. The popups fetch their options from the server on each tap, and dialog decides whether
 * addCollection or deleteFavoritelist runs; both update the tapped node and redraw the list.
 */
package com.selverel.uxue.activity.task;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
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
import com.selverel.uxue.activity.collection.CollectionActivity;
import com.selverel.uxue.adapter.DifficultyAdapter;
import com.selverel.uxue.adapter.QuestionsAdapter;
import com.selverel.uxue.adapter.QuestionsDataAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.AnswerQuestionsSupNode;
import com.selverel.uxue.node.CharperBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟做题-做题页面
 */
public class QuestionsDataActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Dimming view shown while either filter popup is open and hidden again by each popup's
	 * dismiss listener.
	 */
	private View view11;
	private PullToRefreshView mRefreshView;
	private ListView mListView;
	private LinearLayout ll_questions,ll_difficulty;
	private Button btn_difficulty,btn_questions;
	private ImageView image1,image2;
	/**
	 * The difficulty popup and the question-type popup; each is created on its first show and
	 * reused after that.
	 */
	private PopupWindow popupWindow,popupWindow1;
	private View view,view1;
	/**
	 * Length in milliseconds of each arrow rotation animation.
	 */
	private int durationRotate = 200;
	/**
	 * Filter options for the popups; each list is rebuilt from a fresh server reply, with a 全部
	 * entry of code 0 first.
	 */
	ArrayList<TypeNode> diffcultlist = new ArrayList<TypeNode>();
	ArrayList<TypeNode> questionlist = new ArrayList<TypeNode>();
	
	ArrayList<AnswerQuestionsNode> collectionlist = new ArrayList<AnswerQuestionsNode>();
	ArrayList<AnswerQuestionsNode> chooselist = new ArrayList<AnswerQuestionsNode>();
	private QuestionsDataAdapter adapter;
	TextView tv_questionnumber;
	LogionUserNode userNode;
	String mstrname="题型";
	/**
	 * Question-type and difficulty filter codes sent with every list request; 0 is the code of the
	 * prepended 全部 entry, so the first load and a 全部 pick send the same value.
	 */
	int chncode=0;
	int difficutycode=0;
	/**
	 * Page to request and page size; with 15 per page, page 3 covers items 31 to 45.
	 */
	int miPagenum = 1;
	int miPagesize=15;
	final int HEADREFRESH = 0;//刷新
	final int FOOTREFRESH = HEADREFRESH+1;//加载更多
	/**
	 * Type of the latest request started; a failing load-more checks it before undoing its page
	 * increase.
	 */
	private int httpType=HEADREFRESH;//刷新类型
	/**
	 * Section from the starting Intent; while it is null no list request is sent and the title
	 * stays 题型.
	 */
	CharperBean mnode=null;
	/**
	 * Selects the list URL: knowledge builds the knowledge-point URL, any other value, null
	 * included, the chapter URL.
	 */
	String mFramentString="";
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recounted on each resume so the badge matches what was stored while another screen was
		// in front.
		GetNumber();
	}
	/**
	 * Sets the badge tv_numbermain to the size of the stored question list for the current user
	 * and subject. With no user it is left as is; a null or empty list hides it; otherwise it
	 * shows the count, so 4 stored questions show 4.
	 */
	public void GetNumber(){
		LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
		if(muserNode==null){
			return;
		}
		if(QuestionBenDiSaveAction.getInstance().getQuestionLists(muserNode.userId,muserNode.subject_code)==null){
			findViewById(R.id.tv_numbermain).setVisibility(View.GONE);
			return;
		}
		if(QuestionBenDiSaveAction.getInstance().getQuestionLists(muserNode.userId,muserNode.subject_code).size()>0){
			findViewById(R.id.tv_numbermain).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.tv_numbermain).setVisibility(View.GONE);
			return;
		}
		List<AnswerQuestionsNode> mchooselist=QuestionBenDiSaveAction.getInstance().getQuestionLists(muserNode.userId,muserNode.subject_code);
		((TextView)findViewById(R.id.tv_numbermain)).setText(""+mchooselist.size());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		// In debuggable builds penaltyDeath ends the process on a leaked SQLite or closable object.
		// The thread policy above only logs.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		// Without the CharperBean extra mnode stays null and httpRequet sends nothing, so the list
		// stays empty.
		mnode=(CharperBean) getIntent().getSerializableExtra("CharperBean");
		mFramentString=getIntent().getStringExtra("framentview");
		if(mnode!=null)
		   mstrname=mnode.getSection_name();
		userNode = UXueApplication.getInstance().getUserNode();
		SetBodyView(R.layout.activity_questiondata,mstrname,false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		initView();
	}
	
	private void initView() {
		view11= findViewById(R.id.view);
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		tv_questionnumber=(TextView) findViewById(R.id.tv_questionnumber);
		image1=(ImageView) findViewById(R.id.image1);
		image2=(ImageView) findViewById(R.id.image2);
		ll_difficulty=(LinearLayout) findViewById(R.id.ll_difficulty);
		ll_questions=(LinearLayout) findViewById(R.id.ll_questions);
		btn_difficulty=(Button) findViewById(R.id.btn_difficulty);
		btn_questions=(Button) findViewById(R.id.btn_questions);
		ll_difficulty.setOnClickListener(clickListener);
		ll_questions.setOnClickListener(clickListener);
		btn_difficulty.setOnClickListener(clickListener);
		btn_questions.setOnClickListener(clickListener);
		findViewById(R.id.iv_questioncar).setOnClickListener(clickListener);
		mListView = (ListView)findViewById(R.id.listview);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnFooterRefreshListener(this);
		// Only the footer load-more gesture is used; pulling from the top does not reload.
		mRefreshView.setEnablePullTorefresh(false);
		// The adapter starts empty; the reply to AddData's first request fills it.
		adapter=new QuestionsDataAdapter(this);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		AddData();
	}
	/**
	 * Restarts paging: page 1 is requested and its reply replaces the whole list. Runs at startup
	 * and after each filter pick.
	 */
	private void AddData() {
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}
	
	/**
	 * Builds the list URL from the section, both filter codes, page number and size, and sends it.
	 * With no logged-in user or no section it returns before any request, so no callback runs and
	 * the page number is not undone.
	 */
	private void httpRequet(final int requetType){
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if(userNode==null){
			return ;
		}
		httpType=requetType;
		if(mnode!=null){
			String mstrUrl="";
			if("knowledge".equals(mFramentString)){
				mstrUrl=Constants.getKnowleageQuestionsURL(mnode.getId(),chncode,difficutycode,miPagenum,miPagesize,userNode.userId);
			}else{
				mstrUrl = Constants.getChapterQuestionsURL(mnode.getId(),chncode,difficutycode,
					miPagenum,miPagesize,userNode.userId);
			}
			HttpManager.getInstance().requestGet(mstrUrl, "加载中...",new HttpCallBack() {
				@Override
				public void onRequestFailed() {
					ToastUtil.makeText(QuestionsDataActivity.this , "失败！");
					// Only a load-more failure needs undoing: the footer spinner stops, and the
					// page drops only if no newer first-page request has begun. Page 2 failing
					// returns miPagenum to 1; if AddData ran in between, it already set 1 and that
					// is kept.
					if(requetType==FOOTREFRESH){
						mRefreshView.onFooterRefreshComplete();
						if(httpType==FOOTREFRESH){
							miPagenum--;
						}
					}
				}
				@Override
				public void onRequestEnd(String buf) {
					mRefreshView.setVisibility(View.VISIBLE);
					// This switches on the type the request was sent with, so a newer request
					// started in the meantime does not decide how this reply is handled.
					switch (requetType) {
					case HEADREFRESH:
						AnswerQuestionsSupNode node=new AnswerQuestionsSupNode();
						// A null reply or one that does not parse leaves the current list and
						// total unchanged.
						if (buf != null&&node.AnswerQuestionsItemJson(buf)) {
							tv_questionnumber.setText("共"+node.totalcnt+"题");
							// Set to 1 again because a load-more started while this request was
							// pending may have raised it.
							miPagenum = 1;
							adapter.RemoveAll();
							adapter.AddListInfos(node.lists);
							adapter.notifyDataSetChanged();
							// Stop offering more pages once the server reports the end, or when
							// the total exactly fills the pages loaded so far. With 15 per page on
							// page 1, a total of 15 stops here. Otherwise load-more is turned back
							// on.
							if(node.IsEnd()||node.totalcnt==(miPagesize*miPagenum)){
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}else{
								mRefreshView.setEnablePullLoadMoreDataStatus(true);
							}
						}
						break;
					case FOOTREFRESH:
						// The footer spinner is stopped before parsing so it ends even when the
						// reply is empty or invalid.
						mRefreshView.onFooterRefreshComplete();
						AnswerQuestionsSupNode nodeFooterRefresh=new AnswerQuestionsSupNode();
						// Appends this page after those already shown; the total text is not
						// rewritten here.
						if (buf != null&&nodeFooterRefresh.AnswerQuestionsItemJson(buf)) {
							adapter.AddListInfos(nodeFooterRefresh.lists);
							adapter.notifyDataSetChanged();
							// Same end test as the first page, with the raised page number: a
							// total of 30 at page 2 of 15 stops. Load-more is never turned back on
							// here, only by a first-page load.
							if(nodeFooterRefresh.IsEnd()||nodeFooterRefresh.totalcnt==(miPagesize*miPagenum)){
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}
						}
						break;

					default:
						break;
					}
				}
			},this);
		}
	}
	
	/**
	 * Handles both filter bars, the question-car icon and the back button; each filter's layout
	 * and button act the same.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_questions:
			case R.id.btn_questions:
				btn_difficulty.setTextColor(Color.parseColor("#969696"));
				btn_questions.setTextColor(Color.parseColor("#06c297"));
				// The tapped filter turns green and the other turns grey; the tapped arrow turns
				// half a turn, and its popup's dismiss listener turns it back.
				image1.setImageResource(R.drawable.oversea_filter_up);
				image2.setImageResource(R.drawable.oversea_filter_down);
				ObjectAnimator.ofFloat(image2, "rotation", 0F, 180F).setDuration(durationRotate).start();
				// The options are fetched again on every tap before the popup opens.
				getTypeData(v,"tx");
				break;
			case R.id.ll_difficulty:
			case R.id.btn_difficulty:
				btn_difficulty.setTextColor(Color.parseColor("#06c297"));
				btn_questions.setTextColor(Color.parseColor("#969696"));
				image1.setImageResource(R.drawable.oversea_filter_down);
				image2.setImageResource(R.drawable.oversea_filter_up);
				ObjectAnimator.ofFloat(image1, "rotation", 0F, 180F).setDuration(durationRotate).start();
				getTypeData(v,"nyd");
				break;
			case R.id.iv_questioncar://模拟做题车
				
				// Opens the preview screen and closes this one, so back does not return here.
				Intent intent = new Intent(QuestionsDataActivity.this, QuestionsDataPreviewActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.ll_left://返回
				finish();
				break;
			}
		}
	};
	/**
	 * Fetches filter options: tx uses the user's section and subject codes, any other type is
	 * passed into the type URL. A null reply opens nothing; a failure only shows a toast.
	 */
	private void getTypeData(final View anchor,final String type){
		String strURL="";
		if(type.equals("tx")){
			strURL=Constants.getQtypeInfoURL(userNode.section_code, userNode.subject_code);
		}else{
			strURL=Constants.getTypeInfoURL(type);
		}
		HttpManager.getInstance().requestGet(strURL, "",new HttpCallBack() {
			
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(QuestionsDataActivity.this, "请求失败");
			}
			/**
			 * 获得试题/难易度数据
			 */
			@Override
			public void onRequestEnd(String buf) {
				if(buf!=null){
					// Prepends 全部 with code 0 so a pick can clear the filter, then adds the parsed
					// entries and opens the popup under the tapped view.
					if(type.equals("nyd")){
						TypeNode node = new TypeNode();
						node.setCode(0);
						node.setName("全部");
						diffcultlist=new ArrayList<TypeNode>();
						diffcultlist.add(node);
						diffcultlist.addAll(ParseJson.getTypeDataNodes(buf));
					    showDiffPopWindow(anchor,diffcultlist);
					}else if(type.equals("tx")){
						TypeNode node = new TypeNode();
						node.setCode(0);
						node.setName("全部");
						questionlist=new ArrayList<TypeNode>();
						questionlist.add(node);
						questionlist.addAll(ParseJson.getTypeDataNodes(buf));
						showQuestPopWindow(anchor,questionlist);
					}
				}
			}
			
		}, this);
	}
	
	/**
	 * 难易度弹出框
	 * @param parent
	 * @param mList
	 */
	public void showDiffPopWindow(View parent,final ArrayList<TypeNode> mList) {
		// The window, its height and its adapter are set up only on the first call; later calls
		// reuse them and only set the listeners and show it.
		if (popupWindow == null) {
			view = getLayoutInflater().inflate(R.layout.choose_type, null);
			// More than 6 options caps the height at 6 rows plus padding so the rest scroll; 6 or
			// fewer wrap their content.
			if(mList.size()>6){
				popupWindow = new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT, 
						(int)getResources().getDimension(R.dimen.chooseclass_height)*6+(int)getResources().getDimension(R.dimen.chooseclass_heightpadding), true);
			}else{
				popupWindow = new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			}
			ListView listView = (ListView) view.findViewById(R.id.listview);
			final DifficultyAdapter adapter = new DifficultyAdapter(this);
			adapter.setList(mList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Records the pick, closes the popup, shows the chosen name, stores
							// its code and reloads from page 1 with the question-type filter kept.
							adapter.setSelectedPosition(position);
							popupWindow.dismiss();
							btn_questions.setTextColor(Color.parseColor("#969696"));
							btn_difficulty.setTextColor(Color.parseColor("#06c297"));
							btn_difficulty.setText(adapter.getItem(position).getName());
							difficutycode=adapter.getItem(position).getCode();
							AddData();
						}
					});
		}
		// Set on each show; it hides the dim view, greys the button and turns the arrow from 180
		// to 360 degrees, back where it started.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@SuppressLint("NewApi")
			@Override
			public void onDismiss() {
				view11.setVisibility(View.GONE);
				btn_difficulty.setTextColor(Color.parseColor("#969696"));
				image1.setImageResource(R.drawable.oversea_filter_up);
				ObjectAnimator.ofFloat(image1, "rotation", 180F, 360F).setDuration(durationRotate).start();
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPrevieww);
		popupWindow.setOutsideTouchable(true);
        // Black at alpha 51 of 255, about 20 percent opaque.
        int color = Color.rgb(0, 0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(color));
        popupWindow.getBackground().setAlpha(51);  //0-255的数字越小，越透明
		// The dim view is shown before the popup and hidden by the dismiss listener.
		view11.setVisibility(View.VISIBLE);
		popupWindow.showAsDropDown(parent, 0, 0);
	}
	/**
	 * 题型弹出框
	 * @param parent
	 * @param mLists
	 */
	private  void showQuestPopWindow(View parent,List<TypeNode> mLists) {
		// Same setup as the difficulty popup, but with QuestionsAdapter, and a pick sets chncode
		// instead.
		if (popupWindow1 == null) {
			view1 = getLayoutInflater().inflate(R.layout.choose_type, null);
			if(mLists.size()>6){
				popupWindow1 = new PopupWindow(view1,LinearLayout.LayoutParams.MATCH_PARENT, 
						(int)getResources().getDimension(R.dimen.chooseclass_height)*6+(int)getResources().getDimension(R.dimen.chooseclass_heightpadding), true);
			}else{
				popupWindow1 = new PopupWindow(view1,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			}
			ListView listview = (ListView) view1.findViewById(R.id.listview);
			final QuestionsAdapter mAdapter = new QuestionsAdapter(mLists, QuestionsDataActivity.this);
			listview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, 
						int position, long id) {
					// A pick sets the type filter and reloads from page 1; the difficulty filter
					// is kept.
					mAdapter.setSeclection(position);
					mAdapter.notifyDataSetChanged();
					popupWindow1.dismiss();
					btn_difficulty.setTextColor(Color.parseColor("#969696"));
					btn_questions.setTextColor(Color.parseColor("#06c297"));
					btn_questions.setText(mAdapter.getItem(position).getName());
					chncode=mAdapter.getItem(position).getCode();
					AddData();
				}
			});
		}
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@SuppressLint("NewApi")
			@Override
			public void onDismiss() {
				view11.setVisibility(View.GONE);
				btn_questions.setTextColor(Color.parseColor("#969696"));
				image2.setImageResource(R.drawable.oversea_filter_up);
				ObjectAnimator.ofFloat(image2, "rotation", 180F, 360F).setDuration(durationRotate).start();
			}
		});
		popupWindow1.setFocusable(true);
		popupWindow1.setAnimationStyle(R.style.AnimationPrevieww);
		popupWindow1.setOutsideTouchable(true);
        int color = Color.rgb(0, 0, 0);
        popupWindow1.setBackgroundDrawable(new ColorDrawable(color));
        popupWindow1.getBackground().setAlpha(51);  //0-255的数字越小，越透明
		view11.setVisibility(View.VISIBLE);
		popupWindow1.showAsDropDown(parent, 0, 0);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number goes up before the request is sent and is lowered again if the request
		// fails.
		miPagenum++;
		// With page 1 shown, a pull asks for page 2 with the same filters.
		httpRequet(FOOTREFRESH);
	}
	
	/**
	 * Asks whether to add or remove the favourite by the node's isfavorite value: 0 offers adding,
	 * any other value removing. On confirm, 0 calls addCollection and 1 calls deleteFavoritelist;
	 * other values only close the dialog.
	 */
	public  void dialog(final AnswerQuestionsNode answerQuestionsNode,final int questionspos){
		 final CustomDialog dialog = new CustomDialog(QuestionsDataActivity.this, R.style.cDialog);
		 dialog.setContentView(R.layout.dialog_exit);
		 Button bt_exit_determine=(Button) dialog.findViewById(R.id.bt_exit_determine);
		 Button bt_exit_cancel=(Button) dialog.findViewById(R.id.bt_exit_cancel);
		 TextView tv_exit_dialogcontent=(TextView) dialog.findViewById(R.id.tv_exit_dialogcontent);
		 if(answerQuestionsNode.getIsfavorite()==0){
			 tv_exit_dialogcontent.setText("是否加入收藏？");
		 }else{
			 tv_exit_dialogcontent.setText("是否取消收藏？");
		 }
			 bt_exit_determine.setText("确认");
			 bt_exit_cancel.setText("取消");
		 bt_exit_determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the request is sent.
					dialog.dismiss();
					if(answerQuestionsNode.getIsfavorite()==0){
						addCollection(answerQuestionsNode,questionspos);
					}else if(answerQuestionsNode.getIsfavorite()==1){
						deleteFavoritelist(answerQuestionsNode,questionspos);
					}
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
	 * 加入收藏
	 * @param answerQuestionsNode
	 * @param questionspos
	 */
	public void addCollection(final AnswerQuestionsNode answerQuestionsNode,final int questionspos){
		// The body holds a favorites list with one map per question; here it has a single entry
		// with the question_id.
		List<HashMap<String, Object>> lists=new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> question=new HashMap<String, Object>();
		question.put("question_id", answerQuestionsNode.getQuestion_id());
		lists.add(question);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("favorites", lists);
		
		// The URL carries the user id, section code and subject code.
		HttpManager.getInstance().requestPost(Constants.postAddFavoritesURL(userNode.userId, userNode.section_code, userNode.subject_code),
		        params,"", new HttpCallBack() {
			
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(QuestionsDataActivity.this, "请求失败");
			}
			
			@Override
			public void onRequestEnd(String buf) {
				if(buf!=null){
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(buf);
					int result=jsonobj.optInt("result");
					// result 0 means success; any other value shows the server's description text.
					if(result==0){
						CollectionActivity.RushActivity="Rush";
						// This updates answerQuestionsNode itself, so a list reload in between
						// cannot move the flag onto another question.
						answerQuestionsNode.setIsfavorite(1);
						adapter.notifyDataSetChanged();
					}else{
						 ToastUtil.makeText(QuestionsDataActivity.this,jsonobj.optString("description"));
					}
				} catch (JSONException e) {
					// A reply that is not JSON is only printed; unlike deleteFavoritelist, no
					// toast is shown.
					e.printStackTrace();
				}
				}
			}
		}, QuestionsDataActivity.this);
	}
	
	/**
	 * 取消收藏
	 */
	private void deleteFavoritelist(final AnswerQuestionsNode answerQuestionsNode,final int questionspos){
		// Removes the favourite with a GET carrying the user id and the question id as text; on
		// result 0 the node's flag is cleared and the list redrawn.
		int qids=answerQuestionsNode.getQuestion_id();
		HttpManager.getInstance().requestGet(Constants.deleteFavoriteURL(userNode.userId, qids+""), "", 
		                             new HttpCallBack() {
			
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(QuestionsDataActivity.this, "请求失败");
			}
			
			@Override
			public void onRequestEnd(String buf) {
				if (buf != null) {
					try {
						JSONObject jsonobj = new JSONObject(buf);
						int result=jsonobj.optInt("result");
						if(result==0){
							CollectionActivity.RushActivity="Rush";
							// As when adding, answerQuestionsNode itself is cleared.
							answerQuestionsNode.setIsfavorite(0);
							adapter.notifyDataSetChanged();
						}else{
							ToastUtil.makeText(QuestionsDataActivity.this,jsonobj.optString("description"));
						}
					}catch (JSONException e) {
						e.printStackTrace();
						// Here a reply that is not JSON also tells the user the request failed.
						ToastUtil.makeText(QuestionsDataActivity.this, "请求失败");
					}
				}

			}
		}, QuestionsDataActivity.this);
	}
}
