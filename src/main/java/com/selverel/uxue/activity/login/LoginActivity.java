/*
 * Runs the login screen: it checks that account and password are non-empty, then sends three
 * requests in a fixed order and routes the user by type and profile fields. The activity is its
 * own HTTP callback, so onRequestEnd uses httpType to tell which reply arrived. Stage 1 reads a
 * server list and rewrites the Constants base URLs. Stage 2 sends the user name to get a nonce.
 * Stage 3 posts an MD5 credential built from name, nonce and the hashed password. mstrUserName and
 * mstrPassword carry the inputs across these asynchronous stages, and a loading dialog is shown
 * while they run.
 */
package com.selverel.uxue.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.manager.DevMan;
import cc.zuv.android.manager.WifiMan;
import cc.zuv.android.manager.WinMan;
import cc.zuv.utility.DigestCoder;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.activity.classes.JoinClasssActivity;
import com.selverel.uxue.activity.identityselection.student.StudentFirstActivity;
import com.selverel.uxue.activity.identityselection.teacher.TeacherFirstActivity;
import com.selverel.uxue.activity.mine.ConnectChildActivity;
import com.selverel.uxue.activity.task.TaskActivity;
import com.selverel.uxue.activity.task.TaskStuParActivity;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LoginFristNode;
import com.selverel.uxue.node.LoginSecondNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.ResultNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.Telephone;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录主页
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Assigned in init_field, which onCreate runs last; it is used only later, as the context for
	 * toasts, intents and requests.
	 */
	private Context mContext;
	/**
	 * Null whenever no loading dialog is held; initLoading builds one only when this is null, and
	 * closeLoading2 sets it back to null.
	 */
	public Dialog progressDialog2;// 登录进度提示框
	private final static String ACTIVITY_TAG = "登录主页";

	private EditText et_account_login;
	private ImageView iv_shanchu_account;
	private ImageView iv_shanchu_password;
	private EditText et_password_login;

	/**
	 * Stage whose reply onRequestEnd should expect: 1 for the server list, 2 for the nonce, 3 for
	 * the user record. Each Login method sets it just before sending, so a reply is always read as
	 * belonging to the most recently sent stage.
	 */
	private int httpType = 1;
	private String mstrUserName = "";
	/**
	 * Holds the MD5 hex of the trimmed password, not the typed text; set in LoginFrist and reused
	 * in stage 3 and when saving to preferences.
	 */
	private String mstrPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SetBodyView(R.layout.login_main, "", true, true);

		init_bindView();
		// Must run after init_bindView, because the watchers are attached to the EditText fields
		// that init_bindView looks up.
		init_setLisenter();
		init_field();
	}

	/**
	 * 设置监听者
	 */
	private void init_setLisenter() {
		et_account_login.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int i, int j, int k) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int i, int j, int k) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// After every edit the helper gets the current text and the clear icon, so the
				// icon can follow the field's content.
				Telephone.setVisibilityOfImageView(s,
						LoginActivity.this.iv_shanchu_account);
			}
		});

		et_password_login.addTextChangedListener(new TextWatcher() {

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
				Telephone.setVisibilityOfImageView(s,
						LoginActivity.this.iv_shanchu_password);
			}
		});
	}

	/**
	 * 初始化变量
	 */
	private void init_field() {
		this.mContext = LoginActivity.this;
	}

	/**
	 * 给组件绑定点击监听器
	 */
	private void init_bindView() {
		// 设置点击监听器
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.tv_forgetpassword_login).setOnClickListener(this);
		findViewById(R.id.tv_register_login).setOnClickListener(this);
		findViewById(R.id.tv_help_login).setOnClickListener(this);

		this.iv_shanchu_account = (ImageView) findViewById(R.id.iv_shanchu_account);
		this.iv_shanchu_account.setOnClickListener(this);
		this.iv_shanchu_password = (ImageView) findViewById(R.id.iv_shanchu_password);
		this.iv_shanchu_password.setOnClickListener(this);

		this.et_account_login = (EditText) findViewById(R.id.et_account_login);
		this.et_password_login = (EditText) findViewById(R.id.et_password_login);

		// 输入密码为小黑点样式
		this.et_password_login.setInputType(129);
		// 设置Sharedpreference中存储的账号
		et_account_login.setText(UXueApplication.getInstance()
				.getSharedPreferenceLogionAccount());
	}

	/**
	 * 点击监听器入口函数
	 */
	@Override
	public void onClick(View v) {
		// Clicks are debounced: while the inherited isClick flag is set, every click is ignored.
		// The flag is raised here and a message is queued to unlockHandler 1000 ms later.
		if (isClick) {
			return;
		}
		isClick = true;
		unlockHandler.sendEmptyMessageDelayed(1000, 1000L);

		switch (v.getId()) {
		case R.id.tv_login:// 登录
			event_tv_login();
			break;

		case R.id.tv_forgetpassword_login:// 忘记密码
			event_tv_forgetpassword_login();
			break;

		case R.id.tv_register_login:// 注册
			event_tv_register_login();
			break;

		case R.id.tv_help_login:// 帮助
			event_tv_help_login();
			break;

		case R.id.iv_shanchu_account:// 删除账号
			event_iv_shanchu_account();
			break;

		case R.id.iv_shanchu_password:// 删除密码
			event_iv_shanchu_password();
			break;
		default:
			break;
		}
	}

	private void event_tv_loginDemo() {

		if (et_account_login.getText().toString().trim().length() == 1) {
			startActivity(new Intent(mContext, TeacherFirstActivity.class));

		} else if (et_account_login.getText().toString().trim().length() == 2) {
			startActivity(new Intent(mContext, StudentFirstActivity.class));
		} else {

			LogionUserNode node = new LogionUserNode();
			node.userType = 2;
			UserAction action = UserAction.getInstance();
			action.updateUserNode(node);
			LogionUserNode mNode = UXueApplication.getInstance().getUserNode();
			if (mNode != null) {
				if (mNode.userType == 3) {
					Intent intent = new Intent(LoginActivity.this, TaskStuParActivity.class);
					startActivity(intent);
					finish();

				} else {
					if (mNode.userType == 2) {
						Intent intent = new Intent(LoginActivity.this,TaskActivity.class);
						startActivity(intent);
						finish();
					}else{
						Intent intent = new Intent(LoginActivity.this,TaskStuParActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}
	}

	/**
	 * 清空密码
	 */
	private void event_iv_shanchu_password() {
		et_password_login.setText("");
	}

	/**
	 * 清空账号
	 */
	private void event_iv_shanchu_account() {
		et_account_login.setText("");
	}

	/**
	 * 注册
	 */
	private void event_tv_register_login() {
		startActivity(new Intent(mContext, LoginRegisterStep1Activity.class));
	}

	/**
	 * 帮助
	 */
	private void event_tv_help_login() {
		dialog();
	}

	/**
	 * Builds the help dialog from the dialog_exit layout and relabels its two buttons. Confirm
	 * starts an ACTION_CALL intent for the number shown and then dismisses, and cancel only
	 * dismisses.
	 */
	private void dialog() {
		final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
		dialog.setContentView(R.layout.dialog_exit);

		Button bt_exit_determine = (Button) dialog
				.findViewById(R.id.bt_exit_determine);
		Button bt_exit_cancel = (Button) dialog
				.findViewById(R.id.bt_exit_cancel);
		TextView tv_exit_dialogcontent = (TextView) dialog
				.findViewById(R.id.tv_exit_dialogcontent);
		tv_exit_dialogcontent.setText("000 - 12345678");
		bt_exit_determine.setText("确认");
		bt_exit_cancel.setText("取消");

		bt_exit_determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:000 - 12345678"));
				startActivity(intent);
				dialog.dismiss();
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
	 * 忘记密码
	 */
	private void event_tv_forgetpassword_login() {
		startActivity(new Intent(mContext, LoginForgetStep1Activity.class));
	}

	/**
	 * 登录
	 */
	private void event_tv_login() {
		// Both fields are trimmed, so a password typed as " abc " is hashed as "abc". After the
		// empty checks, the first request is sent and only then is the loading dialog shown.
		String phoneOrEmail = et_account_login.getText().toString().trim();// 手机或者邮箱
		String passWord = et_password_login.getText().toString().trim();// 密码

		// 如果账号不存在，或者密码不存在
		if ("".equals(phoneOrEmail)) {
			ToastUtil.makeText(mContext, "输入手机/邮箱！");
			return;
		}

		if ("".equals(passWord)) {
			ToastUtil.makeText(mContext, "输入密码！");
			return;
		}

		// 登录请求1
		this.LoginFrist(phoneOrEmail, passWord);
		// 弹出等待框
		initLoading();
	}

	/**
	 * 登陆输入判定
	 */
	private boolean iscomplete(String phoneOrEmail, String passWord) {
		boolean bFlag = false;
		if (Telephone.isEmailPattern(phoneOrEmail)
				|| Telephone.isTelephonePattern(phoneOrEmail, null)) {
			if (Telephone.isPasswordPattern(passWord, mContext)) {
				bFlag = true;
			} else {
				bFlag = false;
			}
		} else if (phoneOrEmail.length() == 0) {
			Toast.makeText(mContext, "登录号为空,请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, phoneOrEmail + "登录号格式有误，请重新输入",
					Toast.LENGTH_SHORT).show();
		}

		return bFlag;
	}

	/**
	 * 获取连接参数
	 * 
	 * @param account
	 * @param password
	 */
	private void LoginFrist(String account, String password) {

		this.httpType = 1;

		// The password is replaced by the hex string of its MD5 digest before it is stored, so no
		// later stage sees the typed password.
		password = DigestCoder.getHexString(DigestCoder.Digest("MD5", password));

		mstrUserName = account;
		mstrPassword = password;

		String strUrl = Constants.getLogionFirstURL();
		// Stage 1 is a GET with no parameters. Passing this as the callback routes the reply to
		// onRequestEnd with httpType 1.
		HttpManager.getInstance().requestGet(strUrl, "", this, this);

		Log.i(ACTIVITY_TAG, "登录第一次请求");
	}

	/**
	 * 登陆二：请求nonce
	 */
	private void LoginSecond() {

		this.httpType = 2;

		Map<String, Object> maps = new HashMap<String, Object>();

		// Only the user name and OS go out in stage 2; the password hash stays on the device until
		// it is mixed into the stage 3 credential.
		maps.put("user_name", mstrUserName);
		maps.put("os_type", "android");

		String strUrl = Constants.getLogionSeconndURL();
		HttpManager.getInstance().requestPost(strUrl, maps, "", this, mContext);

		Log.i(ACTIVITY_TAG, "登录第二次请求");
	}

	/**
	 * 登陆三：提交凭证
	 * 
	 * @param usernamem
	 * @param nonce
	 * @param password
	 */
	private void LoginThree(String usernamem, String nonce, String password) {

		this.httpType = 3;

		// The credential is MD5 over "name:nonce:hash", where hash is already the MD5 hex of the
		// password. For example, user "u1" with nonce "n9" gives the MD5 of "u1:n9:" followed by
		// that hash. The nonce comes from the stage 2 reply.
		String str = usernamem + ":" + nonce + ":" + password;

		str = DigestCoder.getHexString(DigestCoder.Digest("MD5", str));

		Map<String, Object> maps = new HashMap<String, Object>();

		// The map uses mstrUserName rather than the usernamem parameter; the only caller passes
		// the same value.
		maps.put("user_name", mstrUserName);
		maps.put("os_type", "android");
		maps.put("credentials", str);
		maps.put("ios_token", "n");

		String strUrl = Constants.getLogionThreeURL();
		HttpManager.getInstance().requestPost(strUrl, maps, "", this, this);

		Log.i(ACTIVITY_TAG, "登录第三次次请求");
	}

	/**
	 * 关闭登录状态
	 * 
	 */
	private void closeLoading2() {
		try {
			// Clearing the field after dismissing lets initLoading build a fresh dialog on the
			// next attempt. Exceptions from dismiss are printed and not rethrown.
			if (progressDialog2 != null) {
				progressDialog2.dismiss();
				progressDialog2 = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置登录时状态提示框内容
	 */
	public void initLoading() {
		// A dialog is built and shown only when none is held, so pressing login again while a
		// request is running does not stack dialogs.
		if (progressDialog2 == null) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
			View v = mLayoutInflater.inflate(R.layout.loading_dialog, null);// 得到加载view
			progressDialog2 = new Dialog(mContext, R.style.loading_dialog);// 创建自定义样式dialog
			progressDialog2.setContentView(v, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

			// 提示文字
			TextView txt_msg = (TextView) v.findViewById(R.id.txt_msg);
			txt_msg.setText("正在登录...");

			// Touches outside the dialog and the default back handling cannot cancel it. The key
			// listener below dismisses it when the back key is released, and the dismiss listener
			// then clears the field through closeLoading2.
			progressDialog2.setCanceledOnTouchOutside(false);// 点击加载框以外的区域
			progressDialog2.setCancelable(false);// 是否可以按“返回键”消失
			progressDialog2.show();
			progressDialog2
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							closeLoading2();
						}
					});

			progressDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_UP) {
						dialog.dismiss();
					}
					// Returning false leaves the key event unconsumed, so the dialog's default key
					// handling still runs after the manual dismiss.
					return false;
				}
			});

		}
	}

	/**
	 * 向服务器请求数据成功
	 * 
	 * @param buf
	 *            服务器返回的数据
	 */
	@Override
	public void onRequestEnd(String buf) {
		// Dispatches on the stage that sent the request. A null buf does nothing in any stage, and
		// no further request is made.
		if (this.httpType == 1) {
			LoginFristNode node = new LoginFristNode();
			if (buf != null) {
				// 解析json数据
				if (node.DecodeJson(buf) == true) {
					if (node.mLists != null) {
						// 0，login; 1,question; 2,mine
						// 3,pic;4,pic_upload;
						for (int i = 0; i < node.mLists.size(); i++) {
							// 获取上传、获取图片的URL前缀
							switch (Integer.parseInt(node.mLists.get(i).type)) {
							case 0:

								Constants.LOGIN_URL = "http://"
										+ node.mLists.get(i).host
										+ ":"
										+ node.mLists.get(i).port
										+ "/v"
										+ UXueApplication.getInstance()
												.getVersion() + "/";
								break;
							case 1:
								Constants.QUESTION_URL = "http://"
										+ node.mLists.get(i).host
										+ ":"
										+ node.mLists.get(i).port
										+ "/v"
										+ UXueApplication.getInstance()
												.getVersion() + "/";
								break;
							case 2:
								Constants.MINE_URL = "http://"
										+ node.mLists.get(i).host
										+ ":"
										+ node.mLists.get(i).port
										+ "/v"
										+ UXueApplication.getInstance()
												.getVersion() + "/";
								break;
							case 3:
								Constants.FILE_URL = "http://"
										+ node.mLists.get(i).host
										+ ":"
										+ node.mLists.get(i).port;
								break;
							case 4:
								Constants.FILEUPLOAD_URL = "http://"
										+ node.mLists.get(i).host
										+ ":"
										+ node.mLists.get(i).port;
								break;
							default:
								break;
							}
						}
						// 继续登录第二次请求
						LoginSecond();
					} else {
						// A reply with no server list, or one that fails to decode, ends the
						// attempt: the loading dialog is closed and the reason is shown.
						closeLoading2();
						ToastUtil.makeText(this, "服务器列表错误");
					}
				} else {
					closeLoading2();
					ToastUtil.makeText(this, node.description);
				}
			}

		} else if (this.httpType == 2) {
			// On success, the nonce from this reply and the stored password hash are passed to
			// LoginThree.
			LoginSecondNode node = new LoginSecondNode();

			if (buf != null) {
				// 解析json数据
				if (node.DecodeJson(buf) == true) {
					// 继续登录第三次请求
					LoginThree(mstrUserName, node.mNode.nonce,
							mstrPassword);
				} else {
					closeLoading2();
					ToastUtil.makeText(this, node.description);

				}
			}
		} else if (this.httpType == 3) {

			// Before routing, a decoded stage 3 reply stores the account and the hashed password
			// in preferences.
			LogionUserNode node = new LogionUserNode();

			if (buf != null) {

				// 解析json数据
				if (node.DecodeJson(buf) == true) {

					// 设置登录账号，以为之后保持账号使用
					UXueApplication.getInstance().setSharedPreferenceAccount(
							mstrUserName);
					// 设置密码，以为之后保持密码使用
					UXueApplication.getInstance().setSharedPreferenceMDPsw(
							mstrPassword);

					// Routing reads the user record held by the application rather than the local
					// node.
					LogionUserNode mNode = UXueApplication.getInstance().getUserNode();
					if (mNode != null) {
						UserAction action = UserAction.getInstance();
						action.updateUserNode(mNode);
					}

					if (mNode != null) {
						// Type 3 users go to the child-link page, with mflag "login", when they
						// have no children; otherwise they go to the task page.
						if (mNode.userType == 3) {
							if (mNode.childrens.size() == 0) {
								// 登录进来跳转页面
								Intent intent = new Intent(this, ConnectChildActivity.class);
								intent.putExtra("mflag", "login");
								startActivity(intent);
							} else {
								Intent intent = new Intent(this, TaskStuParActivity.class);
								startActivity(intent);
							}
						} else {
							if (mNode.userType == 2) {// 老师
								// A type 2 user whose profile has any empty version, section or
								// school field, a school of "-1" or a subject of "0" is sent to
								// TeacherFirstActivity. Otherwise the user joins a class first if
								// there are none, or goes straight to TaskActivity. For example,
								// schoolId "-1" goes to TeacherFirstActivity.
								if (!mNode.version_code.equals("")
										&& !mNode.version.equals("")
										&& !mNode.section.equals("")
										&& !mNode.section_code.equals("")
										&& !mNode.schoolId.equals("")
										&& !mNode.schoolId.equals("-1")
										&& !mNode.subject_code.equals("0")) {

									if (mNode.classes.size()==0) {
										// 登录进来跳转页面
										Intent intent = new Intent(this,JoinClasssActivity.class);
										intent.putExtra("flag", "noclass");
										startActivity(intent);
									} else {

										Intent intent = new Intent(this,TaskActivity.class);
										startActivity(intent);

									}

								} else {
									startActivity(new Intent(mContext,TeacherFirstActivity.class));
								}
							} else {

								// Any other type reaches the task page only when both schoolId and
								// section_code differ from "0"; otherwise StudentFirstActivity is
								// opened.
								if (!mNode.schoolId.equals("0")
										&& !mNode.section_code.equals("0")) {
									Intent intent = new Intent(this,TaskStuParActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(this,StudentFirstActivity.class);
									startActivity(intent);
								}

							}
						}
					}

					// The activity finishes whenever the stage 3 reply decodes, even if no user
					// record is held. The device report is sent after that.
					finish();

					// 上传用户信息
					SaveUserInformation();
				} else {
					ToastUtil.makeText(mContext, node.description);
				}

				// Runs for both a decoded and an undecoded stage 3 reply, so the loading dialog
				// always closes once a non-null reply arrives.
				closeLoading2();

			}
		}
	}

	/**
	 * 保存用户信息
	 * 
	 */
	private void SaveUserInformation() {

		// Posts device, screen, network and app version details only when a user record is held.
		// Its reply is decoded into a ResultNode and otherwise unused, and failures are ignored.
		LogionUserNode node = UXueApplication.getInstance().getUserNode();

		if (node != null) {

			DevMan deviceInfo = new DevMan(this);
			WifiMan netInfo = new WifiMan(this);
			WinMan screenInfo = new WinMan(this);

			Map<String, Object> maps = new HashMap<String, Object>();

			maps.put("vendor_info",deviceInfo.getVendorInfo());
			maps.put("screen", screenInfo.getScreenInfo());
			maps.put("netcard_mac", netInfo.getMacAddress());
			maps.put("netcard_ip", netInfo.getIpAddress());
			// A fixed value 2 is sent as the type field.
			maps.put("type", 2);
			maps.put("appver_code",UXueApplication.getInstance().getVersion());
			maps.put("device_code", deviceInfo.getAndroidID());
			maps.put("device_info", deviceInfo.getVersionInfo());

			String strUrl = Constants.getSaveUserInformationURL();
			HttpManager.getInstance().requestPost(strUrl, maps, "",
					new HttpCallBack() {

						@Override
						public void onRequestFailed() {

						}

						@Override
						public void onRequestEnd(String buf) {
							ResultNode mNode = new ResultNode();
							if (buf != null) {

								mNode.DecodeJson(buf);

							}
						}
					}, mContext);

		}
	}

	/**
	 * 向服务器请求数据失败
	 */
	@Override
	public void onRequestFailed() {
		// Shared by all three stages: any failed request closes the loading dialog and shows a
		// toast, and the attempt stops there.
		closeLoading2();
		ToastUtil.makeText(this, "请求失败！");
	}

	/**
	 * 连按两次返回键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handle = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first back press, or one more than 2000 ms after the last, records the time and
			// shows a hint. A second press within 2000 ms calls RemoveAllActivity. For example,
			// presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only show the hint
			// again. Other keys go to the superclass.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.makeText(LoginActivity.this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				UXueApplication App = (UXueApplication) getApplicationContext();
				App.RemoveAllActivity();
			}
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}
}
