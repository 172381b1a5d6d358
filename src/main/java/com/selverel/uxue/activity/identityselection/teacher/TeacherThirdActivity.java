/*
 * Last teacher setup step: the user picks a school on ResultInfoActivity, then submits it together
 * with the section, subject and version codes carried over from TeacherSecondActivity. The
 * school's id, name and area come back through onActivityResult and are held in fields until the
 * submit. A successful PUT copies every choice into the application's user node and saves it
 * through UserAction. It then opens JoinClasssActivity when there is no user node or the node has
 * no classes, and TaskActivity otherwise. A failed request, unreadable JSON or a non-zero result
 * only shows a message and leaves the user on this screen.
 */
package com.selverel.uxue.activity.identityselection.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.activity.classes.JoinClasssActivity;
import com.selverel.uxue.activity.identityselection.common.ResultInfoActivity;
import com.selverel.uxue.activity.task.TaskActivity;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherThirdActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Links the school picker's reply to the request made in result_activity.
	 */
	private static final int REQUEST_CODE = 1;

	private Context mContext;

	/**
	 * School fields keep their initial values until the picker returns a result, so submitting
	 * before that sends the initial id.
	 */
	private String schoolid = "";
	private String section_code = "";
	private String subject_code = "";
	private String version_code = "";
	private String schoolname = "";
	private String area = "";
	private String section_name = "";
	private String subject_name = "";
	private String version_name = "";
	/**
	 * Label text for the chosen school, read from the same "School" extra as schoolname.
	 */
	private String strText;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SetBodyView(R.layout.login_teacher_info3, "学校", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);

		mContext = this;

		section_code = getIntent().getStringExtra("section_code");
		subject_code = getIntent().getStringExtra("subject_code");
		version_code = getIntent().getStringExtra("version_code");
		section_name = getIntent().getStringExtra("section_name");
		subject_name = getIntent().getStringExtra("subject_name");
		version_name = getIntent().getStringExtra("version_name");

		inttView();
	}

	private void inttView() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.tv_nextstep).setOnClickListener(this);
		findViewById(R.id.li_options).setOnClickListener(this);
		textView = (TextView) findViewById(R.id.tv_changename);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.li_options:
			result_activity();
			break;
		case R.id.tv_nextstep:
			nextActivity();
			break;
		default:
			break;
		}
	}

	private void result_activity() {
		Intent intent = new Intent();
		intent.setClass(mContext, ResultInfoActivity.class);
		// Asks the shared result screen to offer schools; its reply arrives in onActivityResult.
		intent.putExtra("Option", "School");
		startActivityForResult(intent, REQUEST_CODE);
	}

	private void nextActivity() {
		// Only codes and the school id are sent; names and area are kept locally for the user
		// node.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("section_code", section_code);
		params.put("subject_code", subject_code);
		params.put("school_id", schoolid);
		params.put("version_code", version_code);
		HttpManager.getInstance().requestPut(Constants.putTeachermsgURL(),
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
								// optInt gives 0 when "result" is missing, so a body without that
								// key counts as success.
								int result = jsonobj.optInt("result");
								if (result == 0) {
									LogionUserNode userNode = UXueApplication
											.getInstance().getUserNode();
									// The in-memory node is updated field by field and then handed
									// to UserAction to save.
									if (userNode != null) {
										userNode.section_code = section_code;
										userNode.subject_code = subject_code;
										userNode.schoolId = schoolid;
										userNode.version_code = version_code;
										userNode.section = section_name;
										userNode.subject = subject_name;
										userNode.version = version_name;
										userNode.schoolName = schoolname;
										userNode.address = area;
										UserAction.getInstance().updateUserNode(
												userNode);
									}
									// Without a user node the class list cannot be checked, so the
									// user is sent to join a class with the flag "noclass".
									if (userNode == null || userNode.classes.size() == 0) {
										Intent intent = new Intent(mContext,
												JoinClasssActivity.class);
										intent.putExtra("flag", "noclass");
										startActivity(intent);
									} else {
										Intent intent = new Intent(mContext,
												TaskActivity.class);
										startActivity(intent);
									}
								} else {
									ToastUtil.makeText(mContext,
											jsonobj.optString("description"));
								}
							} catch (JSONException e) {
								// A body that fails to parse gets the same message as a failed
								// request.
								e.printStackTrace();
								ToastUtil.makeText(mContext, "请求失败");
							}
						}
					}
				}, mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			// Only result code 1 with data is accepted; any other reply leaves the earlier choice
			// and its label unchanged.
			if (resultCode == 1) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					strText = bundle.getString("School");
					schoolid = bundle.getString("schoolid");
					schoolname = bundle.getString("School");
					area = bundle.getString("area");
					textView.setText(strText);
				}

			}
		}
	}
}
