/*
 * Account-security screen that shows the logged-in user's phone number and links to phone binding
 * and password change. The user node is read from the application once in onCreate, before
 * initView uses it. The displayed number is passed on to BindPhoneActivity as the "phone" extra.
 */
package com.selverel.uxue.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Utility;

/**
 * 账号安全（更改帐户信息界面）
 */
public class AccountSafeActivity extends BaseActivity {
	LogionUserNode userNode;
	TextView tv_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_accountsafe, "账号安全", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetHeadRightImg(R.drawable.toprightsure, View.GONE);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		// Must be set before initView, which reads userName from it.
		userNode = UXueApplication.getInstance().getUserNode();
		initView();
	}
	private void initView(){
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.ll_bindphone).setOnClickListener(clickListener);
		findViewById(R.id.ll_changepsw).setOnClickListener(clickListener);
		// A user who logged in with an email has no phone to show, so the field stays blank and
		// BindPhoneActivity later gets an empty "phone" extra.
		if(Utility.isEmail(userNode.userName)){
			tv_phone.setText("");
		}else{
			tv_phone.setText(userNode.userName);
		}
	}
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (view.getId()) {
				case R.id.ll_left:
					finish();
					break;
				case R.id.ll_bindphone:
					// The visible text, trimmed, is what the bind screen pre-fills; empty text
					// leaves that screen on its default.
					String mstrPhone = tv_phone.getText().toString().trim();
					Intent intent=new Intent(AccountSafeActivity.this, BindPhoneActivity.class);
					intent.putExtra("phone", mstrPhone);
					startActivity(intent);
					break;
				case R.id.ll_changepsw:
					Intent intent1=new Intent(AccountSafeActivity.this, ChangePasswordActivity.class);
					startActivity(intent1);
					break;
				default:
					break;
				}
			}
		}
	};

}
