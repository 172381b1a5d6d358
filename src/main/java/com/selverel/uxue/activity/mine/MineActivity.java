/*
 * Shows the signed-in user's profile screen: name, ID, head picture, image-cache size and rows
 * that open other screens. onCreate builds the layout and calls initView. initView reads the user
 * node from UXueApplication, shows or hides rows by userType and wires each row to the shared
 * clickListener. onResume refreshes the name, and reloads the head picture only when the static
 * MINE_HEADFILE flag is non-empty, then clears that flag. The other user paths are clearing the
 * cache, logging out through a confirm dialog, and pressing Back twice to close all activities.
 */
package com.selverel.uxue.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.activity.login.LoginActivity;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.view.CircleImageView;

import java.io.File;
import java.util.Locale;

public class MineActivity extends BaseActivity {

	CircleImageView iv_headpic;
	TextView tv_namemine, tv_account,tv_huancun;
	LinearLayout ll_student;
	RelativeLayout rl_teachermess,rl_minebaby;
	/**
	 * Static reload flag shared across instances. Any non-empty value makes the next onResume
	 * reload the head picture.
	 */
	public static String MINE_HEADFILE = "";
	private TextView tv_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_mine,"我的",true,false);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if (userNode != null) {
			tv_namemine.setText(userNode.realName);
		}

		if (!"".equals(MINE_HEADFILE)) {
			if (Utility.isShowString(userNode.headfile)) {
				AsyncImageLoader.getInstance().displayHeadpicImage(
						Constants.getFileURL(userNode.headfile), iv_headpic);
			}
			// Resetting here means one setting of the flag gives one reload, not one per resume.
			MINE_HEADFILE = "";
		}
	}

	private void initView() {
		tv_1 = (TextView) findViewById(R.id.tv_1);
		ll_student = (LinearLayout) findViewById(R.id.ll_student);
		rl_teachermess= (RelativeLayout) findViewById(R.id.rl_teachermess);
		rl_minebaby = (RelativeLayout) findViewById(R.id.rl_minebaby);
		LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
		if (userNode!=null) {
			// Rows depend on userType. Type 3 shows only the child row, and type 2 shows only the
			// information row. Any other value shows the student block plus the information row,
			// with extra listeners for class and parent. A null user leaves the layout's default
			// visibility and attaches none of these listeners.
			if (userNode.userType==3) {//家长
				ll_student.setVisibility(View.GONE);
				rl_teachermess.setVisibility(View.GONE);
				rl_minebaby.setVisibility(View.VISIBLE);
				findViewById(R.id.rl_minebaby).setOnClickListener(clickListener);
			}else if(userNode.userType==2){//教师
				tv_1.setText("教学信息");
				ll_student.setVisibility(View.GONE);
				rl_teachermess.setVisibility(View.VISIBLE);
				rl_minebaby.setVisibility(View.GONE);
				findViewById(R.id.rl_teachermess).setOnClickListener(clickListener);
			} else {
				tv_1.setText("学籍信息");
				ll_student.setVisibility(View.VISIBLE);
				rl_teachermess.setVisibility(View.VISIBLE);
				rl_minebaby.setVisibility(View.GONE);
				findViewById(R.id.rl_teachermess).setOnClickListener(clickListener);
				findViewById(R.id.rl_mineclass).setOnClickListener(clickListener);
				findViewById(R.id.rl_mineparent).setOnClickListener(clickListener);
			}
		}
		// These five rows get the listener for every user type, even when userNode is null.
		findViewById(R.id.rl_mine).setOnClickListener(clickListener);
		findViewById(R.id.rl_accountsafe).setOnClickListener(clickListener);
		findViewById(R.id.rl_abountus).setOnClickListener(clickListener);
		findViewById(R.id.rl_mine_clearhuancun).setOnClickListener(clickListener);
		findViewById(R.id.rl_mine_exit).setOnClickListener(clickListener);

		iv_headpic = (CircleImageView) findViewById(R.id.iv_headpic);
		tv_namemine = (TextView) findViewById(R.id.tv_namemine);
		tv_account = (TextView) findViewById(R.id.tv_account);

		tv_huancun = (TextView) findViewById(R.id.tv_huancun);
		// The size is computed once here. procCleanCache is the only other place in this class
		// that rewrites tv_huancun.
		tv_huancun.setText(getCacheSize());
		
		if (userNode != null) {
			tv_namemine.setText(userNode.realName);
			tv_account.setText("ID：" + userNode.userName);
			if (Utility.isShowString(userNode.headfile)) {
				AsyncImageLoader.getInstance().displayHeadpicImage(
						Constants.getFileURL(userNode.headfile), iv_headpic);
			}
		}
	}
	// 得到缓存图片大小
	public String getCacheSize() {
		// Sums File.length of each direct entry of the image loader's cache directory, without
		// descending into subfolders, and formats the total as megabytes with two decimals. For
		// 3,145,728 bytes that is 3145728 / 1048576 = 3.00, giving "3.00M".
		long lsize = 0;
		File cacheDest = null;
		cacheDest = StorageUtils.getOwnCacheDirectory(this,
				AsyncImageLoader.getInstance().CACHEDIR);
		boolean bIsDir = cacheDest.isDirectory();
		if (bIsDir) {
			File[] file = cacheDest.listFiles();
			for (File ftmp : file) {
				lsize += ftmp.length();
			}
		}
		double dret = 0;
		// A missing or empty directory leaves lsize at 0, so the result is "0.00M".
		if (lsize > 0) {
			dret = (double) lsize / (double) (1024 * 1024);
		}
		// Locale.CHINA fixes the decimal separator to a dot whatever the device locale is.
		return String.format(Locale.CHINA, "%.2fM", dret);
	}

	/**
	 * Shows a start toast, clears the image loader's cache, recomputes the label from disk and
	 * shows a finish toast. The label reflects what is on disk when getCacheSize runs after
	 * clearCache returns.
	 */
	private void procCleanCache() {
		// 清理图片缓存
		ToastUtil.showBGToast(this, R.drawable.profile_dialog_bg,
				R.drawable.profile_dialog_isclosed, "开始清除...");
		AsyncImageLoader.getInstance().clearCache();
		tv_huancun.setText(getCacheSize());
		ToastUtil.showBGToast(this, R.drawable.profile_dialog_bg,
				R.drawable.profile_dialog_isclosed, "清除完成.");
	}

	/**
	 * Single listener for every row. A click is handled only while BaseActivity's isClick is
	 * false. It then sets the flag and queues message 1000 on unlockHandler with a 1000 ms delay,
	 * so taps made while the flag is still set are dropped.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000L);
				Intent intent;
				switch (v.getId()) {
				case R.id.rl_mine:
					intent= new Intent(MineActivity.this,MineMessActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_teachermess:
					intent= new Intent(MineActivity.this,TeacMessActivity.class);
					// Passes the row's current tv_1 text, chosen by userType in initView, to
					// TeacMessActivity under the key "title".
					intent.putExtra("title", tv_1.getText().toString());
					startActivity(intent);
					break;
				case R.id.rl_minebaby:
					intent= new Intent(MineActivity.this,MyChildActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_mineclass:
					intent = new Intent(MineActivity.this,StudentMineClassActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_mineparent:
					intent = new Intent(MineActivity.this,StudentMineParentActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_accountsafe:
					intent = new Intent(MineActivity.this,AccountSafeActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_abountus:
					intent = new Intent(MineActivity.this,AboutUsActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_mine_clearhuancun:
					procCleanCache();
					break;
				case R.id.rl_mine_exit:
					dialog();
					break;
				}
			}
		}
	};

	// 退出的弹出框
	public void dialog() {
		// Builds the logout confirmation from dialog_exit. The dialog reference is final so both
		// button handlers can dismiss it.
		final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
		dialog.setContentView(R.layout.dialog_exit);
		Button bt_exit_determine = (Button) dialog
				.findViewById(R.id.bt_exit_determine);
		Button bt_exit_cancel = (Button) dialog
				.findViewById(R.id.bt_exit_cancel);
		TextView tv_exit_dialogcontent = (TextView) dialog
				.findViewById(R.id.tv_exit_dialogcontent);
		tv_exit_dialogcontent.setText("您确定要退出登录?");
		bt_exit_determine.setText("确定");
		bt_exit_cancel.setText("取消");
		bt_exit_determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout runs in this order: exitUserNode on UserAction, then RemoveAllActivity on
				// the application, then start LoginActivity. Finally the user node is nulled both
				// through setUserNode and through the public field.
				UserAction.getInstance().exitUserNode();
				UXueApplication App = (UXueApplication) getApplicationContext();
				App.RemoveAllActivity();
				Intent intent = new Intent(MineActivity.this,
						LoginActivity.class);
				startActivity(intent);
				UXueApplication.getInstance().setUserNode(null);
				UXueApplication.getInstance().userNode = null;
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on ACTION_DOWN as a two-press exit using exitTime. A press more than
		// 2000 ms after the last recorded one only shows a toast and records the time. For
		// example, presses at 10,000 ms and 11,500 ms are 1,500 ms apart, so the second press
		// calls RemoveAllActivity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.makeText(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				UXueApplication App = (UXueApplication) getApplicationContext();
				App.RemoveAllActivity();
			}
			// Returning true consumes Back, so default handling never finishes this screen
			// directly; other keys fall through to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
