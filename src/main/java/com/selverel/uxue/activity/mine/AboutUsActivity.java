/*
 * Shows the app's version and a customer-service number, and checks whether a newer build exists.
 * Taps pass through one listener that drops repeats while the inherited isClick flag is set. A
 * version check fetches a VersionNode once and caches it; later taps compare the cached code with
 * the installed version without a request. A higher remote code opens an update dialog whose
 * button opens the file URL. The phone number opens a confirm dialog that starts a call.
 */
package com.selverel.uxue.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.VersionNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

public class AboutUsActivity extends BaseActivity {

	// 版本检查---------
	private VersionNode versionNode;
	private PopupWindow popupMenu;
	/**
	 * Built on the first update prompt and reused afterwards, so its message and download link
	 * stay those of the first VersionNode passed in.
	 */
	private AlertDialog.Builder alert;
	TextView tv_kefuphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_aboutus, "关于我们", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		// The update link and the phone number are drawn underlined so they read as tappable.
		findViewById(R.id.tv_checkupdate).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.tv_checkupdate)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		((TextView) findViewById(R.id.tv_checkupdate)).getPaint().setAntiAlias(true);
		((TextView) findViewById(R.id.tv_kefuphone)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		((TextView) findViewById(R.id.tv_kefuphone)).getPaint().setAntiAlias(true);
		((TextView) findViewById(R.id.tv_version)).setText("V "
				+ UXueApplication.getInstance().getVersionname());
		tv_kefuphone = (TextView) findViewById(R.id.tv_kefuphone);
		tv_kefuphone.setText("010-00000000");
		tv_kefuphone.setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Taps arriving while isClick is true are ignored; the flag is set here and what 1000
			// is posted to the inherited unlockHandler after 1000 ms.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (view.getId()) {
				case R.id.ll_left:
					finish();
					break;
				case R.id.tv_kefuphone:
					dialog();
					break;
				case R.id.tv_checkupdate:
					// Only the first check goes to the network; a cached node skips straight to
					// the comparison below.
					if (versionNode == null) {
						String strUrl = Constants.getUpdateAppVersionURL();

						HttpManager.getInstance().requestGet(strUrl,
								"正在获取版本信息...", new HttpCallBack() {

									@Override
									public void onRequestFailed() {
										ToastUtil.makeText(AboutUsActivity.this, "失败!");
									}

									@Override
									public void onRequestEnd(String buf) {
										// A null body or a node that fails to parse ends here with
										// no message to the user.
										if (buf != null) {
											versionNode = ParseJson
													.parseVersionNode(buf);
											if (versionNode != null) {
												try {
													int versioncode = UXueApplication
															.getInstance()
															.getVersion();
													// Version codes compare as integers, e.g. remote
													// "12" against installed 11 opens the update dialog,
													// while remote "11" shows the up-to-date toast.
													if (Integer
															.parseInt(versionNode
																	.getVercode()) > versioncode) {
														updateVersion(versionNode);
													} else {
														ToastUtil.makeText(
																AboutUsActivity.this,
																"已是最新版本！");
													}
												} catch (Exception e) {
													e.printStackTrace();
													// Clearing the cache makes the next tap request the
													// version again rather than reuse a node that could
													// not be compared.
													versionNode = null;
													ToastUtil.makeText(AboutUsActivity.this, "失败!");
												}
											}
										}
									}
								}, AboutUsActivity.this);
					} else {
						int versionCode = UXueApplication.getInstance()
								.getVersion();
						if (Integer.parseInt(versionNode.getVercode()) > versionCode) {
							updateVersion(versionNode);
						} else {
							ToastUtil.makeText(AboutUsActivity.this, "已是最新版本！");
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	// dialog对话框
	public void dialog() {
	    final CustomDialog dialog=new CustomDialog(this, R.style.cDialog);
	    dialog.setContentView(R.layout.dialog_exit);
	    Button bt_exit_determine=(Button)dialog.findViewById(R.id.bt_exit_determine);
	    Button bt_exit_cancel=(Button) dialog.findViewById(R.id.bt_exit_cancel);
	    TextView tv_exit_dialogcontent=(TextView)dialog.findViewById(R.id.tv_exit_dialogcontent);
	    tv_exit_dialogcontent.setText("010 - 00000000");
	    bt_exit_determine.setText("确认");
	    bt_exit_cancel.setText("取消");
		bt_exit_determine.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// ACTION_CALL dials directly instead of opening the dialer, so it needs the
				// call-phone permission.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+"010 - 00000000"));
				startActivity(intent);
				dialog.dismiss();
				
			}
			
		});
		bt_exit_cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
			
		});
	    dialog.show();
	}

	// 版本检查————————————————
	public void updateVersion(final VersionNode versionNode) {
		// The builder is created and filled only once; each later call just shows a new dialog
		// from it.
		if (alert == null) {
			alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级")
					.setMessage(
							"发现新版本,建议立即更新使用." + "\n" + "\n"
									+ versionNode.getDescription())
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri uri = Uri.parse(versionNode
											.getFileurl());
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			// The prompt cannot be dismissed with back or an outside tap; the user must pick
			// update or cancel.
			alert.setCancelable(false);
			// The dialog returned here is not kept; show() below builds and displays its own.
			alert.create();
		}
		alert.show();
	}
}
