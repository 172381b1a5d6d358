/*
 * Shows a teacher's task list for one class, a page at a time, with a pull-to-refresh view.
 * Pulling the header reloads page 1 and pulling the footer appends the next page. All loads go
 * through httpRequet, whose reply callback branches on the request type it was issued with. The
 * fields miPagenum, mstrClass_id and httpType carry the paging and class state between the refresh
 * listeners, the class-picker popup, onResume and task revoking. The class list is read from
 * Constants.mclasses, and the chosen class name is shown in the header's left text.
 */
package com.selverel.uxue.activity.task;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.adapter.PPChooseClassAdapter;
import com.selverel.uxue.adapter.TaskAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ClassNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.AutoHeightListView;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TaskActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    // 屏幕宽高
    public static int widthReal = 0;
    public static int heightReal = 0;
    private TaskAdapter adapter;
    private PPChooseClassAdapter adapterlist;
    private AutoHeightListView listview;
    private ListView mListView;
    PullToRefreshView mRefreshView;
    private PopupWindow popupWindow;
    RelativeLayout rl_bujuhas;
    /**
     * Request types for httpRequet. Because they are final and initialized with constants, they
     * can be used as case labels in its switch.
     */
    final int HEADREFRESH = 0;
    final int FOOTREFRESH = 1;
    /**
     * The 1-based page number sent in the list URL. It is reset to 1 for every header load and
     * incremented before a footer load. A failed footer load steps it back.
     */
    int miPagenum = 1;
    int miPagesize = 15;
    /**
     * Static flag checked in onResume. The list is reloaded on resume only while it is non-empty,
     * and onResume clears it after that reload.
     */
    public static String TACKACTIVITY="";
    /**
     * Holds the type of the most recent request issued. Footer callbacks compare against it, so a
     * footer reply that arrives after a newer header request neither appends rows nor rolls the
     * page back.
     */
    private int httpType = 0;
    /**
     * Holds only the last parsed page. The adapter keeps the accumulated rows.
     */
    private List<TaskNode> mList = new LinkedList<TaskNode>();
    /**
     * Assigned the Constants.mclasses reference in AddClassData and onResume, so it is the same
     * list object, not a copy.
     */
    public List<ClassNode> mclasses = new ArrayList<ClassNode>();
    /**
     * Milliseconds for each dropdown-arrow rotation animation.
     */
    private int durationRotate = 200;
    CustomDialog mdialog = null;
    /**
     * The selected class id, kept as a string and compared with "" + getClass_id().
     */
    String mstrClass_id = "";

    @Override
    protected void onResume() {
        // Every resume re-syncs the class list and hides the class selector, the list area and the
        // empty-state view when there are no classes.
        super.onResume();
        mclasses = Constants.mclasses;
        if (mclasses.size() <= 0) {
            findViewById(R.id.ll_leftdown).setVisibility(View.GONE);
            rl_bujuhas.setVisibility(View.GONE);
            findViewById(R.id.rl_moren).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_leftdown).setVisibility(View.VISIBLE);
            rl_bujuhas.setVisibility(View.VISIBLE);
            if (findViewById(R.id.rl_moren).getVisibility() == View.VISIBLE) {
                findViewById(R.id.rl_moren).setVisibility(View.VISIBLE);
            }
        }
        // Stops here unless the flag is set and classes exist, so an ordinary resume does not
        // trigger a reload.
        if("".equals(TACKACTIVITY) || mclasses.size()<=0)return;
        // 保留当前所选班级，找不到时退回第一个班级
        boolean found = false;
        // Keeps the current class if it is still in the list. Otherwise it falls back to the first
        // class and uses that id for the request below.
        for (int i = 0; i < mclasses.size(); i++) {
            if (mstrClass_id.equals("" + mclasses.get(i).getClass_id())) {
                SetHeadLeftText(mclasses.get(i).getClass_name());
                found = true;
                break;
            }
        }
        if (!found) {
            mstrClass_id = "" + mclasses.get(0).getClass_id();
            SetHeadLeftText(mclasses.get(0).getClass_name());
        }
        // Dropping the popup forces initPopuptWindow to rebuild it from the current class list the
        // next time it opens. That method only builds a popup while this field is null.
        if (popupWindow != null) {
            popupWindow = null;
        }
        // Starts again from page 1 and re-enables load-more, which a previous last page may have
        // disabled.
        miPagenum = 1;
        ((PullToRefreshView) findViewById(R.id.pull_refresh_view))
                .setEnablePullLoadMoreDataStatus(true);
        httpRequet(HEADREFRESH);
        TACKACTIVITY="";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_task, "作业", false, false);
        SetHeadLeftText("获取中");
        SetHeadRightText("作业箱");
        SetBackGroundColor(Color.parseColor("#f2f2f2"));
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // These screen sizes feed the popup's width and vertical offset in initPopuptWindow.
        widthReal = dm.widthPixels;
        heightReal = dm.heightPixels;
        UXueApplication.getInstance().getQuestionType();
        initView();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        findViewById(R.id.tv_right).setOnClickListener(clickListener);
        findViewById(R.id.ll_leftdown).setOnClickListener(clickListener);
        findViewById(R.id.iv_post).setOnClickListener(clickListener);
        rl_bujuhas = (RelativeLayout) findViewById(R.id.rl_bujuhas);
        mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        mRefreshView.setOnHeaderRefreshListener(this);
        mRefreshView.setOnFooterRefreshListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new TaskAdapter(this);
        // Sets the header to the first class's name first. The loop below overrides it with the
        // user's own class when a match is found.
        AddClassData();
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
        if (userNode != null) {
            // The user's stored class id becomes the default filter, even when no class in the
            // list matches it.
            mstrClass_id = userNode.classId;
            for (ClassNode node : mclasses) {
                if (("" + node.getClass_id()).equals(mstrClass_id)) {
                    SetHeadLeftText(node.getClass_name());
                    break;
                }
            }
        }
        // No request is made without classes, so the list stays empty.
        if (mclasses.size() > 0) {
            httpRequet(HEADREFRESH);
        }
    }

    /**
     * 获取班级数据并设置标题
     */
    private void AddClassData() {
        mclasses = Constants.mclasses;
        if (mclasses.size() > 0) {
            SetHeadLeftText(mclasses.get(0).getClass_name());
        }
    }

    /**
     * 按列表类型请求数据数据
     */
    private void httpRequet(final int requetType) {
        LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
        // Without a logged-in user nothing is requested.
        if (userNode != null) {
            // Recorded before the request so that later footer callbacks can tell whether this
            // request is still the latest.
            httpType = requetType;
            HttpManager.getInstance().requestGet(
                    Constants.getTaskListTeacURL(mstrClass_id, userNode.userId, miPagenum, miPagesize),
                    "正在加载...", new HttpCallBack() {
                        @Override
                        public void onRequestFailed() {
                            // On a footer failure the page number is rolled back, but only if no
                            // header request has since replaced httpType. A header request already
                            // reset the page to 1.
                            ToastUtil.makeText(TaskActivity.this, "失败！");
                            if (requetType == FOOTREFRESH) {
                                if (httpType == FOOTREFRESH)
                                    miPagenum--;
                                mRefreshView.onFooterRefreshComplete();
                            } else {
                                mRefreshView.onHeaderRefreshComplete();
                            }
                        }

                        @Override
                        public void onRequestEnd(final String buf) {
                            // The branch follows requetType, so a reply is handled as the request
                            // type that issued it.
                            switch (requetType) {
                                // A header reply replaces all rows, shows the empty-state view
                                // when the page is empty, and may turn load-more off.
                                case HEADREFRESH:// 头部刷新
                                    mRefreshView.onHeaderRefreshComplete();
                                    if (buf != null) {
                                        mList = ParseJson.getTaskNodes(buf);
                                        if (mList != null) {
                                            miPagenum = 1;
                                            adapter.RemoveAll();
                                            adapter.AddListInfos(mList, mstrClass_id);
                                            adapter.notifyDataSetChanged();
                                            if (mList.size() == 0)
                                                findViewById(R.id.rl_moren).setVisibility(View.VISIBLE);
                                            else
                                                findViewById(R.id.rl_moren).setVisibility(View.GONE);
                                            // Load-more stops when the page is short or when pages
                                            // times page size equals ParseJson.totalcntstatic.
                                            // Example with page size 15 and a total of 30: page 1
                                            // returns 15 rows and 30 ≠ 15, so it stays on. Page 2
                                            // returns 15 rows and 30 == 30, so it turns off.
                                            if (IsEnd(mList) || ParseJson.totalcntstatic == miPagesize * miPagenum) {
                                                mRefreshView.setEnablePullLoadMoreDataStatus(false);
                                            }
                                        }
                                    }
                                    break;
                                case FOOTREFRESH:// 底部刷新
                                    mRefreshView.onFooterRefreshComplete();
                                    // The httpType check drops this footer reply if a header
                                    // request was issued after it, so stale rows are not appended
                                    // to a fresh list.
                                    if (buf != null && httpType == FOOTREFRESH) {
                                        mList = ParseJson.getTaskNodes(buf);
                                        if (mList != null) {
                                            // Appends rather than replaces, so the adapter grows
                                            // by one page per footer pull.
                                            adapter.AddListInfos(mList, mstrClass_id);
                                            adapter.notifyDataSetChanged();
                                            if (IsEnd(mList) || ParseJson.totalcntstatic == miPagesize * miPagenum) {
                                                mRefreshView.setEnablePullLoadMoreDataStatus(false);
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    , this);
        }
    }

    // 捕捉回退事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime holds the time of the previous back press. A second press within 2000 ms
            // closes every activity through RemoveAllActivity. A first press only shows the hint.
            // Either way the key is consumed.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.makeText(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                UXueApplication App = (UXueApplication) getApplicationContext();
                App.RemoveAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is advanced before the request. The failure branch of httpRequet undoes this.
        miPagenum++;
        httpRequet(FOOTREFRESH);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        miPagenum = 1;
        ((PullToRefreshView) findViewById(R.id.pull_refresh_view))
                .setEnablePullLoadMoreDataStatus(true);
        httpRequet(HEADREFRESH);
    }

    @SuppressLint("NewApi")
    private void initPopuptWindow() {
        // The popup is built only once and is reused while the field is non-null. Item clicks
        // dismiss it without clearing it, so the highlighted selection is kept until onResume or a
        // touch dismissal nulls it.
        if (popupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_chooseclass,
                    null, false);
            listview = (AutoHeightListView) view.findViewById(R.id.listview);
            adapterlist = new PPChooseClassAdapter();
            adapterlist.AddListInfos(mclasses);
            listview.setAdapter(adapterlist);
            adapterlist.notifyDataSetChanged();

            // More than 6 classes caps the height at 6 rows plus padding. Fewer classes let it
            // wrap its content. Width is 37% of the screen, for example 1080 * 37 / 100 = 399 px.
            if (mclasses.size() > 6) {
                popupWindow = new PopupWindow(view, widthReal * 37 / 100,
                        (int) getResources().getDimension(R.dimen.chooseclass_height) * 6
                                + (int) getResources().getDimension(R.dimen.chooseclass_heightpadding), true);
            } else {
                popupWindow = new PopupWindow(view, widthReal * 37 / 100, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            popupWindow.setAnimationStyle(R.style.AnimationPreviewuptodown);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch on the popup's own view closes it and nulls it, so the next open
                    // rebuilds it. Returning false lets the touch continue to other handlers.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    return false;
                }
            });
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapterlist.setSeclection(position);
                    adapterlist.notifyDataSetChanged();
                    SetHeadLeftText(adapterlist.getItem(position).getClass_name());
                    // Switching class resets paging and re-enables load-more before reloading the
                    // list for the new class id.
                    mstrClass_id = "" + adapterlist.getItem(position).getClass_id();
                    miPagenum = 1;
                    mRefreshView.setEnablePullLoadMoreDataStatus(true);
                    httpRequet(HEADREFRESH);//网络请求 选择班级刷新任务列表
                    popupWindow.dismiss();
                }
            });
        }

        // Whenever the popup closes, the arrow turns from 180 to 360 degrees, undoing the 0 to 180
        // turn made when it opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @SuppressLint("NewApi")
            @Override
            public void onDismiss() {
                ObjectAnimator.ofFloat(findViewById(R.id.iv_imagebase), "rotation",
                        180.0f, 360.0f).setDuration(durationRotate).start();
            }
        });

        // The popup is anchored 9 px from the left. Its top offset is half the header height plus
        // widthReal * 23 / 240, for example 1080 * 23 / 240 = 103 px after integer division.
        popupWindow.showAtLocation(
                (View) findViewById(R.id.ll_leftdown),
                Gravity.TOP | Gravity.LEFT,
                9,
                (int) getResources().getDimension(R.dimen.headviewdimen) / 2
                        + widthReal * 23 / 240);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while isClick is true. It is set here, and a message with what 1000
            // is queued to unlockHandler with a 1000 ms delay.
            if (!isClick) {
                isClick = true;
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                switch (v.getId()) {
                    case R.id.tv_right:
                    case R.id.iv_post:
                        Intent intent = new Intent(TaskActivity.this, OperationBoxActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.ll_leftdown:
                        // With fewer than two classes there is nothing to switch to, so the
                        // selector does nothing.
                        if (mclasses == null || mclasses.size() < 2) {
                            return;
                        }
                        //旋转朝上下的朝下箭头
                        ObjectAnimator.ofFloat(findViewById(R.id.iv_imagebase),
                                "rotation", 0.0f, 180.0f).setDuration(durationRotate)
                                .start();
                        // A second tap while the popup is open closes it (its dismiss listener
                        // turns the arrow back) and clears the field instead of showing it again.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                            return;
                        }
                        initPopuptWindow();//班级下拉筛选
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public void dialog(final TaskNode node) {
        // The dialog is stored in a field because CancelTask's callbacks dismiss it.
        mdialog = new CustomDialog(this, R.style.cDialog);
        mdialog.setContentView(R.layout.dialog_exit);
        Button bt_exit_determine = (Button) mdialog.findViewById(R.id.bt_exit_determine);
        Button bt_exit_cancel = (Button) mdialog.findViewById(R.id.bt_exit_cancel);
        TextView tv_dialog = (TextView) mdialog.findViewById(R.id.tv_exit_dialogcontent);
        tv_dialog.setText("是否撤销此次作业？");
        bt_exit_determine.setText("确认");
        bt_exit_cancel.setText("取消");

        bt_exit_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 撤销作业
                CancelTask(node);
            }
        });
        bt_exit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                mdialog.dismiss();
            }
        });
        mdialog.show();
    }

    /**
     * 撤销作业
     *
     * @param node 要撤销的作业
     */
    protected void CancelTask(final TaskNode node) {
        // Revokes the given task by its id. Failure shows a toast and closes the dialog. A success
        // reply reloads page 1 and closes the dialog. Any other reply leaves the dialog open.
        String strURL = Constants.getRevokeTaskURL(node.getTask_id());
        HttpManager.getInstance().requestGet(strURL, "正在撤销...", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(TaskActivity.this, "请求失败！");
                mdialog.dismiss();
            }

            @Override
            public void onRequestEnd(String buf) {
                if (buf != null) {
                    if (ParseJson.parseReqSuccess(buf)) {
                        // Reloads from page 1 so the revoked task is reflected in a fresh list.
                        miPagenum = 1;
                        mRefreshView.setEnablePullLoadMoreDataStatus(true);
                        httpRequet(HEADREFRESH);
                        mdialog.dismiss();
                    }
                }
            }
        }, this);
    }

    /**
     * Treats any page whose size differs from miPagesize as the last one. With page size 15, a
     * page of 15 returns false, while a page of 7 or 0 returns true.
     */
    private boolean IsEnd(List<TaskNode> mList) {
        if (mList.size() == miPagesize) {
            return false;
        } else {
            return true;
        }
    }
}
