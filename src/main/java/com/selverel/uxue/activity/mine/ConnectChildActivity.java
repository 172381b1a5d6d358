/*
 * Links a child account to the signed-in user. The screen takes the child's account name and
 * password, checks that neither is blank, and POSTs the name with the password's hex MD5 digest.
 * The mflag intent extra, read in onCreate, decides what success does: "login" opens
 * TaskStuParActivity, and any other value returns RESULT_OK to the caller and closes. A rejected
 * request shows the response's description field.
 */
package com.selverel.uxue.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cc.zuv.utility.DigestCoder;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.task.TaskStuParActivity;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectChildActivity extends BaseActivity {

    private EditText et_username, et_pws;
    /**
     * Replaced in onCreate by the "mflag" extra and compared with "login" after a successful
     * request.
     */
    private String flag = ""; // 判断是登录还是“我”进来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_two_edit, "关联子女", false, true);
        SetHeadLeft(R.drawable.jiantou_left0);

        flag = getIntent().getStringExtra("mflag");


        initView();
        setListener();
    }

    private void initView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_pws = (EditText) findViewById(R.id.et_pws);
    }

    private void setListener() {
        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // 加入
        findViewById(R.id.bt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both inputs are trimmed, so a password of only spaces counts as empty and
                // surrounding spaces are never hashed.
                String username = et_username.getText().toString().trim();
                String pws = et_pws.getText().toString().trim();

                // The account is checked first, so each tap shows at most one toast.
                if (username.equals("")) {
                    ToastUtil.makeText(ConnectChildActivity.this, "账号不能为空哦");
                } else if (pws.equals("")) {
                    ToastUtil.makeText(ConnectChildActivity.this, "密码不能为空哦");
                } else {
                    postAddMyChildren(username, pws);

                }

            }
        });

    }

    /**
     * 加入
     */
    public void postAddMyChildren(String username, String pws) {

        Map<String, Object> params = new HashMap<String, Object>(); // 传入服务器参数
        params.put("user_name", username);
        // Only the hex MD5 of the password is sent, in the same digest format the password-change
        // screen uses.
        params.put("password", DigestCoder.getHexString(DigestCoder.Digest("MD5", pws)));

        HttpManager.getInstance().requestPost(Constants.postAddMychildrenURL(), params, "正在加入...", new HttpCallBack() {

            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(ConnectChildActivity.this, "加入失败");
            }

            @Override
            public void onRequestEnd(String buf) {
            	Intent intent;
                try {
                    JSONObject jsonobj = new JSONObject(buf);
                    // optInt yields 0 when result is missing or not a number, and 0 takes the
                    // success branch.
                    int result = jsonobj.optInt("result");
                    if (result == 0) {

                        // Only the non-login branch calls finish; setResult comes before finish so
                        // the caller receives RESULT_OK with an empty intent.
                        if (flag.equals("login")) {
                            // 从登录界面来
                            intent = new Intent(ConnectChildActivity.this, TaskStuParActivity.class);
                            startActivity(intent);
                        } else {
                            // 从“我”界面来
                            intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    } else {
                        ToastUtil.makeText(ConnectChildActivity.this, jsonobj.optString("description"));
                    }
                } catch (JSONException e1) {
					  // A body that is not valid JSON is only logged and the screen stays as it
					  // is.
					  e1.printStackTrace();
					}

            }

        }, this);

    }

}
