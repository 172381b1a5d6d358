/*
 * Lets the user change how others may join a class, or leave the class. onCreate reads the
 * ClassNode and the class count from the Intent, then initView shows the name and marks one of
 * three join modes. Row clicks change join_type and swap the three radio images; the commit row
 * sends a PUT with class_id, join_type and verify_code. The header's right text opens a confirm
 * dialog that calls Quitclass; on success, httpRuquetclasses reloads the joined classes, moves the
 * current class if needed, and opens ClassActivity.
 */
package com.selverel.uxue.activity.classes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.activity.task.TaskActivity;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ClassNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassSetActivity extends BaseActivity {

    /**
     * Class being edited, taken from the "classnode" extra. initView calls its getters without a
     * null check, so the extra must be present.
     */
    ClassNode mnode = null;
    TextView tv_classname, tv_right;
    EditText et_classname, et_psw;
    /**
     * Starts as the node's value and changes only through the row clicks, so leaving without
     * committing changes nothing on the server.
     */
    int join_type;// 1自动  2密码 3 拒绝
    RelativeLayout rl_agree, rl_userpsw, rl_refuse, rl_commit;
    ImageView iv_agree, iv_userpsw, iv_refuse;
    LinearLayout ll_psw;
    /**
     * Count from the "classsum" extra, defaulting to 0; the leave button is shown only when this
     * is greater than 1.
     */
    int classsum = 0;
    LogionUserNode userNode;
    /**
     * Trimmed password text read at commit time; for modes 1 and 3 it is normally empty, because
     * those rows clear the field.
     */
    String verify_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mnode = (ClassNode) getIntent().getSerializableExtra("classnode");
        classsum = getIntent().getIntExtra("classsum", 0);
        // Cached user whose userId Quitclass sends; httpRuquetclasses fetches the user again
        // instead of using this field.
        userNode = UXueApplication.getInstance().getUserNode();
        SetBodyView(R.layout.activity_classset, "设置", false, true);
        SetHeadLeft(R.drawable.jiantou_left0);
        SetHeadRight("退出班级");
        SetBackGroundColor(Color.parseColor("#f2f2f2"));
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_left).setOnClickListener(clickListener);

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(clickListener);

        tv_classname = (TextView) findViewById(R.id.tv_classname);
        et_classname = (EditText) findViewById(R.id.et_classname);
        et_psw = (EditText) findViewById(R.id.et_psw);
        rl_agree = (RelativeLayout) findViewById(R.id.rl_agree);
        rl_userpsw = (RelativeLayout) findViewById(R.id.rl_userpsw);
        rl_refuse = (RelativeLayout) findViewById(R.id.rl_refuse);
        rl_commit = (RelativeLayout) findViewById(R.id.rl_commit);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
        iv_userpsw = (ImageView) findViewById(R.id.iv_userpsw);
        iv_refuse = (ImageView) findViewById(R.id.iv_refuse);
        ll_psw = (LinearLayout) findViewById(R.id.ll_psw);
        rl_agree.setOnClickListener(clickListener);
        rl_userpsw.setOnClickListener(clickListener);
        rl_refuse.setOnClickListener(clickListener);
        rl_commit.setOnClickListener(clickListener);
        // Hidden by default; only the join type 2 branch below shows the password row.
        ll_psw.setVisibility(View.GONE);
        tv_classname.setVisibility(View.VISIBLE);
        et_classname.setVisibility(View.GONE);
        tv_classname.setText(mnode.getClass_name());
        // Local copy, so row clicks change the screen state without touching mnode.
        join_type = mnode.getJoin_type();
        et_psw.clearFocus();
        // Example: with classsum 1 the leave text is hidden, so the only class cannot be left from
        // this screen.
        if (classsum > 1) {
            tv_right.setVisibility(View.VISIBLE);
        } else {
            tv_right.setVisibility(View.GONE);
        }
        // A join type other than 1, 2 or 3 matches no branch, so the layout's default images stay
        // and the password row stays hidden.
        if (mnode.getJoin_type() == 1) {
            ll_psw.setVisibility(View.GONE);
            et_psw.clearFocus();
            iv_agree.setImageResource(R.drawable.chooseyesone);
            iv_userpsw.setImageResource(R.drawable.chooseno);
            iv_refuse.setImageResource(R.drawable.chooseno);
        } else if (mnode.getJoin_type() == 2) {
            // Only mode 2 fills the password box with the node's stored code.
            et_psw.setText(mnode.getVerify_code());
            ll_psw.setVisibility(View.VISIBLE);
            et_psw.requestFocus();
            iv_agree.setImageResource(R.drawable.chooseno);
            iv_userpsw.setImageResource(R.drawable.chooseyesone);
            iv_refuse.setImageResource(R.drawable.chooseno);
        } else if (mnode.getJoin_type() == 3) {
            ll_psw.setVisibility(View.GONE);
            et_psw.clearFocus();
            iv_agree.setImageResource(R.drawable.chooseno);
            iv_userpsw.setImageResource(R.drawable.chooseno);
            iv_refuse.setImageResource(R.drawable.chooseyesone);
        }
    }

    /**
     * Single handler for the back area, the three mode rows, the commit row and the leave text,
     * dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.rl_agree:
                    join_type = 1;
                    // Clearing here means a later commit in mode 1 sends an empty verify_code.
                    et_psw.setText("");
                    ll_psw.setVisibility(View.GONE);
                    et_psw.clearFocus();
                    iv_agree.setImageResource(R.drawable.chooseyesone);
                    iv_userpsw.setImageResource(R.drawable.chooseno);
                    iv_refuse.setImageResource(R.drawable.chooseno);
                    break;
                case R.id.rl_userpsw:
                    // Unlike the other rows, the text is kept, so the code loaded in initView or
                    // typed earlier is still there.
                    join_type = 2;
                    ll_psw.setVisibility(View.VISIBLE);
                    et_psw.requestFocus();
                    iv_agree.setImageResource(R.drawable.chooseno);
                    iv_userpsw.setImageResource(R.drawable.chooseyesone);
                    iv_refuse.setImageResource(R.drawable.chooseno);
                    break;
                case R.id.rl_refuse:
                    join_type = 3;
                    et_psw.setText("");
                    ll_psw.setVisibility(View.GONE);
                    et_psw.clearFocus();
                    iv_agree.setImageResource(R.drawable.chooseno);
                    iv_userpsw.setImageResource(R.drawable.chooseno);
                    iv_refuse.setImageResource(R.drawable.chooseyesone);
                    break;
                case R.id.rl_commit:
                    // Read in every mode, so any text left in the box is sent even when it is not
                    // needed.
                    verify_code = et_psw.getText().toString().trim();
                    // Only mode 2 needs a password; for example, "  " trims to "", shows the toast
                    // and returns before any request is made.
                    if (join_type == 2) {
                        if (verify_code.equals("")) {
                            ToastUtil.makeText(ClassSetActivity.this, "班级口令不能为空哦");
                            return;
                        }
                    }
                    final Map<String, Object> params = new HashMap<String, Object>();
                    // class_id goes into both the URL and the body.
                    params.put("class_id", mnode.getClass_id());
                    params.put("join_type", join_type);
                    params.put("verify_code", verify_code);
                    HttpManager.getInstance().requestPut(Constants.getClassSetURL(mnode.getClass_id()), params,
                            "正在提交...", new HttpCallBack() {
                                @Override
                                public void onRequestFailed() {
                                    ToastUtil.makeText(ClassSetActivity.this, "请求失败");
                                }

                                @Override
                                public void onRequestEnd(String buf) {
                                    // A null body is ignored, and a nonzero result shows nothing;
                                    // only result 0 counts as success.
                                    if (buf != null)
                                        try {
                                            JSONObject obj = new JSONObject(buf);
                                            int result = obj.optInt("result");
                                            if (result == 0) {
                                                // Sets the static flag on ClassActivity before
                                                // showing the success toast.
                                                ClassActivity.RushActivity="Rush";
                                                ToastUtil.makeText(ClassSetActivity.this, "修改成功");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                }
                            }, ClassSetActivity.this);
                    break;
                case R.id.tv_right:
                    dialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new dialog on each click; confirm closes it and then starts the leave request,
     * cancel only closes it.
     */
    public void dialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
        dialog.setContentView(R.layout.dialog_exit);
        Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);
        Button bt_exit_cancel = (Button) dialog.findViewById(R.id.bt_exit_cancel);
        ((TextView) dialog.findViewById(R.id.tv_exit_dialogcontent)).setText("是否退出该班级？");
        bt_exit_determine.setText("确认");
        bt_exit_cancel.setText("取消");
        bt_exit_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Quitclass();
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

    private void Quitclass() {

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("class_id", mnode.getClass_id());
        // Uses the user cached in onCreate; the user id also goes into the URL.
        params.put("user_id", userNode.userId);
        String url = Constants.postSignoutClassURL(mnode.getClass_id(), userNode.userId);
        HttpManager.getInstance().requestDetele(url, params, "正在退出...", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(ClassSetActivity.this, "请求失败");
            }

            @Override
            public void onRequestEnd(String buf) {
                if (buf != null)
                    try {
                        JSONObject obj = new JSONObject(buf);
                        int result = obj.optInt("result");
                        // Only a zero result goes on to reload the class list; any other result
                        // leaves the screen as it is.
                        if (result == 0) {
                            httpRuquetclasses();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        });
    }

    private void httpRuquetclasses() {

        LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
        // With no logged-in user nothing is requested, so the screen stays open after leaving.
        if (muserNode != null) {
            String strURL;
            strURL = Constants.getjoinClassesListURL(muserNode.userId, 1, 50);
            HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {

                @Override
                public void onRequestFailed() {
                    ToastUtil.makeText(ClassSetActivity.this, "请求失败！");
                }

                @Override
                public void onRequestEnd(String buf) {
                    if (buf != null) {
                        ParseJson node = new ParseJson();
                        // The flags, the shared list and the navigation below all depend on the
                        // parse succeeding; a failed parse leaves everything unchanged.
                        if (node.ClassItemJson(buf)) {
                            ClassActivity.RushActivity="Rush";
                            TaskActivity.TACKACTIVITY="TACKACTIVITY";
                            // Replaces the shared class list with the freshly parsed one.
                            Constants.mclasses = node.lists;
                            LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
                            if (userNode != null) {
                                // The class id is turned into a string because userNode.classId is
                                // a String; for example, id 12 becomes "12". The check is true
                                // only when the class just left was the user's current class.
                                if (("" + mnode.getClass_id()).equals(userNode.classId)) {
                                    // The first remaining class becomes current and the user is
                                    // saved; with an empty list classId still names the class that
                                    // was left.
                                    if (node.lists.size() >= 1) {
                                        userNode.classId = "" + node.lists.get(0).getClass_id();
                                        userNode.className = node.lists.get(0).getClass_name();
                                        UserAction.getInstance().updateUserNode(userNode);
                                    }

                                }
                            }
                            // Opens the class list and finishes this screen, so Back does not
                            // return to the settings of the class that was left.
                            Intent intent = new Intent(ClassSetActivity.this, ClassActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }, this);
        }
    }
}
