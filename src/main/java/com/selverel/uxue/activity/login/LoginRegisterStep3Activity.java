/*
 * Takes a six-digit verification code for a phone number, with a 60-second countdown before
 * another code can be requested. Six single-character fields share one TextWatcher that moves
 * focus forward or back as digits are typed or deleted. The countdown starts in onCreate, since
 * the code has already been requested by the time this screen opens. A Timer task posts message 17
 * each second to a main-thread Handler that updates the label. When "activity" is "bindphone", the
 * button label, the code request type and the verification call all switch. In that case success
 * clears the user and opens LoginActivity; otherwise it opens LoginRegisterStep4Activity.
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
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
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
 * Description: 输入验证码.
 */
public class LoginRegisterStep3Activity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_waittime_login;
	private TextView tv_idfc_next;

	private EditText usercode1;
	private EditText usercode2;
	private EditText usercode3;
	private EditText usercode4;
	private EditText usercode5;
	private EditText usercode6;

	private TextView tv_showtelephone;

	private boolean flag_waittime;
	private Context mContext;
	private String telephone = "";

	private Timer timer;
	private TimerTask task;
	private int seconds;
	private Handler handler;
	String fromActivity = "";
	int user_type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_incode_main, "验证码", false,true);
		SetHeadLeft(R.drawable.jiantou_left0);

		// Null or empty extras keep the defaults: an empty fromActivity, an empty telephone and
		// user_type 1.
		if (getIntent().getStringExtra("activity") != null
				&& !"".equals(getIntent().getStringExtra("activity"))) {
			fromActivity = getIntent().getStringExtra("activity");
		}

		if (getIntent().getStringExtra("telephone") != null
				&& !"".equals(getIntent().getStringExtra("telephone"))) {
			telephone = getIntent().getStringExtra("telephone");
		}
		if (getIntent().getIntExtra("user_type", 0) > 0) {
			user_type = getIntent().getIntExtra("user_type", 0);
		}
		// init_field writes to tv_showtelephone and the countdown writes to tv_waittime_login, so
		// views must be bound before either runs.
		init_bindView();
		init_field();
		Telephone.setShow_keyboard(usercode1);
		event_tv_waittime_login();

	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops new ticks, and removing queued 17 messages stops a tick
		// posted just before destroy from updating views afterwards.
		if (timer != null) {
			timer.cancel();
			timer = null;
			task = null;
		}
		if (handler != null) {
			handler.removeMessages(17);
		}
		super.onDestroy();
	}

	private void init_field() {

		flag_waittime = false;

		mContext = LoginRegisterStep3Activity.this;

		// The number is shown with a fixed +86 prefix, formatted by StringToDiv with true.
		tv_showtelephone.setText(" +86 "
				+ Telephone.StringToDiv(telephone, true));

	}

	private void init_bindView() {

		tv_idfc_next = (TextView) findViewById(R.id.tv_idfc_next);
		tv_idfc_next.setOnClickListener(this);
		if ("bindphone".equals(fromActivity)) {
			tv_idfc_next.setText("完成");
		} else {
			tv_idfc_next.setText("下一步");
		}

		tv_waittime_login = (TextView) findViewById(R.id.tv_waittime_login);
		tv_waittime_login.setOnClickListener(this);
		tv_showtelephone = (TextView) findViewById(R.id.tv_showtelephone);
		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.main3).setOnClickListener(this);

		usercode1 = (EditText) findViewById(R.id.usercode1);
		usercode2 = (EditText) findViewById(R.id.usercode2);

		usercode3 = (EditText) findViewById(R.id.usercode3);
		usercode4 = (EditText) findViewById(R.id.usercode4);
		usercode5 = (EditText) findViewById(R.id.usercode5);
		usercode6 = (EditText) findViewById(R.id.usercode6);

		// One watcher serves all six fields, and it finds the edited field by which one has focus,
		// not from the Editable it receives.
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
		if (isClick == false) {
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.tv_waittime_login:
				// 重新获得验证码
				if (!flag_waittime) {
					httpRuquestCode();
				}
				break;
			case R.id.tv_idfc_next:
				// 验证码
				event_tv_idfc_next();
				break;
			case R.id.main3:
				exit_keyboards();
				break;
			default:
				break;
			}

		}
	}

	private void exit_keyboards() {
		// Only the first focused field found, in order 1 to 6, has its keyboard closed.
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

	private void httpRuquestCode() {
		String strURL = "";
		// The request type follows fromActivity: 3 for bindphone, otherwise 1, the same value the
		// previous screen sends.
		if ("bindphone".equals(fromActivity)) {
			strURL = Constants.getPhoneCodeURL(telephone, 3);
		} else {
			strURL = Constants.getPhoneCodeURL(telephone, 1);
		}

		HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {

			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(LoginRegisterStep3Activity.this, "请求失败！");
			}

			@Override
			public void onRequestEnd(String buf) {
				if (buf != null) {
					if (ParseJson.parseReqSuccess(buf)) {
						// A resend is sent only when no countdown runs, so this starts a new one.
						event_tv_waittime_login();
					} else {
						ToastUtil.makeText(LoginRegisterStep3Activity.this,
								ParseJson.description);
					}
				}
			}
		}, this);
	}

	private void event_tv_waittime_login() {
		// The flag blocks a second start while a countdown runs. For example, seconds goes 60→59
		// on the first tick after one second, and reaches 0 on tick 60. On tick 61 the timer
		// stops, the flag clears and the label drops its number, so a resend is allowed about 61
		// seconds after start.
		if (flag_waittime == false) {
			flag_waittime = true;
			tv_waittime_login.setText("重新获得验证码(60)");
			seconds = 60;

			// task and timer are null on the first start and after every finished countdown, so
			// each countdown schedules new ones; the handler is created once and reused.
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 17;
						// run executes on the Timer's own thread, so the label change is routed
						// through the handler to the thread that created it.
						handler.sendMessage(message);
					}
				};
			}
			if (timer == null) {
				// true makes the Timer thread a daemon, so it does not keep the process alive by
				// itself.
				timer = new Timer(true);
			}
			if (handler == null) {
				handler = GreateHandler();
			}

			timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次

		}
	}

	private Handler GreateHandler() {

		// The no-argument Handler binds to the creating thread's looper; it is first created from
		// onCreate, so messages are handled on the main thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 17:
					// The stop check comes before the decrement, so the label shows (0) for one
					// tick before the plain text appears.
					if (seconds <= 0) {
						timer.cancel();
						// a cancelled Timer/TimerTask cannot be scheduled again
						timer = null;
						task = null;
						flag_waittime = false;
					}
					if (seconds > 0) {
						seconds--;
						tv_waittime_login.setText("重新获得验证码(" + seconds + ")");
					} else {
						tv_waittime_login.setText("重新获得验证码");
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
		return handler;
	}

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
			// Typing one digit into usercode3 gives length 1 while usercode3 has focus, so focus
			// moves to usercode4. Clearing it gives length 0 and moves focus back. Lengths of 2 or
			// more change nothing.
			if (s.toString().length() == 0) {
				if (usercode6.isFocused()) {

					usercode6.clearFocus();
					usercode5.requestFocus();
					// The next button changes only here and below: it is set with true when the
					// sixth field is emptied and with false when it is filled.
					Telephone.setBackground(tv_idfc_next, true,
							R.drawable.register_bac,
							R.drawable.login_shape_step_bar2);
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
					Telephone.setBackground(tv_idfc_next, false,
							R.drawable.register_bac,
							R.drawable.login_shape_step_bar2);
				}

			}

		}

	};

	/**
	 * 点击【下一步/完成】按钮
	 */
	private void event_tv_idfc_next() {
		// Fields are joined in order 1 to 6; empty fields add nothing, so the code can be shorter
		// than six characters. IsDoneWellIdentify decides whether it is sent.
		String code = usercode1.getText().toString()
				+ usercode2.getText().toString()
				+ usercode3.getText().toString()
				+ usercode4.getText().toString()
				+ usercode5.getText().toString()
				+ usercode6.getText().toString();

		// fromActivity picks the path: bindphone sends a PUT with type 3, while any other value
		// sends a POST with type 1.
		if (Telephone.IsDoneWellIdentify(code, mContext)) {
			// request web interface
			if ("bindphone".equals(fromActivity)) {
				VerificationCodebindphone(code);
			} else {
				VerificationCode(code);
			}
		}
	}

	/**
	 * 校验验证码，成功后跳转到下一个注册界面
	 */
	private void VerificationCode(final String strcode) {
		// The server checks the code, phone and type 1; on success the same code is forwarded to
		// step 4 along with the phone and user_type.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", strcode);
		params.put("phone", telephone);
		params.put("type", 1);

		String strUrl = Constants.getPostVerificationCodeURL();
		HttpManager.getInstance().requestPost(strUrl, params,
				"验证中...", new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil
								.makeText(mContext, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							if (ParseJson.parseReqSuccess(buf)) {
								Intent intent = new Intent(mContext, LoginRegisterStep4Activity.class);
								intent.putExtra("user_type", user_type);
								intent.putExtra("telephone", telephone);
								intent.putExtra("code", strcode);
								startActivity(intent);
							} else {
								ToastUtil.makeText(LoginRegisterStep3Activity.this,
										ParseJson.description);
							}
						}
					}
				}, mContext);

	}

	private void VerificationCodebindphone(final String strcode) {
		// Same fields as VerificationCode but with type 3, sent as a PUT to the bindphone URL.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", strcode);
		params.put("phone", telephone);
		params.put("type", 3);

		String strUrl = Constants.getPostVerificationbindphoneCodeURL();
		HttpManager.getInstance().requestPut(strUrl, params,
				"验证中...", new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil
								.makeText(mContext, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							if (ParseJson.parseReqSuccess(buf)) {
								/**清除非当前用户常规数据**/
								UserAction.getInstance().exitUserNode();
								// All activities the application holds are removed before
								// LoginActivity starts, so the new screen is not stacked on top of
								// the registration or bind screens.
								UXueApplication App=(UXueApplication)getApplicationContext();
								App.RemoveAllActivity();
								/** 跳转到登录 **/
								Intent intent = new Intent(mContext,LoginActivity.class);
								startActivity(intent);
								/** 回收当前用户信息 **/
								UXueApplication.getInstance().setUserNode(null);
								// The user node is cleared both through the setter and by direct
								// field assignment, and only after that is the bound telephone
								// saved as the stored account.
								UXueApplication.getInstance().userNode=null;
								UXueApplication.getInstance().setSharedPreferenceAccount(telephone);
							} else {
								ToastUtil.makeText(LoginRegisterStep3Activity.this,
										ParseJson.description);
							}
						}
					}
				}, mContext);

	}

}
