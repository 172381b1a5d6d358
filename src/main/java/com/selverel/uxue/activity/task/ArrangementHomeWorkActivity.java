/*
 * Lets the user name a homework task, pick start and end dates on a year/month/day wheel picker
 * shown in a full-screen popup, and post the assignment to the server. onCreate takes an
 * OperationBoxNode or a work_id from the intent to prefill the name and target id. initView sends
 * every row and button click to one shared listener. The date rows open timePopuptWindow, whose
 * confirm button writes the chosen date back into the row text. The sure button reads those texts,
 * checks them against today and each other, converts them with DateUtil and calls CommitTaskHttp,
 * which on success opens TaskActivity and finishes. The year, month and day wheel fields are
 * reassigned each time a picker is built, so the scroll listener and initMon/initDay always act on
 * the latest picker.
 */
package com.selverel.uxue.activity.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.TimeDate.datepicker.wheelview.OnWheelScrollListener;
import com.selverel.uxue.TimeDate.datepicker.wheelview.WheelView;
import com.selverel.uxue.TimeDate.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.OperationBoxNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.DateUtil;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArrangementHomeWorkActivity extends Activity {
    TextView tv_endtimevalue;
    TextView tv_starttimevalue;
    View view = null;
    Button btn_sure, btn_cancel;
    RelativeLayout ll_endtime, ll_starttime;
    EditText et_psw;
    private TextView textView1, textView3;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private LayoutInflater inflater = null;
    PopupWindow popupWindow1;
    /**
     * Class ids sent as the classes list by CommitTaskHttp; being static, the list is shared by
     * every instance of this activity in the process.
     */
    public static List<String> classidlist = new ArrayList<String>();
    OperationBoxNode taskboxnode = null;
    /**
     * strstartime and strendtime hold the row text until the sure click replaces them with
     * DateUtil.dateTimeStampZhuanadd results.
     */
    String strtaskname = "", strstartime = "", strendtime = "";
    int work_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskboxnode = (OperationBoxNode) getIntent().getSerializableExtra(
                "OperationBoxNode");
        // A missing or non-positive extra leaves work_id at 0; when an OperationBoxNode is also
        // present, its id below overrides this one.
        if (getIntent().getIntExtra("work_id", 0) > 0) {
            work_id = getIntent().getIntExtra("work_id", 0);
        }

        if (taskboxnode != null) {
            work_id = taskboxnode.getWork_id();
            // Default task name: DateUtil.getDateXian() followed by the node's work name; initView
            // copies it into the name field.
            strtaskname = DateUtil.getDateXian() + "" + taskboxnode.getWork_name();
        }
        setContentView(R.layout.activity_ppcollectionview);
        // Kept for getDataPick, which inflates the wheel picker layout with it.
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    public long exitTime = 0;
    public final int UNLOCK_CLICK = 1000;
    public boolean isClick = false;

    /**
     * Clears isClick when the delayed UNLOCK_CLICK message arrives, which ends the one-second
     * click lock set in clickListener.
     */
    public Handler unlockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UNLOCK_CLICK) {
                isClick = false;
            }
        }
    };

    String starttime = "", endtime = "";

    private void initView() {
        et_psw = (EditText) findViewById(R.id.et_psw);
        et_psw.setText(strtaskname);
        ll_starttime = (RelativeLayout) findViewById(R.id.ll_starttime);
        ll_endtime = (RelativeLayout) findViewById(R.id.ll_endtime);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        tv_starttimevalue = (TextView) findViewById(R.id.tv_starttimevalue);
        tv_endtimevalue = (TextView) findViewById(R.id.tv_endtimevalue);
        ll_starttime.setOnClickListener(clickListener);
        ll_endtime.setOnClickListener(clickListener);
        btn_cancel.setOnClickListener(clickListener);
        btn_sure.setOnClickListener(clickListener);
        // Both date rows start on today, read from DateUtil.getDate() at fixed offsets (year 0-4,
        // month 5-7, day 8-10); parseInt drops leading zeros, so "03" becomes 3. An empty result
        // leaves the rows blank, and the sure click then rejects them.
        String nowDate = DateUtil.getDate();
        if (!"".equals(nowDate)) {
            int year = Integer.parseInt(nowDate.substring(0, 4));
            int month = Integer.parseInt(nowDate.substring(5, 7));
            int day = Integer.parseInt(nowDate.substring(8, 10));
            tv_starttimevalue.setText(year + "-" + month + "-" + day);
            tv_endtimevalue.setText(year + "-" + month + "-" + day);
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first click locks further clicks and schedules the unlock one second later; any
            // click inside that second, on any wired view, is dropped.
            if (!isClick) {
                isClick = true;
                unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
            } else {
                return;
            }
            switch (v.getId()) {
                case R.id.ll_starttime:
                    timePopuptWindow(true);
                    break;
                case R.id.ll_endtime:
                    timePopuptWindow(false);
                    break;
                case R.id.btn_cancel:
                    finish();
                    break;
                case R.id.btn_sure:
                    // Each check shows a toast and returns, so nothing is sent until name, start
                    // and end are all non-empty.
                    strtaskname = et_psw.getText().toString().trim();
                    strstartime = tv_starttimevalue.getText().toString().trim();
                    strendtime = tv_endtimevalue.getText().toString().trim();
                    if ("".equals(strtaskname)) {
                        ToastUtil.makeText(ArrangementHomeWorkActivity.this,
                                "还未填写作业名称!");
                        return;
                    }
                    if ("".equals(strstartime)) {
                        ToastUtil.makeText(ArrangementHomeWorkActivity.this,
                                "还未选择开始时间!");
                        return;
                    }
                    if ("".equals(strendtime)) {
                        ToastUtil.makeText(ArrangementHomeWorkActivity.this,
                                "还未选择结束时间!");
                        return;
                    }
                    int cyear, cmonth, cday;
                    // Today is rebuilt without leading zeros, in the same form the rows start
                    // with, and passed to DateUtil.DateCompare; a false result stops with a toast.
                    String nowDate = DateUtil.getDate();
                    cyear = Integer.parseInt(nowDate.substring(0, 4));
                    cmonth = Integer.parseInt(nowDate.substring(5, 7));
                    cday = Integer.parseInt(nowDate.substring(8, 10));
                    try {
                        boolean b = DateUtil.DateCompare(strstartime, cyear + "-" + cmonth + "-" + cday);
                        if (!b) {
                            ToastUtil.makeText(ArrangementHomeWorkActivity.this, "时间选择不得小于当前时间!");
                            return;
                        }
                    } catch (Exception e1) {
                        // If DateCompare throws, the exception is only printed and submission
                        // continues without this check; the end-versus-start check below behaves
                        // the same way.
                        e1.printStackTrace();
                    }

                    try {
                        boolean b = DateUtil.DateCompare(strendtime, strstartime);
                        if (!b) {
                            ToastUtil.makeText(ArrangementHomeWorkActivity.this, "结束时间时间不得小于开始时间!");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each date gets the DateUtil.getDateHour() text appended after a space before
                    // conversion, and the converted values are turned into strings for the
                    // request.
                    strstartime = DateUtil.dateTimeStampZhuanadd(strstartime + " " + DateUtil.getDateHour()) + "";
                    strendtime = DateUtil.dateTimeStampZhuanadd(strendtime + " " + DateUtil.getDateHour()) + "";
                    CommitTaskHttp();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 日期选择
     */
    protected void timePopuptWindow(final boolean isStarttime) {
        // Builds a new popup on every call and stores it in popupWindow1, the field that the
        // picker's cancel and confirm buttons dismiss.
        View view = getLayoutInflater().inflate(R.layout.dialog_time2, null,
                false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll);
        layout.addView(getDataPick("", isStarttime));
        popupWindow1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow1.setAnimationStyle(R.style.AnimationPreview);
        // A touch on the popup's root view dismisses it and clears popupWindow1; returning false
        // leaves the touch unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow1 != null && popupWindow1.isShowing()) {
                    popupWindow1.dismiss();
                    popupWindow1 = null;
                }

                return false;
            }
        });
        popupWindow1.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 时间选择控件设置
     */
    private View getDataPick(String birthDay, final boolean isStarttime) {
        int curYear = 0;
        int curMonth = 0;
        int curDate = 0;
        // An empty birthDay, or the literal 未填写, selects today; any other value is parsed as
        // yyyy-MM-dd, and a parse failure leaves all three values at 0. timePopuptWindow passes an
        // empty string, so the picker opens on today.
        if ("".equals(birthDay) || "未填写".equals(birthDay)) {
            Calendar c = Calendar.getInstance();
            curYear = c.get(Calendar.YEAR);
            curMonth = c.get(Calendar.MONTH) + 1;
            curDate = c.get(Calendar.DATE);
        } else {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date1 = sf.parse(birthDay);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);
                curYear = calendar.get(Calendar.YEAR);
                curMonth = calendar.get(Calendar.MONTH) + 1;
                curDate = calendar.get(Calendar.DATE);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // Inflating replaces view, textView1, textView3 and the wheel fields, so the shared scroll
        // listener works on this picker.
        view = inflater.inflate(R.layout.wheel_date_picker1, null);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView3 = (TextView) view.findViewById(R.id.textView3);
        year = (WheelView) view.findViewById(R.id.year);
        int cyear, cmonth;
        String nowDate = DateUtil.getDate();
        cyear = Integer.parseInt(nowDate.substring(0, 4));
        cmonth = Integer.parseInt(nowDate.substring(5, 7));
        Integer.parseInt(nowDate.substring(8, 10));
        // The year wheel covers 2005 to this year + 4, and item index = year - 2005 (2016 is index 11). The
        // +2005 in the confirm handler and the scroll listener depend on this base.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,
                2005, cyear + 4);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(false);
        year.addScrollingListener(scrollListener);
        month = (WheelView) view.findViewById(R.id.month);
        initMon(curMonth, cmonth);
        month.setCyclic(false);
        month.addScrollingListener(scrollListener);
        day = (WheelView) view.findViewById(R.id.day);
        // Every branch builds the day wheel from the current year and month.
        if (cyear == curYear) {
            if (cmonth == curMonth) {
                initDay(cyear, cmonth);
            } else {
                initDay(cyear, cmonth);
            }
        } else {
            initDay(cyear, cmonth);
        }

        day.setCyclic(false);

        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);

        // These positions override the defaults from initMon and initDay (initDay selects index
        // 14). For example, day 9 gives index 8 and March gives index 2.
        year.setCurrentItem(curYear - 2005);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        textView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();

            }
        });

        textView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
                // Confirm formats the wheels as year-MM-dd with zero padding: year index 11, month
                // index 2 and day index 4 give 2016-03-05. Unlike the initial row text, month and
                // day keep a leading zero here.
                String birthday = (year.getCurrentItem() + 2005) + "-"
                        + ((month.getCurrentItem() + 1) < 10 ? "0"
                        + (month.getCurrentItem() + 1) : (month
                        .getCurrentItem() + 1))
                        + "-"
                        + ((day.getCurrentItem() + 1) < 10 ? "0"
                        + (day.getCurrentItem() + 1) : (day
                        .getCurrentItem() + 1));
                // The sure click reads the row text, so setting the TextView is what carries the
                // choice forward.
                if (isStarttime) {
                    starttime = birthday;
                    tv_starttimevalue.setText(starttime);
                } else {
                    endtime = birthday;
                    tv_endtimevalue.setText(endtime);
                }

            }
        });
        return view;

    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // When any wheel stops, the day wheel is rebuilt for the chosen year and month, so
            // February 2016 has 29 items. initDay then moves the day back to index 14, dropping
            // the day just picked. An empty DateUtil.getDate() skips all rebuilding.
            int n_year = year.getCurrentItem() + 2005;// 年
            int n_month = month.getCurrentItem() + 1;//月
            int n_day = day.getCurrentItem() + 1;//日
            String nowDate = DateUtil.getDate();
            if (!"".equals(nowDate)) {
                int cyear = Integer.parseInt(nowDate.substring(0, 4));
                int cmonth = Integer.parseInt(nowDate.substring(5, 7));
                int cday = Integer.parseInt(nowDate.substring(8, 10));
                // In the current year, the month wheel keeps its selection. In other years, the
                // month adapter is replaced without setting a position.
                if (cyear == n_year) {
                    if (cmonth == n_month) {
                        initMon(cmonth, cmonth);
                        initDay(n_year, n_month);
                    } else if (n_month > cmonth) {
                        initMon(n_month, cmonth);
                        initDay(n_year, n_month);
                    } else {
                        initMon2(cmonth, n_month);
                        initDay(n_year, n_month);
                    }
                } else {
                    initMon();
                    initDay(n_year, n_month);
                }
            }
        }
    };

    /**
     * Installs a new 01-12 month adapter and selects month mon at index mon - 1.
     */
    private void initMon(int mon, int maxmMon) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
                1, 12, "%02d");
        numericWheelAdapter.setLabel("月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCurrentItem(mon - 1);
    }

    /**
     * Same adapter as initMon, but the selection comes from currmon.
     */
    private void initMon2(int mon, int currmon) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
                1, 12, "%02d");
        numericWheelAdapter.setLabel("月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCurrentItem(currmon - 1);
    }

    private void initMon() {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
                1, 12, "%02d");
        numericWheelAdapter.setLabel("月");
        month.setViewAdapter(numericWheelAdapter);
    }

    /**
     * 初始化日期
     */
    private void initDay(int yearValue, int monthValue) {
        // Day wheel runs from 1 to getDay(...) with zero padding. Index 14 (day 15) is selected,
        // which exists in every month because getDay never returns fewer than 28.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
                1, getDay(yearValue, monthValue), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCurrentItem(14);
    }

    /**
     * 计算日期
     */
    private int getDay(int yearValue, int monValue) {
        // Any year divisible by 4 counts as leap, so February 2016 gives 29 and February 2017
        // gives 28. A month outside 1-12 falls to the default of 30.
        int day = 30;
        boolean flag = false;
        switch (yearValue % 4) {

            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (monValue) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * Returns without sending anything when no user is logged in. Otherwise it posts classes,
     * task_name, start_time, end_time and the user's section and subject codes to the URL built
     * from userId and work_id.
     */
    private void CommitTaskHttp() {
        LogionUserNode muserNode = UXueApplication.getInstance().getUserNode();
        if (muserNode == null)
            return;
        Map<String, Object> params = new HashMap<String, Object>();
        List<HashMap<String, Object>> classid_list = new ArrayList<HashMap<String, Object>>();
        // Each class id becomes its own one-entry map under class_id; an empty classidlist sends
        // an empty classes list.
        for (int i = 0; i < classidlist.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("class_id", classidlist.get(i));
            classid_list.add(map);
        }
        params.put("classes", classid_list);
        params.put("task_name", strtaskname);
        params.put("start_time", strstartime);
        params.put("end_time", strendtime);
        params.put("section_code", muserNode.section_code);
        params.put("subject_code", muserNode.subject_code);
        String strUrl = Constants.getPostWorkTaskURL(muserNode.userId, work_id);
        HttpManager.getInstance().requestPost(strUrl, params, "布置中...",new HttpCallBack() {

            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(ArrangementHomeWorkActivity.this, "请求失败！");

            }

            @Override
            public void onRequestEnd(String buf) {
                // A null buffer is ignored without a toast. On success, TaskActivity.TACKACTIVITY
                // is set before TaskActivity opens and this activity finishes; otherwise
                // ParseJson.description is shown as the toast.
                if (buf != null) {
                    boolean isSucess = ParseJson.parseReqSuccess(buf);
                    if (isSucess) {

                        TaskActivity.TACKACTIVITY = "TACKACTIVITY";
                        Intent intent = new Intent(ArrangementHomeWorkActivity.this,
                                TaskActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        ToastUtil.makeText(ArrangementHomeWorkActivity.this,
                                ParseJson.description);
                    }

                }
            }
        }, this);
    }

}
