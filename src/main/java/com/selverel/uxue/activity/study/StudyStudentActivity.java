/*
 * Lists the students of one class in pages of 15, with pull-down to reload from page 1 and pull-up
 * to append the next page. The class comes from the "classid" Intent extra, falling back to the
 * logged-in user's classId. Both pull directions go through one request method, which records the
 * direction in a field that the shared HTTP callback reads to decide whether to replace or append
 * rows and which refresh indicator to stop. The page counter is moved forward before a load-more
 * and moved back when that request cannot complete.
 */
package com.selverel.uxue.activity.study;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.adapter.StudyStudentAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.StudentNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;

public class StudyStudentActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Holds only the most recently parsed page; the full list lives in the adapter.
     */
    private List<StudentNode> mList = new LinkedList<StudentNode>();
    PullToRefreshView mRefreshView;
    private ListView mListView;
    private StudyStudentAdapter adapterlist;
    //上拉下拉进行网络请求
    final int HEADREFRESH = 0;
    final int FOOTREFRESH = 1;
    /**
     * Page number is 1-based; a load-more advances it before requesting and the failure paths move
     * it back.
     */
    int miPagenum = 1;
    int miPagesize = 15;
    /**
     * Read in the callback, so it reflects the type of the most recent request.
     */
    private int httpType = 0;//（1.表示上拉 0.表示下拉）
    private String class_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty "classid" extra leaves class_id as "" so initView can fall back to the
        // user's class.
        if (getIntent().getStringExtra("classid") != null && !"".equals(getIntent().getStringExtra("classid"))) {
            class_id = getIntent().getStringExtra("classid");
        }
        SetBodyView(R.layout.activity_studystudent, "学生", false, true);
        SetHeadLeft(R.drawable.jiantou_left0);
        SetBackGroundColor(Color.parseColor("#f2f2f2"));
        initView();
    }

    private void initView() {
        mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        mRefreshView.setOnHeaderRefreshListener(this);
        mRefreshView.setOnFooterRefreshListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.ll_left).setOnClickListener(clickListener);

        adapterlist = new StudyStudentAdapter();
        mListView.setAdapter(adapterlist);
        adapterlist.notifyDataSetChanged();

        LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
        // The fallback applies only when no class id came with the Intent.
        if (userNode != null && "".equals(class_id)) {
            class_id = userNode.classId;
        }
        httpRequet(HEADREFRESH);
    }


    /**
     * Without a logged-in user no request is sent; the matching refresh indicator is stopped, and
     * a load-more gives back its page number.
     */
    private void httpRequet(final int requetType) {
        LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
        //班级中的学生
        if (userNode != null) {
            httpType = requetType;
            HttpManager.getInstance().requestGet(
                    Constants.getStudentsURL(class_id, 1, miPagenum, miPagesize), "正在加载...", new HttpCallBack() {

                        @Override
                        public void onRequestFailed() {
                            ToastUtil.makeText(StudyStudentActivity.this, "失败！");
                            // A failed load-more moves the page back, so the next pull asks for
                            // the same page again.
                            if (httpType == FOOTREFRESH) {
                                miPagenum--;
                                mRefreshView.onFooterRefreshComplete();
                            } else {
                                mRefreshView.onHeaderRefreshComplete();
                            }
                        }

                        @Override
                        public void onRequestEnd(String buf) {
                            {
                                switch (httpType) {
                                    // Pull-down replaces all rows with the parsed page, resets the
                                    // page to 1 and shows the empty-state view when nothing came
                                    // back.
                                    case HEADREFRESH:
                                        mRefreshView.onHeaderRefreshComplete();
                                        if (buf != null) {
                                            mList = ParseJson.getStudentNodes(buf);
                                            if (mList != null) {
                                                miPagenum = 1;
                                                adapterlist.RemoveAll();
                                                adapterlist.AddListInfos(mList);
                                                adapterlist.notifyDataSetChanged();
                                                if (mList.size() == 0) {
                                                    findViewById(R.id.rl_moren).setVisibility(View.VISIBLE);
                                                } else {
                                                    findViewById(R.id.rl_moren).setVisibility(View.GONE);
                                                }
                                                // Loading more stops when a page is not exactly 15
                                                // rows, or when the reported total equals pages
                                                // times size, e.g. a total of 30 after page 2 gives
                                                // 15*2 = 30.
                                                if (IsEnd(mList)) {
                                                    mRefreshView.setEnablePullLoadMoreDataStatus(false);
                                                } else {
                                                    if (ParseJson.totalcntstatic == (miPagesize * miPagenum)) {
                                                        mRefreshView.setEnablePullLoadMoreDataStatus(false);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    // Pull-up appends the parsed page to the existing rows and
                                    // applies the same end checks.
                                    case FOOTREFRESH:
                                        mRefreshView.onFooterRefreshComplete();
                                        if (buf != null) {
                                            mList = ParseJson.getStudentNodes(buf);
                                            if (mList != null) {
                                                adapterlist.AddListInfos(mList);
                                                adapterlist.notifyDataSetChanged();
                                                if (IsEnd(mList)) {
                                                    mRefreshView.setEnablePullLoadMoreDataStatus(false);
                                                } else {
                                                    if (ParseJson.totalcntstatic == (miPagesize * miPagenum)) {
                                                        mRefreshView.setEnablePullLoadMoreDataStatus(false);
                                                    }
                                                }
                                            } else {
                                                // An unparsable page moves the counter back, so that
                                                // page is requested again.
                                                miPagenum--;
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                    }, this);
        } else if (requetType == FOOTREFRESH) {
            miPagenum--;
            mRefreshView.onFooterRefreshComplete();
        } else {
            mRefreshView.onHeaderRefreshComplete();
        }
    }

    /**
     * A full page (15 rows) means more may follow; any other count, including 0, counts as the
     * end.
     */
    private boolean IsEnd(List<StudentNode> mList) {
        return mList.size() != miPagesize;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances the page before the request; the failure paths undo this.
        miPagenum++;
        httpRequet(FOOTREFRESH);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Re-enables load-more, since an earlier end check may have turned it off.
        miPagenum = 1;
        ((PullToRefreshView) findViewById(R.id.pull_refresh_view)).setEnablePullLoadMoreDataStatus(true);
        httpRequet(HEADREFRESH);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same tap guard as elsewhere: isClick is set and a message is posted to
            // unlockHandler after 1000 ms, and taps while it is set are ignored.
            if (isClick) {
                return;
            }
            isClick = true;
            unlockHandler.sendEmptyMessageDelayed(1000, 1000);
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
            }

        }
    };
}
