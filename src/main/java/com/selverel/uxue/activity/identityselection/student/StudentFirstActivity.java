/*
 * Collects a student's school stage and school, then saves them to the server. On start it fetches
 * the stage types and shows them in a bottom dialog; tapping an entry stores its name and code.
 * The options row opens ResultInfoActivity, whose result fills in the school id, area and name.
 * The next-step button sends the school id and stage code. On success it updates the cached user
 * and opens the join-class screen when the user has no classes, otherwise the task screen. Leaving
 * the dialog or pressing back opens the login screen.
 */
package com.selverel.uxue.activity.identityselection.student;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.activity.classes.JoinClasssActivity;
import com.selverel.uxue.activity.identityselection.common.ResultInfoActivity;
import com.selverel.uxue.activity.login.LoginActivity;
import com.selverel.uxue.activity.task.TaskStuParActivity;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.TypeNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentFirstActivity extends BaseActivity {

	private Context mContext;
	private String section;
	/**
	 * Set only by tapping a dialog entry; until then section is null and the code 0, and those
	 * values are what gets submitted.
	 */
	private int sectioncode;
	private TextView textView;
	private static final int REQUEST_CODE = 1;
	private String strText;
	/**
	 * Stay as empty strings until a school comes back from ResultInfoActivity, so submitting first
	 * sends an empty school id.
	 */
	private String schoolid = "";
	private String area="";

	/**
	 * Cached stage types, so reopening the dialog from the header does not fetch them again.
	 */
	ArrayList<TypeNode> xdlists = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SetBodyView(R.layout.login_teacher_info3, "学校", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);

		mContext = StudentFirstActivity.this;

		initView();

		getTypeData();

	}

	private void getTypeData() {

		HttpManager.getInstance().requestGet(
				Constants.getTypeInfoURL("xd"), "",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil
								.makeText(StudentFirstActivity.this, "请求失败");

					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							xdlists = ParseJson.getTypeDataNodes(buf);
							// The dialog opens as soon as the types arrive; a failed request shows
							// only a toast, and the header button can retry.
							dialog(xdlists);
						}
					}
				}, StudentFirstActivity.this);

	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.tv_nextstep).setOnClickListener(this);
		findViewById(R.id.li_options).setOnClickListener(this);
		textView = (TextView) findViewById(R.id.tv_changename);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			// The header's left button reopens the stage dialog here rather than leaving the
			// screen.
			if (xdlists != null) {
				dialog(xdlists);
			} else {
				getTypeData();
			}
			break;
		case R.id.li_options:
			result_activity();
			break;
		case R.id.tv_nextstep:
			nextActivity();
			break;
		}
	}

	private void result_activity() {
		Intent intent = new Intent();
		intent.setClass(mContext, ResultInfoActivity.class);
		intent.putExtra("Option", "School");
		// Request code 1 equals REQUEST_CODE, which onActivityResult requires before it reads the
		// result.
		startActivityForResult(intent, 1);
	}

	private void nextActivity() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("school_id", schoolid);
		params.put("section_code", sectioncode);
		HttpManager.getInstance().requestPut(Constants.putStudentmsgURL(),
				params, "正在提交", new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(mContext, "请求失败");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							try {
								JSONObject jsonobj = new JSONObject(buf);
								int result = jsonobj.optInt("result");

								// A result of 0 means the save worked; any other value shows the
								// server's description text instead.
								if (result == 0) {
									LogionUserNode userNode = UXueApplication
											.getInstance().getUserNode();
									if (userNode != null) {
										userNode.schoolId = schoolid;
										// Concatenation stores the code as text, for example 2
										// becomes "2".
										userNode.section_code = sectioncode+"";
										userNode.section = section;
										userNode.schoolName = strText;
										userNode.address=area;
										UserAction.getInstance().updateUserNode(
												userNode);
									}

									// A missing cached user is routed like a user with no classes,
									// to the join-class screen with flag "noclass".
									if (userNode == null || userNode.classes.size() == 0) {

										Intent intent = new Intent(mContext,
												JoinClasssActivity.class);
										intent.putExtra("flag", "noclass");
										startActivity(intent);
									} else {
										Intent intent = new Intent(mContext,
												TaskStuParActivity.class);
										startActivity(intent);
									}
								} else {
									ToastUtil.makeText(mContext,
											jsonobj.optString("description"));

								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.makeText(mContext, "请求失败");
							}
						}
					}
				}, mContext);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// ResultInfoActivity replies with its RESULT_CODE (1), not RESULT_OK (-1), so only that
		// value passes. A back press there yields RESULT_CANCELED and leaves the earlier choice
		// unchanged.
		if (requestCode == REQUEST_CODE && resultCode == ResultInfoActivity.RESULT_CODE
				&& data != null) {
			Bundle bundle = data.getExtras();
			// "School" matches the "Option" value passed in result_activity, which
			// ResultInfoActivity uses as the key for the name.
			strText = bundle.getString("School");
			schoolid = bundle.getString("schoolid");
			area=bundle.getString("area");
			textView.setText(strText);
		}

	}

	private void dialog(final ArrayList<TypeNode> typeNodes) {

		final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);

		dialog.setContentView(R.layout.section);

		TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
		TextView tv2 = (TextView) dialog.findViewById(R.id.tv2);
		TextView tv3 = (TextView) dialog.findViewById(R.id.tv3);
		TextView tv_back = (TextView) dialog.findViewById(R.id.tv_back);

		// Touching outside does not close the dialog, so it ends by picking an entry, by its back
		// row or by the back key.
		dialog.setCanceledOnTouchOutside(false);

		// Names go into three fixed text views by index, so nodes after the third are not shown.
		for (int i = 0; i < typeNodes.size(); i++) {
			if(i==0){
				tv1.setText(typeNodes.get(0).getName());
			}
			else if(i==1){
				tv2.setText(typeNodes.get(1).getName());
			}
			else if(i==2){
				tv3.setText(typeNodes.get(2).getName());
			}
		}

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					GoBack();
				}
				// Returning false leaves the key to the dialog's own handling after GoBack has
				// started the login screen.
				return false;
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				GoBack();
			}
		});

		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				section = typeNodes.get(0).getName();
				sectioncode = typeNodes.get(0).getCode();
				dialog.dismiss();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				section = typeNodes.get(1).getName();
				sectioncode = typeNodes.get(1).getCode();
				dialog.dismiss();
			}
		});
		tv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				section = typeNodes.get(2).getName();
				sectioncode = typeNodes.get(2).getCode();
				dialog.dismiss();
			}
		});

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Bottom gravity with y at 0 and the screen's pixel width turns the dialog into a
		// full-width panel along the bottom edge.
		lp.y = 0;
		lp.width = getResources().getDisplayMetrics().widthPixels;

		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.AnimationPreview);
		dialog.show();
	}

	/**
	 * Opens the login screen and finishes this one; the dialog's back row dismisses the dialog
	 * first.
	 */
	void GoBack() {
		startActivity(new Intent(StudentFirstActivity.this, LoginActivity.class));
		finish();
	}

}
