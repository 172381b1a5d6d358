/*
 * Lets a signed-in user change their password. Each of the three EditText fields gets a
 * TextWatcher that trims input beyond 20 characters, and the header's confirm image runs checks
 * before sending anything. Submission checks for empty fields, then a 6-character minimum, then
 * the allowed characters in the new password, then that both new entries match, stopping at the
 * first failure with a toast. ChangePassword then MD5-hashes the old and new values and sends them
 * as a PUT through HttpManager; on a zero result it logs the user out and opens LoginActivity. The
 * back area and the confirm image share one click listener guarded by the inherited isClick flag.
 */
package com.selverel.uxue.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cc.zuv.utility.DigestCoder;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.activity.login.LoginActivity;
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

import org.json.JSONObject;

/**
 * 更改密码
 */
public class ChangePasswordActivity extends BaseActivity {

	/**
	 * Bound in initView and read by the click handler; the watchers look their fields up again by
	 * id instead of using these.
	 */
	EditText tv_oldpsw,edit_newpwd,edit_surenewpwd;
	/**
	 * Fetched from the application in onCreate; nothing else in this class reads it afterwards.
	 */
	LogionUserNode userNode;//用户信息类
	
	/**
	 * 旧密码输入框监听
	 */
	int num = 20;
	/**
	 * Caps the old-password field at num characters. onTextChanged keeps the latest text in temp.
	 * afterTextChanged records the cursor and restores it with this watcher detached. If the text
	 * is longer than num, it deletes the character before the cursor and moves the cursor to the
	 * end. Example with num 20: typing a 21st character at the end leaves the cursor at 21, so
	 * delete(20, 21) removes that character and the field is back to 20.
	 */
	private TextWatcher mTextWatcherold = new TextWatcher() {
		private CharSequence temp;
		private int ieditStart, ieditEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {

			ieditStart = ((EditText) findViewById(R.id.tv_oldpsw))
					.getSelectionStart();
			ieditEnd = ((EditText) findViewById(R.id.tv_oldpsw))
					.getSelectionEnd();
			((EditText) findViewById(R.id.tv_oldpsw))
					.removeTextChangedListener(mTextWatcherold);
			((EditText) findViewById(R.id.tv_oldpsw)).setSelection(ieditStart);
			((EditText) findViewById(R.id.tv_oldpsw))
					.addTextChangedListener(mTextWatcherold);

			// temp holds the text last passed to onTextChanged, which runs just before this
			// callback for the same edit.
			if (temp.length() > num) {
				// With no selection ieditStart equals ieditEnd, so exactly one character, the one
				// left of the cursor, is removed.
				s.delete(ieditStart - 1, ieditEnd);
				((EditText) findViewById(R.id.tv_oldpsw)).setText(s);
				((EditText) findViewById(R.id.tv_oldpsw))
						.setSelection(((EditText) findViewById(R.id.tv_oldpsw))
								.length());
			}
		}
	};
	
	/**
	 * 新密码输入框监听
	 */
	int num2 = 20;
	/**
	 * Same trimming as the old-password watcher, applied to the new-password field with limit num2
	 * (20).
	 */
	private TextWatcher mTextWatchernew = new TextWatcher() {
		private CharSequence temp;
		private int ieditStart, ieditEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {

			ieditStart = ((EditText) findViewById(R.id.edit_newpwd))
					.getSelectionStart();
			ieditEnd = ((EditText) findViewById(R.id.edit_newpwd))
					.getSelectionEnd();
			((EditText) findViewById(R.id.edit_newpwd))
					.removeTextChangedListener(mTextWatchernew);
			((EditText) findViewById(R.id.edit_newpwd)).setSelection(ieditStart);
			((EditText) findViewById(R.id.edit_newpwd))
					.addTextChangedListener(mTextWatchernew);

			if (temp.length() > num2) {
				s.delete(ieditStart - 1, ieditEnd);
				((EditText) findViewById(R.id.edit_newpwd)).setText(s);
				((EditText) findViewById(R.id.edit_newpwd))
						.setSelection(((EditText) findViewById(R.id.edit_newpwd))
								.length());
			}
		}
	};
	
