/*
 * Shows the study-status screen: a two-page pager of task and practice fragments with tab
 * highlighting, plus a subject picker behind the left header button. Tapping that button either
 * opens the filter screen (user type 3), fetches the subject list, or toggles a popup list of
 * subjects. Picking a subject, or returning from the filter screen, pushes the chosen codes into
 * the fragments through their static getInstance() accessors. The popup, the subject list and the
 * screen width are fields shared between the click handler, the popup builder and the HTTP
 * callback.
 */
package com.selverel.uxue.activity.study;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.activity.practice.PracticeFilterActivity;
import com.selverel.uxue.activity.study.frament.StudyKnowledgeFragment;
import com.selverel.uxue.activity.study.frament.StudyPracticeFragment;
import com.selverel.uxue.activity.study.frament.StudyTaskFragment;
import com.selverel.uxue.adapter.PPSubjectAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.SubjecttNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.AutoHeightListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*
* 学情页面：任务与练习两个页签
* */
public class StudyStuParActivity extends BaseActivity {
    private ViewPager tab_pager;
    private MyPagerAdapter mAdapter;
    private PPSubjectAdapter adapterlist;
    private AutoHeightListView msubjectlistview;
    /**
     * Screen size in pixels, filled in onCreate from the default display; static, so every
     * instance of this class shares the values last written.
     */
    public static int widthReal = 0;
    public static int heightReal = 0;
    private PopupWindow popupWindow;
    /**
     * Starts empty, so the first tap on the subject button fetches subjects instead of showing the
     * popup.
     */
    private List<SubjecttNode> mSubjectList = new LinkedList<SubjecttNode>();
    /**
     * Duration in milliseconds of the arrow rotation played when the popup opens and closes.
     */
    private int durationRotate = 200;
    String mstrSubject_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_studystupar, "学情", false, false);
        SetBackGroundColor(Color.parseColor("#f2f2f2"));
        // The width is read here so that initPopuptWindow can size and place the popup relative to
        // the real screen width.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthReal = dm.widthPixels;
        heightReal = dm.heightPixels ;
        SetHeadLeftText("学科");
        initView();
    }

    /*请求学科筛选的科目*/
    private void httpRuquetSubjects(LogionUserNode userNode) {
        // The subject list depends on the logged-in user's section_code.
        String strURL = Constants.getSubjectsInfoURL(userNode.section_code);
        HttpManager.getInstance().requestGet(strURL, "获取中...", new HttpCallBack() {

            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(StudyStuParActivity.this, "请求失败！");
            }

            @Override
            public void onRequestEnd(String buf) {
                // A non-null reply replaces the list with a fresh ArrayList whose first entry is
                // the "全部" item with code 0, followed by the parsed subjects.
                if (buf != null) {
                    SubjecttNode node = new SubjecttNode();
                    node.setCode(0);
                    node.setName("全部");
                    mSubjectList = new ArrayList<SubjecttNode>();
                    mSubjectList.add(node);
                    mSubjectList.addAll(ParseJson.getSubjecttNodes(buf));
                    // More than one entry means at least one real subject came back; the list is
                    // then published to Constants.mSubjects and the user's current subject becomes
                    // index 1, the first real subject, skipping "全部".
                    if (mSubjectList.size() > 1) {
                        Constants.mSubjects = mSubjectList;
                        LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
                        if (userNode != null && mSubjectList != null) {
                            userNode.subject_code = "" + mSubjectList.get(1).getCode();
                            userNode.subject = mSubjectList.get(1).getName();
                            UserAction.getInstance().updateUserNode(userNode);
                        }
                    }
                }
            }
        }, this);
    }


    /**
     * Registers the tab and header clicks, attaches the two-page adapter and paints the task tab
     * as selected, because the pager starts on page 0 and no page-change event fires for it.
     */
    private void initView() {
        findViewById(R.id.ll_leftdown).setOnClickListener(clickListener);
        findViewById(R.id.tv_task).setOnClickListener(clickListener);
        findViewById(R.id.tv_Knowledge).setOnClickListener(clickListener);
        findViewById(R.id.tv_practice).setOnClickListener(clickListener);
        tab_pager = (ViewPager) findViewById(R.id.mviewpager);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        tab_pager.setAdapter(mAdapter);
        //默认选中第一个页签
        ((TextView) findViewById(R.id.tv_task)).setTextColor(Color.parseColor("#06c297"));
        findViewById(R.id.linetask).setBackgroundColor(Color.parseColor("#06c297"));
        ((TextView) findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#969696"));
        findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#ffffff"));
        ((TextView) findViewById(R.id.tv_practice)).setTextColor(Color.parseColor("#969696"));
        findViewById(R.id.linepractice).setBackgroundColor(Color.parseColor("#ffffff"));
        // Only onPageSelected does work: page 0 colours the task label and underline green, page 1
        // the practice one, and the other tabs get grey text with a white underline.
        tab_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        ((TextView) findViewById(R.id.tv_task)).setTextColor(Color.parseColor("#06c297"));
                        findViewById(R.id.linetask).setBackgroundColor(Color.parseColor("#06c297"));
                        ((TextView) findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#969696"));
                        findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#ffffff"));
                        ((TextView) findViewById(R.id.tv_practice)).setTextColor(Color.parseColor("#969696"));
                        findViewById(R.id.linepractice).setBackgroundColor(Color.parseColor("#ffffff"));
                        break;
                    case 1:
                        ((TextView) findViewById(R.id.tv_task)).setTextColor(Color.parseColor("#969696"));
                        findViewById(R.id.linetask).setBackgroundColor(Color.parseColor("#ffffff"));
                        ((TextView) findViewById(R.id.tv_Knowledge)).setTextColor(Color.parseColor("#969696"));
                        findViewById(R.id.lineKnowledge).setBackgroundColor(Color.parseColor("#ffffff"));
                        ((TextView) findViewById(R.id.tv_practice)).setTextColor(Color.parseColor("#06c297"));
                        findViewById(R.id.linepractice).setBackgroundColor(Color.parseColor("#06c297"));
                        break;
                }
            }
        });
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // isClick blocks repeated taps: the first tap sets it and posts a delayed message to
            // unlockHandler after 1000 ms, and any tap while it is set returns at once.
            if (isClick) {
                return;
            }
            isClick = true;
            unlockHandler.sendEmptyMessageDelayed(1000, 1000);
            switch (v.getId()) {
                case R.id.tv_task:
                    tab_pager.setCurrentItem(0);
                    break;
                case R.id.tv_practice:
                    tab_pager.setCurrentItem(1);
                    break;
                case R.id.ll_leftdown:
                    LogionUserNode userNode = UXueApplication.getInstance().getUserNode();
                    if (userNode != null) {
                        // User type 3 skips the subject popup and opens the filter screen; its
                        // answer comes back through onActivityResult with request code 2184.
                        if (userNode.userType == 3) {
                            Intent intent = new Intent(StudyStuParActivity.this,
                                    PracticeFilterActivity.class);
                            intent.putExtra("mitype", 2);
                            startActivityForResult(intent, 2184);
                            return;
                        }
                        //科目选择
                        if (mSubjectList != null) {
                            // Size 0 triggers a fetch with no popup; size 1 (only "全部") does
                            // nothing; size 2 or more toggles the popup.
                            if (mSubjectList.size() <= 0) {
                                //请求科目信息
                                httpRuquetSubjects(userNode);
                            } else {
                                //弹出popwindow选择科目
                                if (mSubjectList.size() >= 2) {
                                    // The arrow turns from 0 to 180 degrees on each toggle; the
                                    // dismiss listener turns it on from 180 to 360.
                                    ObjectAnimator.ofFloat(findViewById(R.id.iv_imagebase), "rotation", 0, 180).setDuration(durationRotate).start();
                                    //已弹出则关闭
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                        popupWindow = null;
                                        return;
                                    }
                                    initPopuptWindow();
                                }
                            }
                        }
                    }
                    break;
            }

        }
    };
    /*科目选择组件*/

    /**
     * 初始化popuptwindow
     */
    @SuppressLint("NewApi")
    private void initPopuptWindow() {
        // The window and its adapter are built only when the field is null; an item click
        // dismisses without clearing the field, so the next open reuses the same window and its
        // selection.
        if (popupWindow == null) {
            View view = getLayoutInflater().inflate(
                    R.layout.pop_chooseclass, null, false);
            msubjectlistview = (AutoHeightListView) view.findViewById(R.id.listview);
            adapterlist = new PPSubjectAdapter();
            adapterlist.AddListInfos(mSubjectList);
            msubjectlistview.setAdapter(adapterlist);
            adapterlist.notifyDataSetChanged();
            // Above six subjects the height is capped at six row heights plus padding and the list
            // scrolls; otherwise the window wraps its content. The width is 37% of the screen,
            // e.g. 1080 px gives 1080*37/100 = 399 px.
            if (mSubjectList.size() > 6) {
                popupWindow = new PopupWindow(view, widthReal * 37 / 100, ((int)getResources().getDimension(R.dimen.chooseclass_height))*6+((int)getResources().getDimension(R.dimen.chooseclass_heightpadding)), true);
            } else {
                popupWindow = new PopupWindow(view, widthReal * 37 / 100,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            popupWindow.setAnimationStyle(R.style.AnimationPreviewuptodown);
            // A touch on the popup's root view closes it and clears the field; returning false
            // lets the touch go on to other handlers.
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    return false;
                }
            });

            // Marks the tapped row as selected, closes the popup and reloads the fragments with an
            // empty child id and the chosen subject code, which is "0" for "全部".
            msubjectlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapterlist.setSeclection(position);
                    adapterlist.notifyDataSetChanged();
                    popupWindow.dismiss();
                    // The reloads are nested: practice reloads only if a task instance exists, and
                    // knowledge only if both of those exist.
                    if (StudyTaskFragment.getInstance() != null) {
                        StudyTaskFragment.getInstance().HttpGetData("", "" + adapterlist.getItem(position).getCode());
                        if (StudyPracticeFragment.getInstance() != null) {
                            StudyPracticeFragment.getInstance().HttpGetData("", "" + adapterlist.getItem(position).getCode());
                            if (StudyKnowledgeFragment.getInstance() != null) {
                                StudyKnowledgeFragment.getInstance().HttpGetData("", "" + adapterlist.getItem(position).getCode());
                            }
                        }
                    }
                }
            });
        }

        // Set on every show, so the reverse rotation runs whenever the popup closes, by button,
        // touch or item choice.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            @SuppressLint("NewApi")
            public void onDismiss() {
                ObjectAnimator.ofFloat(findViewById(R.id.iv_imagebase), "rotation", 180, 360).setDuration(durationRotate).start();

            }
        });

        // Placed at the top-left with x = 9 and y = half the header height plus 23/240 of the
        // screen width, e.g. 1080 px gives 1080*23/240 = 103 px added.
        popupWindow.showAtLocation((View) findViewById(R.id.ll_leftdown), Gravity.LEFT | Gravity.TOP, 9,
                (int)getResources().getDimension(R.dimen.headviewdimen)/2 + widthReal * 23 / 240);
    }

    /**
     * Handles only the filter screen's result (request 2184, RESULT_OK); other results and a null
     * Intent are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 筛选页返回的孩子与科目
        if (requestCode == 2184 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            String childid = "";
            String subject_code = "";
            Bundle bundel = data.getExtras();
            // Missing or empty extras stay "" so the fragments always receive non-null strings.
            if (bundel.getString("child_code") != null && !"".equals(bundel.getString("child_code"))) {
                childid = bundel.getString("child_code");
            }
            if (bundel.getString("subject_code") != null && !"".equals(bundel.getString("subject_code"))) {
                subject_code = bundel.getString("subject_code");
            }
            // Same nested reload order as the popup: each later fragment reloads only when all
            // earlier ones have an instance.
            if (StudyTaskFragment.getInstance() != null) {
                StudyTaskFragment.getInstance().HttpGetData(childid, subject_code);
                if (StudyPracticeFragment.getInstance() != null) {
                    StudyPracticeFragment.getInstance().HttpGetData(childid, subject_code);
                    if (StudyKnowledgeFragment.getInstance() != null) {
                        StudyKnowledgeFragment.getInstance().HttpGetData(childid, subject_code);
                    }
                }
            }
        }
    }

    /**
     * getCount is 2, so getItem is only asked for position 0 (task) and 1 (practice), and each
     * call creates a new fragment.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new StudyTaskFragment();
                    break;
                case 1:
                    fragment = new StudyPracticeFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
