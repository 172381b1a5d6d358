/*
 * Second step of password recovery: shows the phone number passed from the previous screen,
 * collects a six-digit SMS code one digit per box, and checks it with the server before opening
 * step three with the phone and code. A 60-second countdown starts as soon as the screen opens. A
 * Timer thread posts message 17 once a second to a main-thread Handler, which decrements seconds
 * and redraws the resend label. Tapping the label only requests a new code once the countdown has
 * ended. One TextWatcher is shared by all six boxes and uses focus to tell which box changed.
 */
package com.selverel.uxue.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码第二步
 * 
 */
public class LoginForgetStep2Activity extends BaseActivity implements
		View.OnClickListener {
	private EditText usercode1, usercode2, usercode3, usercode4, usercode5,
			usercode6;
	/**
	 * tv_waittime_login is both the resend button and the countdown display.
	 */
	private TextView tv_waittime_login, tv_showtelephone;
	private TextView tv_idfc_next;
	private Context mContext;
	private TimerTask task;
	private Timer timer;
	private Handler handler;
	/**
	 * Remaining countdown seconds, changed only by the handler on the main thread.
	 */
	private int seconds;
	/**
	 * True while a countdown runs; it blocks both a new resend request and a second start of the
	 * countdown.
	 */
	private boolean flag_waittime;
	private String telephone;
	private int httpType;
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_incode_main, "验证码", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		// The field is set only when the extra is present and non-empty; otherwise telephone stays
		// null.
		if (getIntent().getStringExtra("telephone") != null
				&& !"".equals(getIntent().getStringExtra("telephone"))) {
			telephone = getIntent().getStringExtra("telephone");
		}
		// Views must be bound first, because init_field writes tv_showtelephone and the countdown
		// writes tv_waittime_login.
		init_bindView();
		init_field();
		Telephone.setShow_keyboard(usercode1);
		// The countdown starts on entry without this screen requesting a code itself.
		event_tv_waittime_login();// 初始化重新获取
		flag = true;
	}

	@Override
	protected void onDestroy() {
		// Cancelling and clearing the timer and task, then removing queued message 17, keeps ticks
		// that were already posted from reaching the views after destruction.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		task = null;
		if (handler != null) {
			handler.removeMessages(17);
		}
		super.onDestroy();
	}

	private void init_field() {
		flag_waittime = false;
		mContext = this;
		tv_showtelephone.setText(" +86 "
				+ Telephone.StringToDiv(telephone, true));
	}

	private void init_bindView() {
		tv_idfc_next = (TextView) findViewById(R.id.tv_idfc_next);
		tv_idfc_next.setOnClickListener(this);
		tv_waittime_login = (TextView) findViewById(R.id.tv_waittime_login);
		tv_waittime_login.setOnClickListener(this);
		findViewById(R.id.main3).setOnClickListener(this);
		tv_showtelephone = (TextView) findViewById(R.id.tv_showtelephone);
		findViewById(R.id.ll_left).setOnClickListener(this);
		usercode1 = (EditText) findViewById(R.id.usercode1);
		usercode2 = (EditText) findViewById(R.id.usercode2);
		usercode3 = (EditText) findViewById(R.id.usercode3);
		usercode4 = (EditText) findViewById(R.id.usercode4);
		usercode5 = (EditText) findViewById(R.id.usercode5);
		usercode6 = (EditText) findViewById(R.id.usercode6);
		usercode1.addTextChangedListener(tw);
		usercode2.addTextChangedListener(tw);
		usercode3.addTextChangedListener(tw);
		usercode4.addTextChangedListener(tw);
		usercode5.addTextChangedListener(tw);
		usercode6.addTextChangedListener(tw);
		usercode1.requestFocus();
	}

	@Override
	public void onClick(View v) {
		// Clicks act only while isClick is false. It is set here, and message 1000 is posted to
		// the inherited unlockHandler one second later, so taps arriving while isClick is still
		// true are ignored.
		if (!isClick) {
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);
			switch (v.getId()) {
			case R.id.ll_left:// 点击返回
				finish();
				break;
			case R.id.tv_waittime_login:// 点击重新获取验证码
				// While a countdown is running the tap does nothing, so there is at most one
				// resend per countdown.
				if (!flag_waittime) {
					httpRuquestCode();
				}
				break;
			case R.id.main3:// 隐藏验证码输入
				exit_keyboards();
				break;
			case R.id.tv_idfc_next:// 验证码输入完毕
				event_tv_idfc_next();
				break;
			}
		}
	}

	/**
	 * 重新获取验证码的请求
	 */
	private void httpRuquestCode() {
		// Type 2 is the same value sent with the verification and reset requests of this flow.
		String strURL = Constants.getPhoneCodeURL(telephone,2);
		HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {
			public void onRequestFailed() {
				ToastUtil.makeText(LoginForgetStep2Activity.this, "请求失败！");
			}

			@Override
			public void onRequestEnd(String buf) {
				// A null body is ignored without feedback. On success the countdown restarts;
				// otherwise ParseJson.description is shown, read right after parseReqSuccess.
				if (buf != null) {
					if (ParseJson.parseReqSuccess(buf)) {
						event_tv_waittime_login();
					} else {
						ToastUtil.makeText(mContext, ParseJson.description);
					}
				}
			}
		}, this);
	}

	/**
	 * 隐藏键盘
	 */
	private void exit_keyboards() {
		// Only the box holding focus is asked to hide the keyboard; if no box is focused, nothing
		// happens.
		if (usercode1.isFocused()) {
			Telephone.exit_keyboard(usercode1);
		} else if (usercode2.isFocused()) {
			Telephone.exit_keyboard(usercode2);
		} else if (usercode3.isFocused()) {
			Telephone.exit_keyboard(usercode3);
		} else if (usercode4.isFocused()) {
			Telephone.exit_keyboard(usercode4);
		} else if (usercode5.isFocused()) {
			Telephone.exit_keyboard(usercode5);
		} else if (usercode6.isFocused()) {
			Telephone.exit_keyboard(usercode6);
		}
	}

	/**
	 * 重新获取验证码的方法
	 */
	private void event_tv_waittime_login() {
		// The guard keeps a second call during a running countdown from scheduling the same task
		// twice, which Timer rejects with IllegalStateException.
		if (!flag_waittime) {
			flag_waittime = true;
			tv_waittime_login.setText("重新获得验证码" + "(" + 60 + ")");
			seconds = 60;
			// task and timer are nulled whenever a countdown ends, so each new countdown gets
			// fresh ones. A TimerTask that has been scheduled once cannot be scheduled again.
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 17;
						handler.sendMessage(message);
					}
				};
			}
			if (timer == null) {
				timer = new Timer(true);
			}
			// The handler must exist before scheduling, because the task reads this field on the
			// timer thread. It is first built from onCreate, so ticks are handled on the main
			// thread.
			if (handler == null) {
				handler = GreateHandler();
			}
			// The first tick comes after one second, then one every second on the daemon timer
			// thread.
			timer.schedule(task, 1000, 1000);
		}
	}

	/**
	 * 处理重新获取验证码的handler
	 */
	private Handler GreateHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case 17:// 秒钟走动Handler
					case_0x11();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

			private void case_0x11() {
				// Trace from 60: ticks 1 to 60 count the label down to (0). Tick 61 finds seconds
				// at 0, cancels and clears the timer and task, allows resending again, and shows
				// the label without a number.
				if (seconds <= 0) {
					// 取消后的Timer和TimerTask不能再次使用
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					task = null;
					flag_waittime = false;
				}
				if (seconds > 0) {
					seconds--;
					tv_waittime_login.setText("重新获得验证码" + "(" + seconds + ")");
				} else {
					tv_waittime_login.setText("重新获得验证码");
				}
			}
		};
		return handler;
	}

	/**
	 * 验证码输入完毕判断
	 */
	private void event_tv_idfc_next() {
		// Empty boxes add nothing, so boxes 1 to 5 filled and box 6 empty give a five-character
		// string; IsDoneWellIdentify decides whether it is acceptable.
		String code = usercode1.getText().toString()
				+ usercode2.getText().toString()
				+ usercode3.getText().toString()
				+ usercode4.getText().toString()
				+ usercode5.getText().toString()
				+ usercode6.getText().toString();
		if (Telephone.IsDoneWellIdentify(code, mContext) == true) {
			VerificationCode(code);
		}
	}

	/**
	 * 通过验证码进行请求
	 */
	private void VerificationCode(final String strcode) {
		// Phone, code and type 2 go to the verification endpoint. Only a success reply moves on to
		// step three, carrying the same code.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", strcode);
		params.put("phone", telephone);
		params.put("type", 2);

		String strUrl = Constants.getPostVerificationCodeURL();

		HttpManager.getInstance().requestPost(strUrl, params, "验证中...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(mContext, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							if (ParseJson.parseReqSuccess(buf)) {
								nextActivity(strcode);
							} else {
								ToastUtil.makeText(mContext,ParseJson.description);
							}
						}
					}
				}, mContext);
	}

	/**
	 * 到下个界面
	 */
	private void nextActivity(String  strcode) {
		// Step three sends this phone and code back with the new password. This screen is not
		// finished, so it stays underneath.
		Intent intent = new Intent(mContext, LoginForgetStep3Activity.class);
		intent.putExtra("telephone", telephone);
		intent.putExtra("code", strcode);
		startActivity(intent);
	}

	/**
	 * 只输入一个数字，进入下一个输入框，如果删除数字，回到上一个输入框
	 */
	TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.w("Log", "----" + s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An emptied box moves focus one box back, and the first box has nowhere to go.
			// Emptying the sixth box also calls setBackground on the next button with true.
			if (s.toString().length() == 0) {
				if (usercode6.isFocused()) {
					usercode6.clearFocus();
					usercode5.requestFocus();
					Telephone.setBackground(tv_idfc_next, true, R.drawable.register_bac, R.drawable.login_shape_step_bar2);
				} else if (usercode5.isFocused()) {
					usercode5.clearFocus();
					usercode4.requestFocus();
				} else if (usercode4.isFocused()) {
					usercode4.clearFocus();
					usercode3.requestFocus();
				} else if (usercode3.isFocused()) {
					usercode3.clearFocus();
					usercode2.requestFocus();
				} else if (usercode2.isFocused()) {
					usercode2.clearFocus();
					usercode1.requestFocus();
				} else if (usercode1.isFocused()) {
				}
			} else if (s.toString().length() == 1) {
				if (usercode1.isFocused()) {
					usercode1.clearFocus();
					usercode2.requestFocus();
				} else if (usercode2.isFocused()) {
					usercode2.clearFocus();
					usercode3.requestFocus();
				} else if (usercode3.isFocused()) {
					usercode3.clearFocus();
					usercode4.requestFocus();
				} else if (usercode4.isFocused()) {
					usercode4.clearFocus();
					usercode5.requestFocus();
				} else if (usercode5.isFocused()) {
					usercode5.clearFocus();
					usercode6.requestFocus();
				} else if (usercode6.isFocused()) {
					Telephone.setBackground(tv_idfc_next, false, R.drawable.register_bac,R.drawable.login_shape_step_bar2);
				}
			}
		}
	};
}
