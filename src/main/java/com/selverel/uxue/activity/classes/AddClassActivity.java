/*
 * Builds the form for creating a class: a class-name field plus three option rows that behave as
 * one choice group, with a password row shown only for the middle option. onCreate sets up the
 * page frame and then initView finds the views and attaches the single shared click listener,
 * which the option rows and the back button all go through.
 */
package com.selverel.uxue.activity.classes;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selverel.uxue.R;
import com.selverel.uxue.base.BaseActivity;

public class AddClassActivity extends BaseActivity {
	
	/**
	 * View references are filled in by initView, so the click listener must not fire before
	 * onCreate has run it.
	 */
	EditText et_classname,et_psw;
	ImageView iv_agree,iv_userpsw,iv_refuse;
	RelativeLayout rl_agree,rl_userpsw,rl_refuse,rl_commit;
	LinearLayout ll_psw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.SetBodyView(R.layout.activity_addclasss,"创建班级",false,true);
		this.SetHeadLeft(R.drawable.jiantou_left0);
		this.SetBackGroundColor(Color.parseColor("#f2f2f2"));
		initView();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
								
			case R.id.ll_left:
				finish();
				break;
				
			// Each option case sets its own indicator to the selected image and the other two to
			// the unselected one, so after any tap exactly one option looks chosen.
			case R.id.rl_agree:
				ll_psw.setVisibility(View.GONE);
				et_psw.clearFocus();
				iv_agree.setImageResource(R.drawable.chooseyesone);
				iv_userpsw.setImageResource(R.drawable.chooseno);
				iv_refuse.setImageResource(R.drawable.chooseno);
				break;
				
			// Only this option shows the password row and moves focus into it; the other two hide
			// the row and drop its focus.
			case R.id.rl_userpsw:
				ll_psw.setVisibility(View.VISIBLE);
				et_psw.requestFocus();
				iv_agree.setImageResource(R.drawable.chooseno);
				iv_userpsw.setImageResource(R.drawable.chooseyesone);
				iv_refuse.setImageResource(R.drawable.chooseno);
				break;
				
			case R.id.rl_refuse:
				ll_psw.setVisibility(View.GONE);
				et_psw.clearFocus();
				iv_agree.setImageResource(R.drawable.chooseno);
				iv_userpsw.setImageResource(R.drawable.chooseno);
				iv_refuse.setImageResource(R.drawable.chooseyesone);
				break;
								
			default:
				break;
			}

		}
	};

	private void initView() {
		
		//返回按钮
		this.findViewById(R.id.ll_left).setOnClickListener(clickListener);
		et_classname = (EditText)findViewById(R.id.et_classname);
		// Focus starts on the class name so typing begins there.
		et_classname.requestFocus();
		et_psw = (EditText)findViewById(R.id.et_psw);
		rl_agree = (RelativeLayout)findViewById(R.id.rl_agree);
		rl_userpsw = (RelativeLayout)findViewById(R.id.rl_userpsw);
		rl_refuse = (RelativeLayout)findViewById(R.id.rl_refuse);
		rl_commit = (RelativeLayout)findViewById(R.id.rl_commit);
		iv_agree = (ImageView)findViewById(R.id.iv_agree);
		iv_userpsw = (ImageView)findViewById(R.id.iv_userpsw);
		iv_refuse = (ImageView)findViewById(R.id.iv_refuse);
		ll_psw = (LinearLayout)findViewById(R.id.ll_psw);
		
		rl_agree.setOnClickListener(clickListener);
		rl_userpsw.setOnClickListener(clickListener);
		rl_refuse.setOnClickListener(clickListener);
		rl_commit.setOnClickListener(clickListener);
		// The password row starts hidden until the password option is tapped.
		ll_psw.setVisibility(View.GONE);
	}

}
