/*
 * First registration step: each of three role buttons opens LoginRegisterStep2Activity with a
 * user_type extra (teacher 2, student 1, parent 3). The tapped button is marked selected while the
 * next screen opens. One second later, setSelectedHandler clears the selection on all three
 * buttons.
 */
package com.selverel.uxue.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.base.BaseActivity;

/**
 * 注册第一步，选择个人身份信息
 * 
 */
public class LoginRegisterStep1Activity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private TextView tv1,tv2,tv3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_register_step1_main, "注册", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		init_bindView();
		init_field();
	}

	private void init_field() {
		mContext = this;
	}

	private void init_bindView() {
		tv1 = (TextView) findViewById(R.id.tv_teacher_login);
		tv1.setOnClickListener(this);
		tv2 = (TextView) findViewById(R.id.tv_student_login);
		tv2.setOnClickListener(this);
		tv3 = (TextView) findViewById(R.id.tv_parent_login);
		tv3.setOnClickListener(this);
		findViewById(R.id.ll_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while isClick is true. Each accepted tap sets it and posts message 1000
		// to unlockHandler after one second.
		if (!isClick) {
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.tv_teacher_login:// 点击责任老师跳转到下一个页面进行注册
				event_tv_teacher_login();				
				break;
			case R.id.tv_student_login:// 点击学员跳转到下一个页面进行注册
				event_tv_student_login();				
				break;
			case R.id.tv_parent_login:// 点击家长跳转到下一个页面进行注册
				event_tv_parent_login();				
				break;
			}
		}
	}

	private void event_tv_parent_login() {
		tv3.setSelected(true);
		Intent intent = new Intent(mContext,LoginRegisterStep2Activity.class);
		intent.putExtra("user_type", 3);// 选择的是家长
		mContext.startActivity(intent);
		// Message 1, one second later, clears the selected state of all three buttons, not only
		// this one.
		setSelectedHandler.sendEmptyMessageDelayed(1, 1000);
	}

	private void event_tv_student_login() {
		tv2.setSelected(true);
		Intent intent = new Intent(mContext, LoginRegisterStep2Activity.class);
		intent.putExtra("user_type", 1);// 选择的是学员
		mContext.startActivity(intent);
		setSelectedHandler.sendEmptyMessageDelayed(1, 1000);
	}

	private void event_tv_teacher_login() {
		tv1.setSelected(true);
		Intent intent = new Intent(mContext, LoginRegisterStep2Activity.class);
		intent.putExtra("user_type", 2);// 选择的是老师
		mContext.startActivity(intent);
		setSelectedHandler.sendEmptyMessageDelayed(1, 1000);
	}
	/**
	 * Only message 1 is handled. It resets every role button, so a highlight lasts about one
	 * second.
	 */
	public Handler setSelectedHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv1.setSelected(false);
				tv2.setSelected(false);
				tv3.setSelected(false);
				break;

			default:
				break;
			}
		}
		
	};
}
