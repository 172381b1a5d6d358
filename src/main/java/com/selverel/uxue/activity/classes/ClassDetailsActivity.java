/*
 * Shows one class: its title and header actions, a header block listing teachers, and a paged,
 * pull-to-refresh list of students below it. onCreate reads the class from the intent and loads
 * the teachers; the first student page is requested once that request fails or its teacher rows
 * have been added. Refresh and load-more share miPagenum: refresh resets to page 1 and replaces
 * the rows, while load-more increments first and appends. Depending on the user type, the header's
 * right side either opens a popup for adding students or class settings, or offers leaving the
 * class through a confirm dialog that sends a delete request.
 */
package com.selverel.uxue.activity.classes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.activity.mine.StudentMineClassActivity;
import com.selverel.uxue.adapter.ClassDetailsStudentAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ClassNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.StudentNode;
import com.selverel.uxue.node.TeacherNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.CircleImageView;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级详情
 *
 */
public class ClassDetailsActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    /**
     * This is the class passed as the "classnode" extra; when it is null, classid stays 0 and the
     * title stays 详情.
     */
    ClassNode mnode = null;//当前班级
    private ClassDetailsStudentAdapter adapterStulist;
    TextView tv_stucnumber,tv_teacnumber;
    private PullToRefreshView mRefreshView;
    private PopupWindow popupWindow;
    /**
     * Screen size in pixels is set in each onCreate and used to size and place the popup; being
     * static, it is shared by every instance.
     */
    public static int widthReal = 0;
    public static int heightReal = 0;
    LogionUserNode userNode;
    int classsum = 0;
    /**
     * Empty at start, it only seeds the adapter in initView; student rows later come from parsed
     * pages.
     */
    private List<StudentNode> mListStu = new LinkedList<StudentNode>();
    private List<TeacherNode> mListTea = new LinkedList<TeacherNode>();
    private ListView listviewStu;
    String title = "详情";
    int miPagenum = 1;
    int miPagesize = 10;
    private View headView;
    private int classid = 0;
    private LinearLayout orderview;
    /**
     * Any non-empty value makes the next onResume reload student page 1, after which the flag is
     * cleared.
     */
    public static String RushActivity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mnode = (ClassNode) getIntent().getSerializableExtra("classnode");
        // The class count passed by the caller decides whether leaving is offered and is forwarded
        // to the settings screen.
        classsum = getIntent().getIntExtra("classsum", 0);
        if (mnode != null){
            classid = mnode.class_id;
            title = mnode.getClass_name();
        }

        SetBodyView(R.layout.activity_classdetails, title, false,true);
        SetHeadLeft(R.drawable.jiantou_left0);
        userNode = UXueApplication.getInstance().getUserNode();
        if (userNode!=null){
            // userType 2 gets the image that opens the popup; other users see the leave text only
            // when classsum is above 1, so 2 classes shows 退出 and 1 shows an empty label.
            if (userNode.userType == 2){
                SetHeadRightImg(R.drawable.rightmore, 0);
            } else {
                if (classsum>1){
                    SetHeadRightText("退出");
                } else {
                    SetHeadRightText("");
                }
            }
        }
        SetBackGroundColor(Color.parseColor("#f2f2f2"));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthReal = dm.widthPixels;// 屏幕宽度（像素）
        heightReal = dm.heightPixels;// 屏幕高度（像素）
        // initView must run first, because the teacher callbacks write into tv_teacnumber and
        // orderview, which it looks up.
        initView();
        getUserTeacher();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!"".equals(RushActivity)){
            // The page is reset and pull-up turned on again before the reload, so the refresh path
            // replaces the list with page 1.
            miPagenum = 1;
            mRefreshView.setEnablePullLoadMoreDataStatus(true);
            getClassUser(0);
            RushActivity = "";
        }
    }
    /**
     * 班级用户教师列表
     */
    private void getUserTeacher() {
        String strURL = Constants.getClassesUserTeacherListURL(classid,2);
        HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(ClassDetailsActivity.this,"请求失败");
                // Even when the teacher request fails, the student list is still requested as a
                // refresh.
                getClassUser(0);
            }
            @Override
            public void onRequestEnd(String buf) {
                if (buf != null){
                    ParseJson node = new ParseJson();
                    if (node.ClassUserTeacherItemJson(buf)){
                        // The parsed list replaces mListTea rather than extending it, and its size
                        // goes into the header count.
                        mListTea = node.userteacherlists;
                        tv_teacnumber.setText("教师("+mListTea.size()+")");
                        AddTeaData();
                    }
                }
            }
        },this);
    }

    /**
     * 添加老师数据
     */
    protected void AddTeaData() {
        // Each teacher gets its own inflated row appended to orderview in the list header;
        // orderview is not cleared first.
        for(int j = 0; j < mListTea.size(); j++) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.adapter_classdetailsteacher, null);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);//姓名
            TextView view = (TextView) convertView.findViewById(R.id.tv_number);
            TextView tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);//科目
            CircleImageView iv_headpic = (CircleImageView) convertView.findViewById(R.id.iv_headpic);//头像
            TextView iv_classmanger = (TextView) convertView.findViewById(R.id.iv_classmanger);//班主任
            // Name and subject fall back to 暂无 when Utility.isShowString rejects the value.
            if(Utility.isShowString(mListTea.get(j).getUser_name())){
                tv_name.setText(mListTea.get(j).getUser_name());
            }else{
                tv_name.setText("暂无");
            }
            if(Utility.isShowString(mListTea.get(j).getSubject_name())){
                tv_subject.setText(mListTea.get(j).getSubject_name());
            }else{
                tv_subject.setText("暂无");
            }
            if(Utility.isShowString(mListTea.get(j).getHead_file())){
                AsyncImageLoader.getInstance().displayHeadpicImage(Constants.getFileURL(mListTea.get(j).getHead_file()),iv_headpic);
            }else{
                // With no head file, the loader gets an empty URL instead of one built by
                // Constants.getFileURL.
                AsyncImageLoader.getInstance().displayHeadpicImage("",iv_headpic);
            }
            if(mListTea.get(j).isHas_master()){//班主任
                iv_classmanger.setVisibility(View.VISIBLE);
            }else{
                iv_classmanger.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(params);
            orderview.addView(convertView);
        }
        // Student loading starts here only after all teacher rows have been added.
        getClassUser(0);
    }

    /**
     * 班级用户
     */
    private void getClassUser(final int iRefreshType) {
        // miPagenum is read when the URL is built, so callers set it first; iRefreshType 0
        // replaces the rows and 1 appends them.
        String strURL = Constants.getClassesUserListURL(classid,1,miPagenum,miPagesize);
        HttpManager.getInstance().requestGet(strURL, "正在加载...", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(ClassDetailsActivity.this,"请求失败");
                // A failed load undoes its page increment and completes the footer animation; a
                // failed refresh completes the header animation.
                if (mRefreshView != null) {
                    if (iRefreshType == 1) {
                        if (miPagenum > 1)
                            miPagenum--;
                        mRefreshView.onFooterRefreshComplete();
                    } else
                        mRefreshView.onHeaderRefreshComplete();
                }
            }
            @Override
            public void onRequestEnd(String buf) {
                switch(iRefreshType){
                    case 0://刷新
                        if (buf == null){
                            mRefreshView.onHeaderRefreshComplete();
                            return;
                        }
                        ParseJson bean =  new ParseJson();
                        if (bean.ClassUserStudentItemJson(buf)){
                            // The count shows the server total, not the rows loaded; for example,
                            // 23 students shows 学生(23) after only the first 10 rows.
                            tv_stucnumber.setText("学生("+bean.totalcnt+")");
                            // Rows are cleared before the new page is checked, so an empty result
                            // leaves the list empty.
                            adapterStulist.RemoveAll();
                            adapterStulist.notifyDataSetChanged();
                            if (bean.userlists.size() != 0){
                                adapterStulist.AddListInfos(bean.userlists);
                                adapterStulist.notifyDataSetChanged();
                                // With totalcnt 20, size 10 and page 2, 10*2 equals 20, so pull-up
                                // is switched off; IsEnd can switch it off earlier.
                                if(bean.IsEnd() || bean.totalcnt == miPagesize*miPagenum){
                                    mRefreshView.setEnablePullLoadMoreDataStatus(false);
                                }
                            }
                        }
                        mRefreshView.onHeaderRefreshComplete();;
                        break;
                    case 1://加载
                        if (buf == null){
                            mRefreshView.onFooterRefreshComplete();
                            return;
                        }
                        ParseJson node = new ParseJson();
                        if (node.ClassUserStudentItemJson(buf)) {
                            // On load, an empty page ends pull-up without touching the rows
                            // already shown.
                            if (node.userlists.size() == 0) {
                                mRefreshView.setEnablePullLoadMoreDataStatus(false);
                            } else {
                                adapterStulist.AddListInfos(node.userlists);
                                adapterStulist.notifyDataSetChanged();
                                if(node.IsEnd() || node.totalcnt == miPagesize*miPagenum){
                                    mRefreshView.setEnablePullLoadMoreDataStatus(false);
                                }
                            }
                        }
                        mRefreshView.onFooterRefreshComplete();
                        break;
                }

            }
        },this);
    }

    /*** 初始化 数据*/
    private void initView() {
        findViewById(R.id.ll_left).setOnClickListener(clickListener);
        findViewById(R.id.iv_righttop).setOnClickListener(clickListener);
        findViewById(R.id.tv_right).setOnClickListener(clickListener);
        headView = View.inflate(this, R.layout.headclassview, null);
        tv_teacnumber = (TextView) headView.findViewById(R.id.tv_teacnumber);//老师人数
        tv_stucnumber = (TextView) headView.findViewById(R.id.tv_stucnumber);//学生人数

        mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        mRefreshView.setOnHeaderRefreshListener(this);//下拉刷新
        mRefreshView.setOnFooterRefreshListener(this);//上拉加载
        listviewStu = (ListView) findViewById(R.id.listviewStu);//学生数据
        // The header holding the teacher rows and both counts is added before setAdapter, as
        // ListView requires on older platform versions.
        listviewStu.addHeaderView(headView);//头部
        adapterStulist = new ClassDetailsStudentAdapter();
        adapterStulist.AddListInfos(mListStu);
        listviewStu.setAdapter(adapterStulist);
        adapterStulist.notifyDataSetChanged();
        // Teacher rows from AddTeaData are appended to this layout inside the list header.
        orderview = (LinearLayout) headView.findViewById(R.id.orderview);
    }

    /**
     * 退出班级对话框
     */
    public void dialog() {
        // Both buttons close the dialog; only the confirm button goes on to Quitclass.
        final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
        dialog.setContentView(R.layout.dialog_exit);
        Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);//确定
        Button bt_exit_cancel = (Button) dialog.findViewById(R.id.bt_exit_cancel);//取消
        TextView tv_exit_dialogcontent =(TextView)dialog.findViewById(R.id.tv_exit_dialogcontent);
        tv_exit_dialogcontent.setText("您确定要退出该班级?");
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

    /**
     * 退出班级
     */
    private void Quitclass() {
        // The class and user ids go both into the URL and into the params map; class_id is read
        // from mnode, so this needs the class from the intent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("class_id", mnode.getClass_id());
        params.put("user_id", userNode.userId);
        HttpManager.getInstance().requestDetele(
                Constants.postSignoutClassURL(classid,userNode.userId), params, "正在退出...",
                new HttpCallBack() {
                    @Override
                    public void onRequestFailed() {
                        ToastUtil.makeText(ClassDetailsActivity.this,"请求失败");
                    }

                    @Override
                    public void onRequestEnd(String buf) {
                        // A null body ends the handling with no message.
                        if (buf == null)
                            return;
                        try {
                            JSONObject object = new JSONObject(buf);
                            int result = object.optInt("result");
                            // A result of 0 sets StudentMineClassActivity.SMRushActivity to a
                            // non-empty value and closes this page; other results and JSON errors
                            // leave the page open.
                            if (result == 0) {//退出成功
                                StudentMineClassActivity.SMRushActivity = "Rush";
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 班级设置，添加学生
     */
    @SuppressLint("NewApi")
    private void initPopuptWindow() {
        View view = getLayoutInflater().inflate(R.layout.pop_bacchoose, null, false);
        LinearLayout ll_addstudent = (LinearLayout) view.findViewById(R.id.ll_addstudent);
        LinearLayout ll_sett = (LinearLayout) view.findViewById(R.id.ll_sett);
        TextView view1 = (TextView) view.findViewById(R.id.tv_textis);
        // The popup's inner layout gets a 20-pixel right margin before the window is built.
        LinearLayout.LayoutParams linearParams5 = (LinearLayout.LayoutParams) view.findViewById(R.id.ll_buju).getLayoutParams();
        linearParams5.rightMargin = 20;
        view.findViewById(R.id.ll_buju).setLayoutParams(linearParams5);

        // The size comes from screen width only; on a 1080-pixel-wide screen the popup is 432 by
        // 279 pixels (1080*2/5 and 1080*31/120 with integer division). The true flag makes it
        // focusable.
        popupWindow = new PopupWindow(view,widthReal * 2/5, widthReal * 31/120, true);
        popupWindow.setAnimationStyle(R.style.AnimationPreviewuptodown2);
        // A touch that reaches the root view dismisses the popup and drops the reference, so the
        // next tap on the icon builds a new one; returning false leaves the touch unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        ll_addstudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassDetailsActivity.this, AddStudentActivity.class);
                intent.putExtra("classid", mnode.getClass_id());
                startActivity(intent);
                // The popup is dismissed after the next screen starts, but popupWindow keeps its
                // reference; the icon's next tap finds it not showing and builds a fresh one.
                popupWindow.dismiss();
            }
        });
        ll_sett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassDetailsActivity.this, ClassSetActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("classsum", classsum);
                bundle.putSerializable("classnode", mnode);
                intent.putExtras(bundle);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        // The popup is anchored top-right with an x offset of -50. It is lowered by half the
        // header height plus widthReal*28/240, which is 126 pixels on a 1080-pixel-wide screen.
        // The int cast applies to the dimension before it is halved.
        popupWindow.showAtLocation((View) findViewById(R.id.iv_righttop),
                Gravity.RIGHT | Gravity.TOP, -50,
                (int) getResources().getDimension(R.dimen.headviewdimen)/ 2 + widthReal * 28/240);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left://返回
                    finish();
                    break;
                case R.id.iv_righttop:
                    // The icon toggles the popup: a showing popup is closed and forgotten,
                    // otherwise a new one is built and shown.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;

                    } else {
                        initPopuptWindow();
                    }
                    break;
                case R.id.tv_right://退出班级
                    dialog();
                    break;
            }
        }
    };

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Returning to page 1 with pull-up re-enabled lets a list that reached its end load more
        // again after a refresh.
        miPagenum = 1;
        mRefreshView.setEnablePullLoadMoreDataStatus(true);
        getClassUser(0);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is incremented before the request; getClassUser steps it back on failure, but
        // not below 1.
        miPagenum ++;
        getClassUser(1);
    }
}
