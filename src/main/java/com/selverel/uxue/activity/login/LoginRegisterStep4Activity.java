/*
 * Collects the new account's password twice and registers it, then logs the user in at once. Each
 * edit updates static flags that set the submit button's background once both fields reach six
 * characters. On submit the password is MD5-hashed and posted. Success starts a chained login: the
 * server list rewrites the Constants URLs, a nonce is fetched, and credentials built from phone,
 * nonce and the stored hash are posted. mstrPassword carries the hash from registration to the
 * last step, and progressDialog2 is shown after registration and closed on each failure path or
 * once login ends.
 */
package com.selverel.uxue.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zuv.android.manager.DevMan;
import cc.zuv.android.manager.WifiMan;
import cc.zuv.android.manager.WinMan;
import cc.zuv.utility.DigestCoder;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.activity.identityselection.student.StudentFirstActivity;
import com.selverel.uxue.activity.identityselection.teacher.TeacherFirstActivity;
import com.selverel.uxue.activity.task.TaskActivity;
import com.selverel.uxue.activity.task.TaskStuParActivity;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LoginFristNode;
import com.selverel.uxue.node.LoginSecondNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.ResultNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.Telephone;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 这里输入密码
 * 
 * 
 */
public class LoginRegisterStep4Activity extends BaseActivity implements View.OnClickListener
{
	private EditText				et_snpw_login;
	private EditText				et_asnpw_login;
	private TextView				tv_snpwend_login;
	private TextView				tv_showtelephone;
	private Context					mContext;
	/**
	 * Stays empty unless the "telephone" extra is present and non-empty; it is used as the phone,
	 * the login user name and the stored account.
	 */
	private String					telephone	= "";
	String							mstrCode	= "";
	/**
	 * Defaults to 1; onCreate replaces it only when the "user_type" extra is positive.
	 */
	int								user_type	= 1;
	private String					code;
	/**
	 * Message code for completeHandler; any other what value is ignored.
	 */
	private static final int		COMPLETE	= 17;
	/**
	 * flag1 and flag2 are static, so they outlive this instance and are reset in onCreate before
	 * the listeners are attached.
	 */
	private static boolean			flag1		= false;
	private static boolean			flag2		= false;
	/**
	 * Hex MD5 of the first password entry, set in RegisterHttpRequet and read by LoginThree and
	 * when saving the preferences.
	 */
	private String					mstrPassword = "";
	public Dialog progressDialog2;
	/**
	 * Built in a field initializer, so it binds to the thread that creates the activity and the
	 * background update runs there.
	 */
	public Handler					completeHandler	= new Handler()
													{
														public void handleMessage(android.os.Message msg)
														{
															if(msg.what == COMPLETE)
															{
																// Passes true while either field is under six
																// characters and false only when both are long
																// enough.
																if(!flag1 || !flag2)
																{
																	Telephone.setBackground(tv_snpwend_login, true, R.drawable.register_bac, R.drawable.login_shape_step_bar2);
																}
																else
																{
																	Telephone.setBackground(tv_snpwend_login, false, R.drawable.register_bac, R.drawable.login_shape_step_bar2);
																}
															}
														};
													};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_password_main, "注册", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		
		// A missing or blank "code" extra leaves mstrCode empty, and it is sent that way in the
		// register request.
		if(getIntent().getStringExtra("code") != null && !"".equals(getIntent().getStringExtra("code")))
		{
			mstrCode = getIntent().getStringExtra("code");
		}
		
		if(getIntent().getStringExtra("telephone") != null && !"".equals(getIntent().getStringExtra("telephone")))
		{
			telephone = getIntent().getStringExtra("telephone");
		}
		
		// getIntExtra returns 0 when the extra is absent, so missing, zero or negative values keep
		// the default 1.
		if(getIntent().getIntExtra("user_type", 0) > 0)
		{
			user_type = getIntent().getIntExtra("user_type", 0);
		}
		
		// Resets the static flags so a previous instance's input does not mark this one as ready.
		flag1 = false;
		flag2 = false;
		// Views must be bound before init_field writes the phone text and before listeners are
		// attached.
		init_bindView();
		init_field();
		init_setLisenter();
		
