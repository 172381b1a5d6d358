/*
 * Final step of password recovery: takes the phone and SMS code from step two, collects a new
 * password twice, and sends both as MD5 hex digests in a PUT that resets the password. Each
 * field's watcher sets its own flag when the text, after Telephone.DivToString, has at least six
 * characters, then posts COMPLETE to completeHandler, which restyles the submit button from both
 * flags. Submitting checks that the entries match and fit the password pattern, and a success
 * reply opens the login screen.
 */
package com.selverel.uxue.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.zuv.utility.DigestCoder;

import com.selverel.uxue.R;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.Telephone;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码第三步
 * 
 */
public class LoginForgetStep3Activity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_snpw_login, et_asnpw_login;
	private TextView tv_snpwend_login, tv_showtelephone;
	private Context mContext;
	private String telephone = "";
	private String mstrVcode;
	/**
	 * Static, so the values outlive an instance; onCreate resets both before any watcher runs.
	 */
	private static boolean flag1 = false;
	private static boolean flag2 = false;
	private static final int COMPLETE = 17;
	/**
	 * Receives COMPLETE from both watchers. setBackground gets false only when both flags are
	 * true; six characters in the first field and five in the second give true.
	 */
	public Handler completeHandler = new Handler() {// 设置按钮的可点击性，为判断输入的密码是否符合标准
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETE) {
				if (flag1 && flag2) {
					Telephone.setBackground(tv_snpwend_login, false,
							R.drawable.register_bac, R.drawable.login_shape_step_bar2);
				} else {
					Telephone.setBackground(tv_snpwend_login, true,
							R.drawable.register_bac, R.drawable.login_shape_step_bar2);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_password_main, "新密码", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		// Missing or empty extras leave mstrVcode null and telephone empty, and they are sent like
		// that in the reset request.
		if (getIntent().getStringExtra("code") != null
				&& !"".equals(getIntent().getStringExtra("code"))) {
			mstrVcode =getIntent().getStringExtra("code");
		}
		if (getIntent().getStringExtra("telephone") != null
				&& !"".equals(getIntent().getStringExtra("telephone"))) {
			telephone = getIntent().getStringExtra("telephone");
		}
		flag1 = false;
		flag2 = false;
		init_bindView();
		init_field();
		init_setLisenter();
		Telephone.setShow_keyboard(et_snpw_login);// 显示键盘
	}

	/**
	 * 初始化数据
	 */
	private void init_field() {
		mContext = this;
		tv_showtelephone.setText(" "
				+ Telephone.StringToDiv(telephone, false));

	}

	/**
	 * 添加监听方法
	 */
	private void init_setLisenter() {
		et_snpw_login.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length is counted after DivToString, not on the raw text. The button is
				// restyled in completeHandler, which reads both flags together.
				flag1 = Telephone.DivToString(s.toString()).length() >= 6;
				Handler handler = completeHandler;
				Message message = new Message();
				message.what = COMPLETE;
				handler.sendEmptyMessage(COMPLETE);
			}
		});

		et_asnpw_login.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				flag2 = Telephone.DivToString(s.toString()).length() >= 6;
				Handler handler = completeHandler;
				Message message = new Message();
				message.what = COMPLETE;
				handler.sendEmptyMessage(COMPLETE);
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void init_bindView() {
		et_snpw_login = (EditText) findViewById(R.id.et_snpw_login);
		et_asnpw_login = (EditText) findViewById(R.id.et_asnpw_login);
		tv_snpwend_login = (TextView) findViewById(R.id.tv_snpwend_login);
		tv_snpwend_login.setOnClickListener(this);
		tv_showtelephone = (TextView) findViewById(R.id.tv_showtelephone);
		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.main1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and the background tap run on every click; only submitting is gated by isClick.
		switch (v.getId()) {
		case R.id.ll_left:// 点击返回
			finish();
			break;
		case R.id.tv_snpwend_login:// 点击创建密码
			event_tv_snpwend_login();
			break;
		// Hides the keyboard for both password fields, whichever one holds focus.
		case R.id.main1:
			Telephone.exit_keyboard(et_snpw_login);
			Telephone.exit_keyboard(et_asnpw_login);
			break;
		}
	}

	/**
	 * 创建密码的请求
	 */
	private void event_tv_snpwend_login() {
		// isClick is set, and message 1000 is posted to unlockHandler after one second. Submitting
		// does not read flag1 or flag2; the equality and pattern checks below decide.
		if (!isClick) {
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);
			String password = et_snpw_login.getText().toString();
			String apassword = et_asnpw_login.getText().toString();
			// && short-circuits, so the pattern is checked only after the two entries match.
			if (Telephone.JudgeEqual(password, apassword, mContext) == true
					&& Telephone.isPasswordPattern(password, mContext) == true) {
				PasswordBySmsCode(telephone, mstrVcode, password, apassword);
			}
		}
	}

	/**
	 * 重置密码的请求
	 */
	private void PasswordBySmsCode(final String mstrmobilephone,
			final String code2, final String password, final String apassword) {
		// Each entry is hashed separately with MD5 and sent as a hex string; the plain text is not
		// put into the parameters.
		String mstrpassword = DigestCoder.getHexString(DigestCoder.Digest(
				"MD5", password));
		String amstrpassword = DigestCoder.getHexString(DigestCoder.Digest(
				"MD5", apassword));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", mstrmobilephone);
		params.put("code", code2);
		// Type 2 matches the code request and the verification in step two.
		params.put("type", 2);
		params.put("pwd", mstrpassword);
		params.put("confirm_pwd", amstrpassword);
		
		String strUrl = Constants.getResetPasswordBySmsCodeURL();
		
		HttpManager.getInstance().requestPut(strUrl, params,"正在重置...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(mContext, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							// On success the login screen is started; this screen is not finished
							// here.
							if (ParseJson.parseReqSuccess(buf)) {
								startActivity(new Intent(mContext,LoginActivity.class));								
							} else {
								ToastUtil.makeText(mContext, ParseJson.description);
							}
						}
					}
				},mContext);
	}
}
