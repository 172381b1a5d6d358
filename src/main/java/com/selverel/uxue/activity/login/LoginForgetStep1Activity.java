/*
 * Runs step one of password recovery: the user types a phone number, and the next button's
 * background changes when the digit count reaches 10 or 11. On click, the number is validated and
 * an SMS code is requested with a GET. A success reply starts LoginForgetStep2Activity with the
 * number passed along, and tapping the page background hides the keyboard.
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
 * 忘记密码
 * 
 */
public class LoginForgetStep1Activity extends BaseActivity implements View.OnClickListener {

	private TextView setphonetext;
	private Context mContext;
	/**
	 * Set in event_tv_fpl_next before the request is sent, then read by httpRuquestCode and
	 * nextActivity.
	 */
	private String telephone;// 手机号码
	private final static String ACTIVITY_TAG = "手机输入";
	private TextView tv_rgs_next_login;
	private EditText et_telephone_fpl;

	String mstrPhoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_phone_main, "忘记密码", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		init_bindView();
		init_setLisenter();
		init_field();
		// Runs after init_bindView, which looks up the phone field this call needs.
		Telephone.setShow_keyboard(et_telephone_fpl);
	}

	private void init_setLisenter() {
		et_telephone_fpl.addTextChangedListener(new TextWatcher() {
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
				// The helper first rewrites the text in place; the length checks below then count
				// DivToString of the rewritten text.
				Telephone.setTelephoneDivEditable(s, false);

				// Only lengths 10 and 11 change the background. Deleting from 11 digits to 10
				// passes true, typing the 11th digit passes false, and other lengths leave it
				// unchanged.
				if (Telephone.DivToString(s.toString()).length() == 10) {
					Telephone.setBackground(
							LoginForgetStep1Activity.this.tv_rgs_next_login,
							true, R.drawable.register_bac,
							R.drawable.login_shape_step_bar2);
				} else if (Telephone.DivToString(s.toString()).length() == 11) {
					Telephone.setBackground(
							LoginForgetStep1Activity.this.tv_rgs_next_login,
							false, R.drawable.register_bac,
							R.drawable.login_shape_step_bar2);
				}
			}
		});
	}

	/**
	 * 初始化变量
	 */
	private void init_field() {
		this.mContext = LoginForgetStep1Activity.this;

		setphonetext.setText("只支持手机账号找回密码");
	}

	/**
	 * 给组件绑定点击监听器
	 */
	private void init_bindView() {
		// 设置点击监听器
		this.tv_rgs_next_login = (TextView) findViewById(R.id.tv_rgs_next_login);
		this.tv_rgs_next_login.setOnClickListener(this);

		this.et_telephone_fpl = (EditText) findViewById(R.id.et_telephone_rgs_login);
		setphonetext=(TextView) findViewById(R.id.setphonetext);

		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.main).setOnClickListener(this);
	}

	/**
	 * 点击监听器入口函数
	 */
	@Override
	public void onClick(View v) {
		// Uses the same debounce as the login page: clicks are dropped while isClick is set, and
		// unlockHandler gets a message 1000 ms later.
		if (isClick) {
			return;
		}
		isClick = true;
		unlockHandler.sendEmptyMessageDelayed(1000, 1000L);

		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;

		case R.id.main:
			Telephone.exit_keyboard(et_telephone_fpl);
			break;

		case R.id.tv_rgs_next_login:
			event_tv_fpl_next();
			break;
		default:
			break;
		}

	}

	/**
	 * 下一步按钮事件
	 */
	private void event_tv_fpl_next() {
		// If the pattern check fails, no request is sent.
		telephone = Telephone.getTelephone(et_telephone_fpl);
		if (Telephone.isTelephonePattern(telephone, mContext)) {
			httpRuquestCode();
		}
	}

	/**
	 * 请求短信验证码
	 */
	private void httpRuquestCode() {
		// The URL is built from the number and the fixed argument 2.
		String strURL = Constants.getPhoneCodeURL(telephone, 2);

		HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {

			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(mContext, "请求失败！");
			}

			@Override
			public void onRequestEnd(String buf) {
				// 解析服务器返回json数据
				if (buf != null) {
					// Only a reply that parses as success moves on. A failure shows
					// ParseJson.description, and a null reply does nothing.
					if (ParseJson.parseReqSuccess(buf)) {
						nextActivity();
					} else {
						ToastUtil.makeText(mContext, ParseJson.description);
					}
				}
			}
		}, this);
	}

	/**
	 * 跳转到下一页面
	 */
	private void nextActivity() {
		Intent intent = new Intent(mContext, LoginForgetStep2Activity.class);
		// The next page receives the number under the "telephone" key.
		intent.putExtra("telephone", telephone);
		startActivity(intent);
	}
}
