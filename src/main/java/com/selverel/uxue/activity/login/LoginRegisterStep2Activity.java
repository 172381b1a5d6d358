/*
 * Collects a phone number for registration, asks the server to send it a verification code, and
 * opens the code-entry screen once the server accepts. Each edit reformats the field through
 * Telephone and switches the next button's background by digit count. A click on next strips the
 * field through getTelephone, checks it with Telephone.isTelephonePattern, and only then sends the
 * GET request. Its callback starts LoginRegisterStep3Activity, passing the number and user_type
 * along.
 */
package com.selverel.uxue.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.Telephone;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

/**
 * Description:注册首页.
 */
public class LoginRegisterStep2Activity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	private TextView tv_rgs_next_login;
	private EditText et_telephone_rgs_login;
	private String telephone;

	int user_type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_phone_main, "注册", false,true);
		SetHeadLeft(R.drawable.jiantou_left0);

		// The extra defaults to 0, so user_type stays 1 unless the caller passed a positive value.
		if (getIntent().getIntExtra("user_type", 0) > 0) {
			user_type = getIntent().getIntExtra("user_type", 0);
		}

		// Views must be bound before listeners are added to them, and mContext is set here before
		// any click can reach code that reads it.
		init_bindView();
		init_field();
		init_setListener();
		Telephone.setShow_keyboard(et_telephone_rgs_login);
	}

	private void init_field() {
		mContext = LoginRegisterStep2Activity.this;
	}

	private void init_setListener() {
		et_telephone_rgs_login.addTextChangedListener(new TextWatcher() {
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
				// The length checks below use DivToString, the same conversion getTelephone
				// applies to the number that gets sent.
				Telephone.setTelephoneDivEditable(s, false);
				// Only lengths 10 and 11 change the button, so going from 10 to 11 digits or back
				// from 11 to 10 flips it; any other length leaves the last state.
				if (Telephone.DivToString(s.toString()).length() == 10) {
					Telephone
							.setBackground(
									tv_rgs_next_login,
									true,
									R.drawable.register_bac,
									R.drawable.login_shape_step_bar2);
				} else if (Telephone.DivToString(s.toString()).length() == 11) {
					Telephone.setBackground(tv_rgs_next_login, false,
							R.drawable.register_bac,
							R.drawable.login_shape_step_bar2);
				}
			}
		});
	}

	private void init_bindView() {
		tv_rgs_next_login = (TextView) findViewById(R.id.tv_rgs_next_login);
		tv_rgs_next_login.setOnClickListener(this);
		et_telephone_rgs_login = (EditText) findViewById(R.id.et_telephone_rgs_login);
		findViewById(R.id.ll_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while isClick is set; this click sets it and queues message 1000 on
		// unlockHandler one second later.
		if (isClick == false) {
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);
			switch (v.getId()) {
			case R.id.tv_rgs_next_login:
				// 注册下一步
				event_tv_rgs_next_login();
				break;
			case R.id.ll_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 注册下一步
	 */
	private void event_tv_rgs_next_login() {
		telephone = getTelephone(et_telephone_rgs_login);

		// The GET request is sent only when the stripped number passes isTelephonePattern.
		if (Telephone.isTelephonePattern(telephone, mContext)) {
			httpRuquestCode();
		}
	}

	private void httpRuquestCode() {
		String strURL = "";
		strURL = Constants.getPhoneCodeURL(telephone, 1);
		// A null response is ignored with no message; a response that ParseJson rejects shows
		// ParseJson.description.
		HttpManager.getInstance().requestGet(strURL,"",new HttpCallBack() {
			
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(LoginRegisterStep2Activity.this, "请求失败！");
			}
			
			@Override
			public void onRequestEnd(String buf) {
				if (buf != null) {
					if (ParseJson.parseReqSuccess(buf)) {
						nextActivity();
					} else {
						ToastUtil.makeText(LoginRegisterStep2Activity.this, ParseJson.description);
					}
				}
			}
		},this);
	}

	/**
	 * 跳转到下一个界面
	 */
	private void nextActivity() {

		Intent intent = new Intent(mContext, LoginRegisterStep3Activity.class);
		// No "activity" extra is set, so the next screen takes its registration path rather than
		// the bindphone one.
		intent.putExtra("user_type", user_type);
		intent.putExtra("telephone", telephone);
		startActivity(intent);
	}

	private String getTelephone(EditText view) {
		// Whitespace is trimmed before DivToString, so leading or trailing spaces never reach the
		// request URL.
		String atelephone = view.getText().toString().trim();

		return Telephone.DivToString(atelephone);
	}
}