	/**
	 * 确认新密码输入框监听
	 */
	int num3 = 20;
	/**
	 * Same trimming for the confirmation field with limit num3 (20), so all three fields hold at
	 * most 20 characters while 6 is the minimum checked on submit.
	 */
	private TextWatcher mTextWatchersurenew = new TextWatcher() {
		private CharSequence temp;
		private int ieditStart, ieditEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {

			ieditStart = ((EditText) findViewById(R.id.edit_surenewpwd))
					.getSelectionStart();
			ieditEnd = ((EditText) findViewById(R.id.edit_surenewpwd))
					.getSelectionEnd();
			((EditText) findViewById(R.id.edit_surenewpwd))
					.removeTextChangedListener(mTextWatchersurenew);
			((EditText) findViewById(R.id.edit_surenewpwd)).setSelection(ieditStart);
			((EditText) findViewById(R.id.edit_surenewpwd))
					.addTextChangedListener(mTextWatchersurenew);

			if (temp.length() > num3) {
				s.delete(ieditStart - 1, ieditEnd);
				((EditText) findViewById(R.id.edit_surenewpwd)).setText(s);
				((EditText) findViewById(R.id.edit_surenewpwd))
						.setSelection(((EditText) findViewById(R.id.edit_surenewpwd))
								.length());
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the layout, title and header options through BaseActivity before initView, which
		// looks up views that exist only once this layout is set.
		SetBodyView(R.layout.activity_changepassword, "修改密码",false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetHeadRightImg(R.drawable.toprightsure, 0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));

		userNode = UXueApplication.getInstance().getUserNode();
		
		initView();

	}
	
	/**
	 * The EditTexts come from the layout set in onCreate; each watcher is attached before the
	 * cursor is moved to the end of any existing text.
	 */
	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.iv_righttop).setOnClickListener(clickListener);

		tv_oldpsw = (EditText) findViewById(R.id.tv_oldpsw);
		edit_newpwd = (EditText) findViewById(R.id.edit_newpwd);
		edit_surenewpwd = (EditText) findViewById(R.id.edit_surenewpwd);
		
		tv_oldpsw.addTextChangedListener(mTextWatcherold);
		tv_oldpsw.setSelection(((EditText) findViewById(R.id.tv_oldpsw))
				.length());
		
		edit_newpwd.addTextChangedListener(mTextWatchernew);
		edit_newpwd.setSelection(((EditText) findViewById(R.id.edit_newpwd))
				.length());
		
		edit_surenewpwd.addTextChangedListener(mTextWatchersurenew);
		edit_surenewpwd.setSelection(((EditText) findViewById(R.id.edit_surenewpwd))
				.length());
	}
	
