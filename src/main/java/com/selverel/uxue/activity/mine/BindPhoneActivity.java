/*
 * Phone-binding screen: takes a new mobile number, checks it locally, then asks the server to send
 * a code. A non-empty "phone" extra pre-fills the field unless the current user name is an email.
 * After a successful request the number is handed to LoginRegisterStep3Activity with "activity"
 * set to "bindphone", and this screen closes, so back does not return here.
 */
package com.selverel.uxue.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.activity.login.LoginRegisterStep3Activity;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

/**
 * 绑定手机界面
 */
public class BindPhoneActivity extends BaseActivity {
	EditText et_changeinfo;
	/**
	 * Stays "" unless the intent carries a non-empty "phone" extra.
	 */
	String mstrChange="";
	TextView tv_rgs_next_login;
	LogionUserNode userNode ;
	ImageView iv_delete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard open on entry so the number can be typed at once.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		if (getIntent().getStringExtra("phone") != null
				&& !"".equals(getIntent().getStringExtra("phone"))) {
			mstrChange = getIntent().getStringExtra("phone");
		}
		SetBodyView(R.layout.login_phone_main, "绑定手机", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		userNode = UXueApplication.getInstance().getUserNode();
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		initView();
	}
	private void initView(){
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		tv_rgs_next_login = (TextView) findViewById(R.id.tv_rgs_next_login);
		tv_rgs_next_login.setOnClickListener(clickListener);
		findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_delete).setOnClickListener(clickListener);
		et_changeinfo = (EditText) findViewById(R.id.et_telephone_rgs_login);
		LogionUserNode userNode = UXueApplication.getInstance()
				.getUserNode();
		if (userNode != null) {
			if(Utility.isEmail(userNode.userName)){
				et_changeinfo.setHint("输入手机号码");
			}else{
				// Pre-filled number, with the cursor placed at its end so typing appends.
				et_changeinfo.setText(mstrChange);
				Editable etext = et_changeinfo.getText();
		    	Selection.setSelection(etext, etext.length());
			}
		}
	}
	
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (view.getId()) {
				case R.id.ll_left:
					finish();
					break;
				case R.id.iv_delete:
					et_changeinfo.setText("");
					// Clearing the hint as well leaves the field completely empty.
					et_changeinfo.setHint("");
					break;
				case R.id.tv_rgs_next_login:
					String strphone = et_changeinfo.getText().toString();
					if (strphone.equals("")) {
						ToastUtil.makeText(BindPhoneActivity.this, "手机号为空，请重新输入");// 手机号为空
					} else if (strphone.length() != 11) {
						ToastUtil.makeText(BindPhoneActivity.this, "手机号不全，请重新输入");
					}else if(strphone.equals(userNode.userName)){
						ToastUtil.makeText(BindPhoneActivity.this, "您已经绑定该手机号，请勿重新绑定");
					}else {
						httpRuquestCode(strphone);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	private void httpRuquestCode(final String strphone) {
		// Type 3 is the code request used for binding here; the empty progress text passed below
		// goes to requestGet with the request.
		String strURL = Constants.getPhoneCodeURL(strphone, 3);
		HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(BindPhoneActivity.this, "请求失败！");
			}
			
			@Override
			public void onRequestEnd(String buf) {
				if (buf != null) {
					boolean req = ParseJson.parseReqSuccess(buf);
					// On failure the toast shows ParseJson.description as read after
					// parseReqSuccess on this body; a null body shows nothing.
					if (req) {
						// 进入验证码界面
						Intent intent = new Intent(BindPhoneActivity.this,LoginRegisterStep3Activity.class);
						intent.putExtra("activity", "bindphone");
						intent.putExtra("telephone", strphone);
						startActivity(intent);
						finish();
					} else {
						ToastUtil.makeText(BindPhoneActivity.this, ParseJson.description);
					}
				}
			}
		}, this);
	}
	

}