		// 输入框默认弹出键盘
		Telephone.setShow_keyboard(et_snpw_login);
	}
	
	/**
	 * 初始化字段
	 */
	private void init_field()
	{
		mContext = this;
		// Displays the phone, formatted by StringToDiv, after a leading space.
		tv_showtelephone.setText(" " + Telephone.StringToDiv(telephone, false));
	}
	
	private void init_setLisenter()
	{
		et_snpw_login.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Length is measured after DivToString; for example, five characters set flag1
				// false and six set it true.
				if(Telephone.DivToString(s.toString()).length() < 6)
				{
					flag1 = false;
				}
				else
				{
					flag1 = true;
				}
				// Sent after every edit so the button background tracks the current lengths.
				completeHandler.sendEmptyMessage(COMPLETE);
			}
		});
		
		et_asnpw_login.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Same six-character rule as the first field, applied to the confirmation entry.
				if(Telephone.DivToString(s.toString()).length() < 6)
				{
					flag2 = false;
				}
				else
				{
					flag2 = true;
				}
				completeHandler.sendEmptyMessage(COMPLETE);
			}
		});
	}
	
	/**
	 * 初始化 bindView
	 */
	private void init_bindView()
	{
		et_snpw_login = (EditText) findViewById(R.id.et_snpw_login);
		et_asnpw_login = (EditText) findViewById(R.id.et_asnpw_login);
		tv_snpwend_login = (TextView) findViewById(R.id.tv_snpwend_login);
		tv_snpwend_login.setOnClickListener(this);
		tv_showtelephone = (TextView) findViewById(R.id.tv_showtelephone);
		
		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.main1).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Clicks are dropped while isClick is true; otherwise it is set and message 1000 is posted
		// to unlockHandler after one second.
		if(isClick)
		{
			return;
		}
		else
		{
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);
		}
		
		switch(v.getId())
		{
		case R.id.ll_left:
			finish();
			break;
			
		// Tapping the main1 view hides the keyboard for both password fields.
		case R.id.main1:
			Telephone.exit_keyboard(et_snpw_login);
			Telephone.exit_keyboard(et_asnpw_login);
			break;
			
		case R.id.tv_snpwend_login:
			this.event_tv_snpwend_login();
			break;
			
		default:
			break;
		}
	}
	
	private void event_tv_snpwend_login()
	{
		String password = et_snpw_login.getText().toString();
		String apassword = et_asnpw_login.getText().toString();
		// && means the pattern check runs only if JudgeEqual succeeds; the request is sent only
		// when both return true.
		if(Telephone.JudgeEqual(password, apassword, mContext) && Telephone.isPasswordPattern(password, mContext))
		{
			RegisterHttpRequet(password, apassword);
		}
	}
	
	/***
	 * 注册请求
	 * 
	 * @param strpassword
	 * @param strapassword
	 */

	private void RegisterHttpRequet(String strpassword, String strapassword)
	{
		// Both entries are hashed separately, and each hash is sent as its own field.
		String hexString = DigestCoder.getHexString(DigestCoder.Digest("MD5", strpassword));
		String hexString1 = DigestCoder.getHexString(DigestCoder.Digest("MD5", strapassword));
		
		// Stored before the request so the login chain can use the same hash after registration
		// succeeds.
		mstrPassword = hexString;
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", telephone);
		params.put("code", mstrCode);
		params.put("pwd", hexString);
		params.put("confirm_pwd", hexString1);
		// type is fixed at 1, while user_type comes from the intent.
		params.put("type", 1);
		params.put("user_type", user_type);
		
		String strUrl = Constants.getUserRegisterApiURL();
		
		HttpManager.getInstance().requestPost(strUrl, params, "验证中...", new HttpCallBack()
		{
			@Override
			public void onRequestFailed()
			{
				ToastUtil.makeText(mContext, "请求失败！");
			}
			
			@Override
			public void onRequestEnd(String buf)
			{
				// A null response is ignored without a message.
				if(buf != null)
				{
					if(ParseJson.parseReqSuccess(buf))
					{
						// LoginFrist is called before initLoading, so the "logging in" dialog is
						// created right after the first login request is issued.
						LoginFrist(mstrPassword);
						initLoading();
					}else{
						ToastUtil.makeText(mContext, ParseJson.description);
					}
				}
			}
		}, mContext);
	}

	
	
	/*******************************************
	 * 第一步登陆获取IP
	 * 
	 *******************************************/
	private void LoginFrist(String password)
	{
		
		// GET with an empty parameter string; the response lists hosts, each tagged with a numeric
		// type.
		String strUrl = Constants.getLogionFirstURL();
		HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack()
		{
			@Override
			public void onRequestFailed()
			{
				closeLoading2();
				ToastUtil.makeText(mContext, "请求失败！");
			}
			
			@Override
			public void onRequestEnd(String buf)
			{
				LoginFristNode node = new LoginFristNode();
				if(buf != null)
				{
					if(node.DecodeJson(buf))
					{
						if(node.mLists != null)
						{
							for(int i = 0; i < node.mLists.size(); i++)
							{
								// parseInt throws on a non-numeric type, and types outside 0 to 4
								// are skipped; a later entry of the same type overwrites an
								// earlier one.
								switch(Integer.parseInt(node.mLists.get(i).type))
								{
								case 0:
									Constants.LOGIN_URL = "http://" + node.mLists.get(i).host + ":" + node.mLists.get(i).port + "/v" + UXueApplication.getInstance().getVersion() + "/";
									break;
								case 1:
									Constants.QUESTION_URL = "http://" + node.mLists.get(i).host + ":" + node.mLists.get(i).port + "/v" + UXueApplication.getInstance().getVersion() + "/";
									break;
								case 2:
									Constants.MINE_URL = "http://" + node.mLists.get(i).host + ":" + node.mLists.get(i).port + "/v" + UXueApplication.getInstance().getVersion() + "/";
									break;
								case 3:
									Constants.FILE_URL = "http://" + node.mLists.get(i).host + ":" + node.mLists.get(i).port;
									break;
								case 4:
									Constants.FILEUPLOAD_URL = "http://" + node.mLists.get(i).host + ":" + node.mLists.get(i).port;
									
									break;
								}
							}
							
							// Runs only after every entry is applied, so the second step uses the
							// refreshed URLs.
							LoginSecond();
						}
						else 
						{
							closeLoading2();
							ToastUtil.makeText(LoginRegisterStep4Activity.this, "服务器列表错误");
						}
					}
					else
					{
						closeLoading2();
						ToastUtil.makeText(LoginRegisterStep4Activity.this, node.description);
					}
				}
			}
			
		},this);
	}
	/*******************************************
	 * 第二步获取登录随机数 nonce
	 * 
	 *******************************************/
	private void LoginSecond()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// The phone number serves as the login user name.
		params.put("user_name", telephone);
		params.put("os_type", "android");
		String strUrl = Constants.getLogionSeconndURL();
		HttpManager.getInstance().requestPost(strUrl, params, "", new HttpCallBack()
		{
			@Override
			public void onRequestFailed()
			{
				closeLoading2();
				ToastUtil.makeText(mContext, "请求失败！");
			}
			
			@Override
			public void onRequestEnd(String buf)
			{
				LoginSecondNode node = new LoginSecondNode();
				if(buf != null)
				{
					if(node.DecodeJson(buf))
					{
						// Passes the server nonce together with the hash saved at registration.
						LoginThree(telephone, node.mNode.nonce, mstrPassword);
					}
					else
					{
						closeLoading2();
						ToastUtil.makeText(LoginRegisterStep4Activity.this, node.description);
					}
				}
			}
			
		}, mContext);
	}
	
	/*******************************************
	 * 第三步用户登陆
	 * 
	 *******************************************/
	private void LoginThree(String usernamem, String nonce, String password)
	{
		// With user "p", nonce "n" and hash "h", the key is "p:n:h", and its hex MD5 is sent as
		// credentials.
		String key = usernamem + ":" + nonce + ":" + password;
		String cred = DigestCoder.getHexString(DigestCoder.Digest("MD5", key));
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", telephone);
		params.put("os_type", "android");
		params.put("credentials", cred);
		params.put("ios_token", "n");
		String strUrl = Constants.getLogionThreeURL();
		HttpManager.getInstance().requestPost(strUrl, params, "", new HttpCallBack()
		{
			@Override
			public void onRequestFailed()
			{
				closeLoading2();
				ToastUtil.makeText(mContext, "请求失败！");
			}
			
			@Override
			public void onRequestEnd(String buf)
			{
				LogionUserNode node = new LogionUserNode();
				if(buf != null)
				{
					if(node.DecodeJson(buf))
					{
						
						// The account and hashed password are saved only after the credentials are
						// accepted.
						UXueApplication.getInstance().setSharedPreferenceAccount(telephone);
						UXueApplication.getInstance().setSharedPreferenceMDPsw(mstrPassword);
						// 更新本地数据
						LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
						if(userNode != null)
						{
							UserAction.getInstance().updateUserNode(userNode);
						}
						if(userNode != null)
						{
							// Type 3 goes to TaskStuParActivity. Type 2 goes to TaskActivity only
							// if all five profile fields are non-empty, otherwise to
							// TeacherFirstActivity. Any other type goes to TaskStuParActivity
							// unless schoolId or section_code is "0", in which case it goes to
							// StudentFirstActivity.
							if(userNode.userType == 3)
							{
								Intent intent = new Intent(LoginRegisterStep4Activity.this, TaskStuParActivity.class);
								startActivity(intent);
							}
							else if(userNode.userType == 2)
							{
								if(!userNode.version_code.equals("") && !userNode.version.equals("") && !userNode.section.equals("") && !userNode.section_code.equals("") && !userNode.schoolId.equals(""))
								{
									Intent intent = new Intent(LoginRegisterStep4Activity.this, TaskActivity.class);
									startActivity(intent);
								}
								else
								{
									startActivity(new Intent(mContext, TeacherFirstActivity.class));
								}
							}
							else
							{
								if(!userNode.schoolId.equals("0") && !userNode.section_code.equals("0"))
								{
									Intent intent = new Intent(LoginRegisterStep4Activity.this, TaskStuParActivity.class);
									startActivity(intent);
								}
								else
								{
									Intent intent = new Intent(LoginRegisterStep4Activity.this, StudentFirstActivity.class);
									startActivity(intent);
								}
							}
						}
						// finish runs before SaveUserInformation, so the device report is posted
						// while the activity is finishing.
						finish();
						SaveUserInformation();
					}
					else
					{
						ToastUtil.makeText(mContext, node.description);
					}
					// Reached on both success and failure once a response body exists; a null body
					// leaves the dialog open.
					closeLoading2();
				}
			}
		}, this);
	}
	
	/***
	 * 保存用户信息
	 */
	private void SaveUserInformation()
	{
		// Without a user node, nothing is reported.
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if(userNode != null)
		{
			
			// The device, Wi-Fi and window helpers supply vendor, MAC, IP, screen, Android ID and
			// OS version for the report.
			DevMan devman = new DevMan(this);
			WifiMan wifiman = new WifiMan(this);
			WinMan winman = new WinMan(this);
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("vendor_info", devman.getVendorInfo());
			params.put("screen", winman.getScreenInfo());
			params.put("netcard_mac", wifiman.getMacAddress());
			params.put("netcard_ip", wifiman.getIpAddress());
			// type is fixed at 2 for this report.
			params.put("type", 2);
			params.put("appver_code", UXueApplication.getInstance().getVersion());
			params.put("device_code", devman.getAndroidID());
			params.put("device_info", devman.getVersionInfo());
			
			String strUrl = Constants.getSaveUserInformationURL();
			HttpManager.getInstance().requestPost(strUrl, params, "", new HttpCallBack()
			{
				// A failed report is ignored, since the user has already been routed onward.
				@Override
				public void onRequestFailed()
				{
					
				}
				
				@Override
				public void onRequestEnd(String buf)
				{
					ResultNode node = new ResultNode();
					if(buf != null)
					{
						node.DecodeJson(buf);
					}
				}
				
			}, mContext);
		}
	}
	
	/**
	 * 关闭加载动画
	 */
	private void closeLoading2()
	{
		// Any exception from dismiss is printed rather than thrown, so failure paths can call this
		// freely.
		try
		{
			if(progressDialog2 != null)
			{
				progressDialog2.dismiss();
				// Clearing the field makes repeat calls no-ops, including the one from the dismiss
				// listener, and lets initLoading build a new dialog.
				progressDialog2 = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void initLoading()
	{
		// Only one loading dialog exists at a time; a call while one is showing does nothing.
		if(progressDialog2 == null)
		{
			View v = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);
			progressDialog2 = new Dialog(mContext, R.style.loading_dialog);
			// -1 is MATCH_PARENT for both width and height.
			progressDialog2.setContentView(v, new LinearLayout.LayoutParams(-1, -1));
			((TextView) v.findViewById(R.id.txt_msg)).setText("正在登录...");
			progressDialog2.setCanceledOnTouchOutside(false);
			// Neither outside touches nor the default back handling can cancel it, so dismissal
			// comes from closeLoading2 or the key listener.
			progressDialog2.setCancelable(false);
			progressDialog2.show();
			progressDialog2.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					closeLoading2();
				}
			});
			
			progressDialog2.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Dismisses only on release of the back key; returning false does not consume
					// the event, but the dialog is not cancelable.
					if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
					{
						dialog.dismiss();
					}
					return false;
				}
			});
		}
	}
}