	// 本页面点击事件监听
		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isClick is inherited and set before any branch, so even a submit that fails
				// validation leaves further taps ignored while the flag stays set; a message is
				// queued to unlockHandler one second later.
				if (!isClick) { // 判断按钮是否可点
					isClick = true;
					unlockHandler.sendEmptyMessageDelayed(1000, 1000);

					switch (v.getId()) {
					case R.id.ll_left:
						finish();
						break;
					case R.id.iv_righttop:
						String oldpsw = tv_oldpsw.getText().toString();
						String newpsw = edit_newpwd.getText().toString();
						String surepsw = edit_surenewpwd.getText().toString();
						
						// Checks run in a fixed order and each failure shows one toast and
						// returns, so only the first problem is reported; for example, an empty
						// old password is reported even if the new entries differ.
						if (TextUtils.isEmpty(oldpsw)) {
							ToastUtil.makeText(ChangePasswordActivity.this, "请输入旧密码");
							return;
						}
						if (TextUtils.isEmpty(newpsw)) {
							ToastUtil.makeText(ChangePasswordActivity.this, "请输入新密码");
							return;
						}
						if (TextUtils.isEmpty(surepsw)) {
							ToastUtil.makeText(ChangePasswordActivity.this, "请确认新密码");
							return;
						}
						
						// Six is the minimum for each field, and the upper bound of 20 comes from
						// the watchers; a 5-character value like "abc12" stops here.
						if (oldpsw.length() < 6) {
							ToastUtil.makeText(ChangePasswordActivity.this, "旧密码不能少于6位");
							return;
						} 
						
						if (newpsw.length() < 6) {
							ToastUtil.makeText(ChangePasswordActivity.this, "新密码不能少于6位");
							return;
						} 
						
						if (surepsw.length() < 6) {
							ToastUtil.makeText(ChangePasswordActivity.this, "确认新密码不能少于6位");
							return;
						}
						
						
						// Only the new password is checked against the allowed characters; the old
						// one is sent as typed.
						if (!isPsw(newpsw)) {
							Toast.makeText(ChangePasswordActivity.this,
									R.string.mine_pswtip, 200).show();
							return;
						}
						
						// Equality is checked last, so "abc123" and "abc124" pass every earlier
						// rule and fail here.
						if (!newpsw.equals(surepsw)) {
							ToastUtil.makeText(ChangePasswordActivity.this, "两次输入的密码不一致，请重新输入");
							return;
						} else {
							ChangePassword(oldpsw,newpsw);
						}
						
						
						break;
					}
				}
			}
		};

		//请求修改密码
		private void ChangePassword(String oldpsw,String newpsw) {
	        //用md5加密
	        String strMD5oldpws = DigestCoder.getHexString(DigestCoder.Digest("MD5", oldpsw));
	        String strMD5newpws = DigestCoder.getHexString(DigestCoder.Digest("MD5", newpsw));
			Map<String, Object> params = new HashMap<String, Object>();
			// Both values are sent as hex MD5 digests; the same new digest fills both npassword
			// and re_npassword because the two entries were already found equal.
			params.put("password", strMD5oldpws);
			params.put("npassword", strMD5newpws);
			params.put("re_npassword", strMD5newpws);
			String strUrl = Constants.getChangePassWordURL();
			HttpManager.getInstance().requestPut(strUrl, params,"正在修改密码...", new HttpCallBack() {
			            @Override
			            public void onRequestFailed() {
			                //对失败进行操作
			            	ToastUtil.makeText(ChangePasswordActivity.this, "请求失败");
			            }
			            @Override
			            public void onRequestEnd(String buf) {
			            	// A null body is ignored without any message.
			            	if(buf != null){
								try {
									JSONObject JsonRoot = new JSONObject(buf);
									int iRet = JsonRoot.getInt("result");
									// A result of 0 means success: the stored user is cleared
									// through UserAction and LoginActivity is started so the user
									// signs in again; any other value shows the server's
									// description field.
									if(iRet == 0){
										//恢复用户状态为登出状态
										UserAction.getInstance().exitUserNode();
										//跳转到登录界面
										Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
										startActivity(intent);
									}else{
										//通知界面
										ToastUtil.makeText(ChangePasswordActivity.this, JsonRoot.getString("description"));
									}
								} catch (Exception e1) {
									// Parsing failures, including a missing result key for getInt,
									// only print a stack trace and leave the screen unchanged.
									e1.printStackTrace();
								}
							}
			            }

					}, this);
		}
		
		// 验证字符输入格式
		public static boolean isPsw(String strEmail) {
			// Accepts one or more ASCII letters, digits, underscores or hyphens; for example,
			// "pass_word-1" matches, while "pass word" fails because of the space.
			String strPattern = "^[a-zA-Z0-9_-]+$";
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(strEmail);
			return m.matches();
		}
		
		
		

}
