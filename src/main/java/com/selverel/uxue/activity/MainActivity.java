/*
 * Splash screen that checks the server for a newer app version, then runs a skip-able countdown
 * before deciding where to go. A version check in onResume either shows an update dialog or starts
 * the shared timer task that ticks the skip button down. When the countdown ends or skip is
 * pressed, mRunnable chooses between the login screen and an automatic three-step login using
 * stored credentials. The three login steps run as chained HTTP callbacks: LoginFrist sets the
 * server URLs, LoginSecond fetches a nonce, and LoginThree sends a digest and routes by user type.
 */
package com.selverel.uxue.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
import com.selverel.uxue.activity.login.LoginActivity;
import com.selverel.uxue.activity.mine.ConnectChildActivity;
import com.selverel.uxue.activity.task.TaskActivity;
import com.selverel.uxue.activity.task.TaskStuParActivity;
import com.selverel.uxue.node.LoginFristNode;
import com.selverel.uxue.node.LoginSecondNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.ResultNode;
import com.selverel.uxue.node.VersionNode;
import com.selverel.uxue.util.BitmapUtils;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.FileUtil;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	private VersionNode versionNode;
	private AlertDialog.Builder alert;
	private String mstrUserName = "";
	private String mstrPassword = "";
	/**
	 * Set to false once mRunnable has acted, so a second post (a skip click racing a final
	 * countdown tick) cannot start navigation twice.
	 */
	private boolean flag = true;
	/**
	 * Screen density times 100, truncated: a density of 1.5 gives 150 and 2.75 gives 275.
	 */
	int density = 0;

	/**
	 * Countdown start value; each tick decrements before display, so the button shows 5 down to 0
	 * over six ticks, the first at delay zero.
	 */
	private int recLen = 6;
	Timer timer = new Timer();
	TimerTask task;
	Handler mHandler = new Handler();
	@Override
	protected void onResume() {

		super.onResume();
		Constants.isLog=false;
		String strUrl = Constants.getMainUpdateAppVersionURL();
		// The countdown starts only from this callback or the update dialog, so nothing advances
		// until the version request finishes.
		HttpManager.getInstance().requestGet(strUrl, "",
				new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				// A failed version check still starts the countdown; task is null if initView
				// found no splash image, and then no countdown runs.
				if (timer!= null && task!=null) {
					try {
						// Timer.schedule throws IllegalStateException if the task was already
						// scheduled or the timer was cancelled, which happens when onResume runs
						// again.
						timer.schedule(task, 0, 1000);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onRequestEnd(String buf) {
				versionNode = ParseJson.parseVersionNode(buf);

				if (versionNode == null)
					return;
				try {
					int versioncode = UXueApplication.getInstance().getVersion();
					// Compares the server code with the installed code as integers; a non-numeric
					// code throws and is caught below, so in that case no dialog and no countdown
					// start.
					if (Integer.parseInt(versionNode.getVercode()) > versioncode)
						updateVersion(versionNode);
					else{
						if (timer!= null && task!=null) {
							// Not individually guarded; a repeated schedule on a later resume is
							// absorbed by the outer catch.
							timer.schedule(task, 0, 1000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this);
	}

	public void updateVersion(final VersionNode versionNode) {

		// The builder is kept and reused, so its message keeps the description from the first
		// versionNode even if later calls pass another.
		if (alert == null) {
			alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级")
					.setMessage(
							"发现新版本,建议立即更新使用." + "\n\n"+versionNode.getDescription())
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Hands the download URL to whatever app handles ACTION_VIEW;
									// the countdown is not started on this path.
									Uri uri = Uri.parse(versionNode
											.getFileurl());
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intent);

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Declining the update resumes the normal splash countdown.
									if (timer!= null && task!=null) {
										try {
											timer.schedule(task, 0, 1000);
										} catch (IllegalStateException e) {
											e.printStackTrace();
										}
									}
									dialog.dismiss();

								}
							});
			// The dialog can't be dismissed with Back, so the user must pick one of the two
			// buttons to continue.
			alert.setCancelable(false);
			alert.create();
		}
		alert.show();
	}

	private int getVersionName() {
		// Fallback of 1 is returned if the package lookup throws.
		int version = 1;
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Stored as an integer so the preference holds a whole number, e.g. 150 for 1.5.
		density = (int) (metric.density * 100);
		UXueApplication.getInstance().setSharedPreferencePhoneMiDu(density);

		initView();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	void initView(){
		ImageView  img = (ImageView) findViewById(R.id.img_splash);
		// The countdown task and skip listener are only set up when the layout has the splash
		// image.
		if(img!=null){
			final Button btnskip=(Button) findViewById(R.id.button1);
			img.setImageBitmap(BitmapUtils.ReadBitMap(MainActivity.this, R.drawable.splash));

			task = new TimerTask() {
				@Override
				public void run() {

					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// Runs on the UI thread because the button is modified; Timer threads
							// must not touch views.
							recLen--;
							btnskip.setText("跳过 "+recLen);

							// highlight the countdown digit
							ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#06c297"));
							SpannableStringBuilder builder = new SpannableStringBuilder(btnskip.getText().toString());
							// Colours the character at index 3, the single countdown digit after
							// the two-character label and the space; this holds while recLen stays
							// below 10.
							builder.setSpan(greenSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							btnskip.setText(builder);
							if(recLen <= 0){
								// Cancelling the timer stops further ticks; the 10 ms post moves
								// navigation out of this tick.
								timer.cancel();
								btnskip.setVisibility(View.GONE);
								mHandler.postDelayed(mRunnable, 10);
							}
						}
					});
				}
			};

			btnskip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skipping cancels the countdown and navigates through the same runnable as
					// the countdown's end.
					timer.cancel();
					mHandler.postDelayed(mRunnable, 10);
				}
			});
		}

	}
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() { 

			// When the stored flag is false, the app goes to the login screen, sets the flag, and
			// creates the app folder.
			if(!UXueApplication.getInstance().getSharedPreference()){
				if(flag){
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
					UXueApplication.getInstance().setSharedPreference(true);
					MainActivity.this.finish();
					FileUtil.CreateFold();
					flag = false;
				}
			}else{
				// With a saved login, the stored account and stored password are replayed through
				// the three-step login instead of showing the login screen.
				if(UXueApplication.isLogin() && flag){
					flag = false;
					LoginFrist(UXueApplication.getInstance().getSharedPreferenceLogionAccount(), 
							UXueApplication.getInstance().getSharedPreferenceLogionMDPsw());
				}else{
					if(flag){
					startActivity(new Intent(MainActivity.this, LoginActivity.class)); 
					finish();
					flag = false;
					}
				}
			}
		}
	};

	/**
	 * Keeps the account and password in fields because LoginSecond and LoginThree run later in
	 * callbacks and read them from there.
	 */
	private void LoginFrist(String account, String password){
		mstrUserName = account;
		mstrPassword = password;
		String strUrl = Constants.getLogionFirstURL();
		HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {

			@Override
			public void onRequestFailed() {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				MainActivity.this.finish();
				ToastUtil.makeText(MainActivity.this, "请求失败！");
			}

			@Override
			public void onRequestEnd(String buf) {
				LoginFristNode loginFristNode =  new LoginFristNode();
				if(buf!=null){
					if(loginFristNode.DecodeJson(buf)){
						if(loginFristNode.mLists!=null){
							for(int i=0; i<loginFristNode.mLists.size(); i++){
								switch (Integer.parseInt(loginFristNode.mLists.get(i).type)) {
								case 0:
									Constants.LOGIN_URL="http://"+loginFristNode.mLists.get(i).host+":"+loginFristNode.mLists.get(i).port+"/v"+ UXueApplication.getInstance().getVersion()+"/";
									break;
								case 1:
									Constants.QUESTION_URL="http://"+loginFristNode.mLists.get(i).host+":"+loginFristNode.mLists.get(i).port+"/v"+ UXueApplication.getInstance().getVersion()+"/";
									break;
								case 2:
									Constants.MINE_URL="http://"+loginFristNode.mLists.get(i).host+":"+loginFristNode.mLists.get(i).port+"/v"+ UXueApplication.getInstance().getVersion()+"/";
									break;
								case 3:
									Constants.FILE_URL="http://"+loginFristNode.mLists.get(i).host+":"+loginFristNode.mLists.get(i).port;
									break;
								case 4:
									Constants.FILEUPLOAD_URL="http://"+loginFristNode.mLists.get(i).host+":"+loginFristNode.mLists.get(i).port;
									break;
								default:
									break;
								}
							}
						}else{
							// Returns without moving to LoginActivity, so the splash screen stays
							// open.
							ToastUtil.makeText(MainActivity.this, "服务器列表错误");
							return;
						}
						// Runs only after every URL entry has been applied, since the next request
						// uses the updated URLs.
						LoginSecond();
					}else{
						ToastUtil.makeText(MainActivity.this, loginFristNode.description);
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
						MainActivity.this.finish();
					}
				}
			}
		}, this);
	}

	private void LoginSecond(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", mstrUserName);
		params.put("os_type","android");
		String strUrl = Constants.getLogionSeconndURL();
		HttpManager.getInstance().requestPost(strUrl,params,"",new HttpCallBack() {

			@Override
			public void onRequestFailed() {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				MainActivity.this.finish();
				ToastUtil.makeText(MainActivity.this, "请求失败！");
			}

			@Override
			public void onRequestEnd(String buf) {
				LoginSecondNode loginSecondNode =  new LoginSecondNode();
				if(buf!=null){
					if(loginSecondNode.DecodeJson(buf)){
						// The nonce from this response is needed to build the credential digest in
						// the next step.
						LoginThree(mstrUserName, loginSecondNode.mNode.nonce, mstrPassword);
					}else{
						ToastUtil.makeText(MainActivity.this, loginSecondNode.description);
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
						MainActivity.this.finish();
					}
				}
			}
		}, this);
	}

	private void LoginThree(String usernamem,String nonce,String password){
		// For user u, nonce n and password p the digest input is u:n:p, hex-encoded after MD5; the
		// nonce makes the value differ on each login.
		String key = usernamem+":"+nonce+":"+password;
		String cred = DigestCoder.getHexString(DigestCoder.Digest("MD5", key));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", mstrUserName);
		params.put("os_type","android");
		params.put("credentials", cred);
		params.put("ios_token", "n");
		String strUrl = Constants.getLogionThreeURL();
		HttpManager.getInstance().requestPost(strUrl, params, "", new HttpCallBack() {

			@Override
			public void onRequestFailed() {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				MainActivity.this.finish();
				ToastUtil.makeText(MainActivity.this, "请求失败！");
			}

			@Override
			public void onRequestEnd(String buf) {
				LogionUserNode loginNode = new LogionUserNode();
				if(buf!=null){
					if(loginNode.DecodeJson(buf)){
						// Routing reads the user from the application object, not from the local
						// loginNode.
						LogionUserNode logionEntityNode = UXueApplication.getInstance().getUserNode();
						if(logionEntityNode!=null){
							UserAction.getInstance().updateUserNode(logionEntityNode);
						}
						if(logionEntityNode != null){
							// Type 3 goes to linking a child when none are linked, otherwise to
							// the student/parent task screen.
							if(logionEntityNode.userType == 3){
								if(logionEntityNode.childrens.size()==0){
									Intent intent = new Intent(MainActivity.this, ConnectChildActivity.class);
									intent.putExtra("mflag", "login");
									startActivity(intent);
								}else{
									Intent intent = new Intent(MainActivity.this, TaskStuParActivity.class);
									startActivity(intent);
								}
							}else if(logionEntityNode.userType==2){
								// A type 2 user counts as set up only if version, section, school
								// and subject fields are all filled and the school is not -1 and
								// the subject code is not 0; otherwise TeacherFirstActivity
								// completes the profile.
								if(!logionEntityNode.version_code.equals("") && !logionEntityNode.version.equals("") && !logionEntityNode.section.equals("") && !logionEntityNode.section_code.equals("") && !logionEntityNode.schoolId.equals("") && !logionEntityNode.schoolId.equals("-1") &&!logionEntityNode.subject_code.equals("0")){
									if(logionEntityNode.classes.size()==0) {

										Intent intent = new Intent(MainActivity.this, JoinClasssActivity.class);
										intent.putExtra("flag", "noclass");
										startActivity(intent);
									}else {
										Intent intent = new Intent(MainActivity.this, TaskActivity.class);
										startActivity(intent);
									}
								}else{
									startActivity(new Intent(MainActivity.this, TeacherFirstActivity.class));
								}
							}else{
								// Any other type is handled as a student, who must pick a school
								// and section first if either is 0.
								if(logionEntityNode.schoolId.equals("0") || logionEntityNode.section_code.equals("0")){
									Intent intent = new Intent(MainActivity.this, StudentFirstActivity.class);
									startActivity(intent);
								}else{
									Intent intent = new Intent(MainActivity.this, TaskStuParActivity.class);
									startActivity(intent);
								}
							}

						}
						// finish only marks the activity to close, so SaveUserInformation still
						// runs and sends its request.
						MainActivity.this.finish();
						SaveUserInformation();
					}else{
						ToastUtil.makeText(MainActivity.this, loginNode.description);
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
						MainActivity.this.finish();
					}
				}

			}
		}, this);
	}



	/**
	 * Sends device, screen and network details after a successful automatic login; it is skipped
	 * when no user node is stored.
	 */
	private void SaveUserInformation(){
		LogionUserNode node = UXueApplication.getInstance().getUserNode();
		if(node!=null){
			DevMan devman = new DevMan(MainActivity.this);
			WifiMan wifiman = new WifiMan(MainActivity.this);
			WinMan winman = new WinMan(MainActivity.this);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("vendor_info", devman.getVendorInfo());
			params.put("screen", winman.getScreenInfo());
			params.put("netcard_mac", wifiman.getMacAddress());
			params.put("netcard_ip", wifiman.getIpAddress());
			params.put("type", 2);
			params.put("appver_code", UXueApplication.getInstance().getVersion());
			params.put("device_code", devman.getAndroidID());
			params.put("device_info", devman.getVersionInfo());
			String strUrl = Constants.getSaveUserInformationURL();
			HttpManager.getInstance().requestPost(strUrl, params, "", new HttpCallBack() {

				@Override
				public void onRequestFailed() {
				}

				@Override
				public void onRequestEnd(String buf) {
					ResultNode node = new ResultNode();
					if(buf!=null){
						// The decoded result is not used further.
						node.DecodeJson(buf);
					}
				}
			}, this);
		}
	}
}
