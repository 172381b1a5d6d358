/*
 * Shows one question's full details: the question passed in the intent decides whether the user's
 * own answer is shown, then a GET request by question id and user id fetches the type, difficulty,
 * stem, options, correct answer, analysis and knowledge points. The request callback writes into
 * the TextViews bound in initView, so binding must come first. AddChoose rebuilds the option rows
 * inside orderview on each successful response. The back button is guarded by the isClick flag and
 * a delayed message to unlockHandler, so repeated taps inside that window are ignored.
 */
package com.selverel.uxue.activity.task;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.Knowleges;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.StringOption;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ImageGetter;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.Map;

/**
 *
描述:题目详情
 */
public class TaskSubjectDetailsActivity extends BaseActivity {

	TextView tv_questiontype,tv_quesdiff,tv_question,tv_answerquestion,tv_answeranalysis,tv_answerknowleges,tv_useranswerquestion;
	LinearLayout ll_useranswer, orderview;
	/**
	 * Set from the intent extra in onCreate; it stays null when the caller put no node under the
	 * "AnswerQuestionsNode" key, and HttpDetailsData then skips the request.
	 */
	AnswerQuestionsNode mNode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The thread policy only logs disk and network access on this thread, but in debuggable
		// builds the VM policy kills the process on a leaked SQLite or closable object.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
				.detectNetwork().penaltyLog().build());
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
		mNode = (AnswerQuestionsNode) getIntent().getSerializableExtra("AnswerQuestionsNode");
		// The layout must be set before initView, because every findViewById there depends on it.
		SetBodyView(R.layout.activity_tasksubjectdetails, "题目详情", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		initView();
	}

	private void initView() {

		findViewById(R.id.ll_left).setOnClickListener(clickListener);

		tv_questiontype = (TextView) findViewById(R.id.tv_questiontype);
		tv_quesdiff = (TextView) findViewById(R.id.tv_quesdiff);
		tv_question = (TextView) findViewById(R.id.tv_question);		
		orderview = (LinearLayout) findViewById(R.id.orderview);
		ll_useranswer = (LinearLayout) findViewById(R.id.ll_useranswer);

		tv_answerquestion = (TextView) findViewById(R.id.tv_answerquestion);
		tv_answeranalysis = (TextView) findViewById(R.id.tv_answeranalysis);
		tv_answerknowleges = (TextView) findViewById(R.id.tv_answerknowleges);
		tv_useranswerquestion = (TextView) findViewById(R.id.tv_useranswerquestion);

		// With no logged-in user, ll_useranswer keeps the visibility from the layout XML.
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if (userNode != null) {
			// Users of type 2 never see the answer section; other users see it only when they gave
			// a non-empty answer.
			if (userNode.userType == 2) {
				ll_useranswer.setVisibility(View.GONE);
			} else if ("".equals(mNode.getUser_answer())) {
				ll_useranswer.setVisibility(View.GONE);
			} else {
				ll_useranswer.setVisibility(View.VISIBLE);
				tv_useranswerquestion.setText(Html.fromHtml(mNode.getUser_answer(), ImageGetter.imageGetter, null));
			}
		}
		// Runs after the views are bound, since the callback sets text on them directly.
		HttpDetailsData();
	}

	/**
	 * 题目详情数据
	 */
	private void HttpDetailsData() {
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		// Without a user or a passed-in node no request is sent, and the detail views keep their
		// layout defaults.
		if (userNode != null && mNode != null) {
			HttpManager.getInstance().requestGet(Constants.getQuestionDetailsURL(mNode.getQuestion_id(), userNode.userId), "正在加载...",
					new HttpCallBack() {
				@Override
				public void onRequestFailed() {
					// On failure only a toast is shown and nothing on screen changes.
					ToastUtil.makeText(TaskSubjectDetailsActivity.this, "失败！");
				}

				@Override
				public void onRequestEnd(String buf) {
					// A null parse result leaves the screen as it was, with no message.
					AnswerQuestionsNode detailsNode = ParseJson.parseAnswerQuestionsNode(buf);
					if (detailsNode != null) {
						tv_questiontype.setText(detailsNode.getChnnName());
						tv_quesdiff.setText(detailsNode.getDiffName());
						// Each HTML field goes through ImageGetter.imageGetter so embedded images
						// can load inside the TextView.
						tv_answerquestion.setText(Html.fromHtml(detailsNode.getCorrect(), ImageGetter.imageGetter, null));
						tv_question.setText(Html.fromHtml(detailsNode.getqText(), ImageGetter.imageGetter, null));						
						AddChoose(detailsNode);
						tv_answeranalysis.setText(Html.fromHtml(detailsNode.getAnalysis(), ImageGetter.imageGetter, null));
						// A null or empty knowledge list leaves tv_answerknowleges unchanged.
						if (detailsNode.getKnowleges() != null && detailsNode.getKnowleges().size() > 0) {
							String stranswerknowleges = "";
							for (int i = 0; i < detailsNode.getKnowleges().size(); i++) {
								// The last name gets no trailing comma, so names a, b, c become
								// "a,b,c".
								if (i == detailsNode.getKnowleges().size() - 1) {
									stranswerknowleges = stranswerknowleges + ((Knowleges) detailsNode.getKnowleges().get(i)).getName();
								} else {
									stranswerknowleges = stranswerknowleges + ((Knowleges) detailsNode.getKnowleges().get(i)).getName() + ",";
								}
							}
							tv_answerknowleges.setText(stranswerknowleges);
						}
					}
				}
			}, this);
		}

	}
	/**
	 * 动态添加View
	 */
	private void AddChoose(AnswerQuestionsNode detailsNode) {

		// Clearing first means a second response replaces the rows instead of adding to them.
		if (orderview != null) {
			orderview.removeAllViews();
		}
		// Each entry of the options list is cast to StringOption, whose map holds its key/value
		// option texts.
		for (int i = 0; i < detailsNode.getOptionslist().size(); i++) {

			// For the "完形填空" channel, each list entry becomes one row that joins all of its map
			// entries.
			if ("完形填空".equals(detailsNode.getChnnName())) {
				String answerKong = "";
				for (Map.Entry<String, String> entry : ((StringOption) detailsNode.getOptionslist().get(i)).getOptionsMap().entrySet()) {
					// Each pass prepends the text so far plus " key.value" and re-parses it. The
					// With entries A→x and B→y in map iteration order, the result is " A.x B.y",
					// parsed as HTML once below, so its spans and images are kept.
					answerKong = answerKong + " " + entry.getKey() + "." + entry.getValue();
				}

				// Inflated with no parent, so the row's LayoutParams are set by hand before it is
				// added.
				View orderlv = LayoutInflater.from(this).inflate(R.layout.adapter_chooseques, null);
				TextView tv_answer = (TextView) orderlv.findViewById(R.id.tv_answer);
				// Blanks are numbered from 1, e.g. "1、A.x B.y".
				tv_answer.setText(Html.fromHtml((i + 1) + "、" + answerKong.trim(), ImageGetter.imageGetter, null));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				orderlv.setLayoutParams(params);
				orderview.addView(orderlv);
			} else {
				// For every other channel, each map entry becomes its own row, such as "A、x", in
				// the map's iteration order.
				for (Map.Entry<String, String> entry : ((StringOption) detailsNode.getOptionslist().get(i)).getOptionsMap().entrySet()) {

					View orderlv = LayoutInflater.from(this).inflate(R.layout.adapter_chooseques, null);
					TextView tv_answer = (TextView) orderlv.findViewById(R.id.tv_answer);
					tv_answer.setText(Html.fromHtml(entry.getKey()+"、"+entry.getValue(), ImageGetter.imageGetter, null));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					orderlv.setLayoutParams(params);
					orderview.addView(orderlv);
				}
			}
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isClick) {
				isClick = true;
				// The delayed message has what = 1000 and is sent after 1000 ms; until then
				// isClick stays true and this listener returns early.
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
			} else {
				return;
			}
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
