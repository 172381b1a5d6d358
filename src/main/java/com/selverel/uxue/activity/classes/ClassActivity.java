/*
 * Shows the classes the logged-in user has joined as a paged list with pull-down refresh and
 * pull-up loading, plus a header button that opens the join-class screen. The first load and both
 * gestures go through GetJoinClassLists, which shares miPagenum with the listeners. Refresh resets
 * the page to 1 and replaces the rows, while load-more increments the page first and appends. The
 * static RushActivity flag lets other code ask for a reload on the next resume, and two back
 * presses within two seconds close all activities.
 */
package com.selverel.uxue.activity.classes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.adapter.ClassAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.PullToRefreshView;

/**
 * 班级
 */
public class ClassActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    /**
     * Any non-empty value makes the next onResume reload page 1 and then resets the flag to empty;
     * being static, it outlives this instance.
     */
    public static String RushActivity = "";
    private ClassAdapter adapter;
    private ListView mListView;
    /**
     * These are the refresh-type codes for GetJoinClassLists; onResume and initView pass the
     * literal 0, which matches HEADREFRESH.
     */
    final int HEADREFRESH = 0;
    final int FOOTREFRESH = 1;
    PullToRefreshView mRefreshView;//上拉加载更多
    int miPagenum = 1;//页码
    int miPagesize = 10;//数量
    LogionUserNode userNode;
    private RelativeLayout rl_moren;//默认页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_class, "班级", false,false);
        SetHeadRightText("加入班级");
        SetBackGroundColor(Color.parseColor("#f2f2f2"));
        // userNode is read before initView, because the first request built there uses
        // userNode.userId.
        userNode = UXueApplication.getInstance().getUserNode();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!"".equals(RushActivity)){
            miPagenum = 1;
            mRefreshView.setEnablePullLoadMoreDataStatus(true);
            GetJoinClassLists(0);
            RushActivity = "";
        }
    }
    private void initView() {
        rl_moren = (RelativeLayout) findViewById(R.id.rl_moren);
        findViewById(R.id.tv_right).setOnClickListener(clickListener);
        mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        mRefreshView.setOnHeaderRefreshListener(this);//下拉刷新
        mRefreshView.setOnFooterRefreshListener(this);//上拉加载
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new ClassAdapter();
        mListView.setAdapter(adapter);
        // The first load takes the refresh path, so page 1 replaces whatever the adapter holds.
        GetJoinClassLists(0);
    }

    /**
     * 获取加入该账号下的班级列表
     */
    public void GetJoinClassLists(final int iRefreshType) {
        // The page number is read when the URL is built, so callers must set miPagenum before
        // calling.
        String strURL = Constants.getjoinClassesListURL(userNode.userId,miPagenum, miPagesize);
        HttpManager.getInstance().requestGet(strURL, "正在加载...", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(ClassActivity.this,"请求失败");
                if (iRefreshType == FOOTREFRESH) {
                    // This undoes the increment made in onFooterRefresh, so the next pull-up asks
                    // for the same page again.
                    miPagenum--;
                    if (mRefreshView != null)
                        mRefreshView.onFooterRefreshComplete();
                } else if (mRefreshView != null)
                    mRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void onRequestEnd(String buf) {
                // The type captured at request time decides the handling: refresh replaces the
                // rows and load appends them, while a null body only stops the matching spinner.
                switch(iRefreshType){
                    case HEADREFRESH:
                        if (buf == null){
                            mRefreshView.onHeaderRefreshComplete();
                            return;
                        }
                        ParseJson node = new ParseJson();
                        if (node.ClassItemJson(buf)) {
                            // An empty first page clears the rows and shows the placeholder.
                            if (node.lists.size() == 0) {
                                adapter.RemoveAll();
                                adapter.notifyDataSetChanged();
                                rl_moren.setVisibility(View.VISIBLE);
                            }else{
                                rl_moren.setVisibility(View.GONE);
                                adapter.RemoveAll();
                                adapter.AddListInfos(node.lists);
                                adapter.notifyDataSetChanged();
                            }
                            // Pull-up is turned off when the parser reports the end or the total
                            // equals the rows requested so far; for example, a total of 10 on page
                            // 1 with size 10 gives 10 == 10, so no further page is asked for.
                            if(node.IsEnd() || node.totalcnt == miPagesize*miPagenum){
                                mRefreshView.setEnablePullLoadMoreDataStatus(false);
                            }
                        }
                        mRefreshView.onHeaderRefreshComplete();
                        break;
                    // On load, an empty page turns pull-up off without touching the rows already
                    // shown.
                    case FOOTREFRESH:
                        if (buf == null){
                            mRefreshView.onFooterRefreshComplete();
                            return;
                        }
                        ParseJson node2 = new ParseJson();
                        if (node2.ClassItemJson(buf)) {
                            if (node2.lists.size() == 0) {
                                mRefreshView.setEnablePullLoadMoreDataStatus(false);
                            }else{
                                adapter.AddListInfos(node2.lists);
                                adapter.notifyDataSetChanged();
                                if(node2.IsEnd() || node2.totalcnt == miPagesize*miPagenum){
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

    /*** 加入班级*/
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right://加入班级
                    Intent intent = new Intent(ClassActivity.this, JoinClasssActivity.class);
                    intent.putExtra("flag", "");
                    startActivity(intent);
                    break;
            }
        }
    };
    /*** 上拉加载 */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is incremented before the request; GetJoinClassLists steps it back if the
        // request fails.
        miPagenum++;
        GetJoinClassLists(FOOTREFRESH);
    }
    /*** 下拉刷新*/
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to page 1 and re-enabling pull-up lets loading resume after an earlier end of
        // list.
        miPagenum = 1;
        mRefreshView.setEnablePullLoadMoreDataStatus(true);
        GetJoinClassLists(HEADREFRESH);
    }
    /**
     * 点击两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime holds the time of the previous hinted press; a second press 1500 ms later
            // falls inside the 2000 ms window and exits, while one 2500 ms later only shows the
            // hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.makeText(ClassActivity.this,"再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                UXueApplication App = (UXueApplication) getApplicationContext();
                App.RemoveAllActivity();
            }
            // Returning true consumes the back press, so the default back handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
