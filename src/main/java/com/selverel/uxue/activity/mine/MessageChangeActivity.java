/*
 * Edits one profile field. Its label arrives as the "name" intent extra and becomes the screen
 * title, and the current value from "changeinfo" is prefilled. When the label is "真实姓名", the field
 * is limited to 12 characters and shows a hint text. The confirm image then checks for a 2-4
 * character name matching isGeshiUser and sends it through updatemessage as a PUT, together with
 * the stored gender and birthday. On success the cached user node gets the new realName, is saved
 * through UserAction, and the screen closes; for any other label the confirm image sends nothing.
 */
package com.selverel.uxue.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息
 */
public class MessageChangeActivity extends BaseActivity {

	EditText et_changeinfo;
	ImageView iv_delete;
	TextView textView1;

	/**
	 * Default title used when the "name" extra is null or empty; it also selects the field's rules
	 * in initView and onClick.
	 */
	String mstrName = "examplename";
	/**
	 * Initial text of the field; stays empty unless a non-empty "changeinfo" extra is passed.
	 */
	String mstrChangeInfo = "";
	/**
	 * Taken from the application in onCreate; updatemessage reads gender and birthday from it.
	 */
	LogionUserNode userNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Asks the system to show the soft keyboard whenever this window gains focus.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// Each extra replaces its default only when it is non-null and non-empty, so an empty
		// extra keeps "examplename" or "".
		if (getIntent().getStringExtra("name") != null
				&& !"".equals(getIntent().getStringExtra("name"))) {
			mstrName = getIntent().getStringExtra("name");
		}
		if (getIntent().getStringExtra("changeinfo") != null
				&& !"".equals(getIntent().getStringExtra("changeinfo"))) {
			mstrChangeInfo = getIntent().getStringExtra("changeinfo");
		}

		SetBodyView(R.layout.activity_changemess, mstrName,false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetHeadRightImg(R.drawable.toprightsure, 0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));

		userNode = UXueApplication.getInstance().getUserNode();

		initView();

	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.iv_righttop).setOnClickListener(clickListener);
		findViewById(R.id.iv_delete).setOnClickListener(clickListener);

		et_changeinfo = (EditText) findViewById(R.id.et_changeinfo);
		textView1 = (TextView) findViewById(R.id.textView1);

		// The input filter caps what can be typed at 12 or 20 characters, while the real-name
		// check on submit accepts only 2 to 4, so longer entries are turned away only at submit.
		if ("真实姓名".equals(mstrName)) {
			et_changeinfo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					12) });
			textView1.setText(getResources().getString(R.string.mine_pswtip3));
		} else {
			et_changeinfo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					20) });
			textView1.setText("");
		}
		// setText runs after setFilters, so the length cap also applies to the prefilled value;
		// the cursor is then moved to its end.
		et_changeinfo.setText(mstrChangeInfo);
		Editable etext = et_changeinfo.getText();
		Selection.setSelection(etext, etext.length());

	}

	// 本页面点击事件监听
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isClick) { // 判断按钮是否可点
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);

				switch (v.getId()) {
				case R.id.ll_left:
					finish();
					break;
				case R.id.iv_delete:
					// Clears both the text and the hint.
					et_changeinfo.setText("");
					et_changeinfo.setHint("");
					break;
				case R.id.iv_righttop:

					// Only the real-name label has a save path; for other labels the tap only sets
					// the isClick guard.
					if ("真实姓名".equals(mstrName)) {

						String strname = et_changeinfo.getText().toString();
						if (TextUtils.isEmpty(strname)) {
							ToastUtil
									.makeText(MessageChangeActivity.this, "请输入真实姓名");
							return;
						} else if (strname.length() < 2) {
							ToastUtil.makeText(MessageChangeActivity.this,
									"请输入2-4个中文字");
							return;
						} else if (strname.length() > 4) {
							ToastUtil.makeText(MessageChangeActivity.this,
									"请输入2-4个中文字");
							return;
						}

						// The format check runs after the length check; for example, "张 三" has
						// length 3 but fails because of the space.
						if (isGeshiUser(strname)) {
							updatemessage(strname);
						} else {
							ToastUtil.makeText(MessageChangeActivity.this,
									"输入格式有误，请重新输入");
						}

					}
					break;

				}
			}
		}
	};

	private void updatemessage(final String name) {

		Map<String, Object> params = new HashMap<String, Object>();
		// gender and birthday come from the node captured in onCreate, so they go back unchanged
		// alongside the new real_name.
		params.put("real_name", name);
		params.put("gender", userNode.usegender);
		params.put("birthday", userNode.birthday);

		HttpManager.getInstance().requestPut(Constants.updateMyMsgURL(),
				params, "正在修改", new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(MessageChangeActivity.this, "请求失败");
					}

					@Override
					public void onRequestEnd(String buf) {
						// A null body is ignored.
						if (buf != null) {
							try {
								JSONObject jsonobj = new JSONObject(buf);
								int result = jsonobj.optInt("result");
								// On success a static field on MineMessActivity is set, then the
								// user node is fetched again, given the new name and saved through
								// UserAction before closing; if no node is present the screen
								// stays open.
								if (result == 0) {
									MineMessActivity.MINE_NICKNAME = "MINE_NICKNAME";
									LogionUserNode userNode = UXueApplication
											.getInstance().getUserNode();
									if (userNode != null) {
										userNode.realName = "" + name;

										UserAction.getInstance().updateUserNode(
												userNode);

										finish();

									}
								} else {
									ToastUtil
											.makeText(MessageChangeActivity.this,
													jsonobj.optString("description"));
								}
							} catch (JSONException e) {
								// Bodies that are not JSON are only logged, and the screen stays
								// open.
								e.printStackTrace();
							}

						}

					}

				}, this);

	}

	// 验证姓名输入格式
	public static boolean isGeshiUser(String input) {

		// Accepts one or more letters, digits, underscores, hyphens or characters in the CJK range
		// from 一 to 龥; for example, "中文" and "Li_1" match while "a.b" does not.
		String strPattern = "^[a-zA-Z0-9一-龥_-]+$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(input);
		return m.matches();
	}

}
