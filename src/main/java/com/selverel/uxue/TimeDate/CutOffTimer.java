/*
 * Counts down to an end date in a TextView, refreshed once a second. Construction or upEndDate
 * works out the days, hours, minutes and seconds left from the clock through
 * DateUtil.timeDifference. A daemon Timer then posts an empty message every 1000 ms to a Handler
 * built on the constructing thread, which decrements the counters and redraws the text on that
 * thread. When everything reaches zero the timer is cancelled, flag turns false and the optional
 * handler2 receives mark.
 */
package com.selverel.uxue.TimeDate;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.selverel.uxue.util.DateUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CutOffTimer {

	private final TextView textView;
	/**
	 * True while a non-negative remaining time is shown; false makes both text methods show the
	 * expired message.
	 */
	private boolean flag;
	private long cutDay = 0, cutHour = 0, cutMinute = 0, cutSecond = 0;
	private Date endDate;
	DecimalFormat decimalFormat;

	private int mark;// 作倒计时时间到时,给定返回到Handler的标记,意在便于在Handler中识别是从哪个定时器返回的信息
	private Handler handler2;

	/**
	 * 在完成倒数计时后 会向Handler传入mark
	 * 
	 * @param textView
	 * @param addDay
	 * @param addHour
	 * @param addMinute
	 * @param addSecond
	 * @param handler
	 * @param mark
	 */
	public CutOffTimer(TextView textView, int addDay, int addHour,
			int addMinute, int addSecond, Handler handler, int mark) {
		Calendar calendar = Calendar.getInstance();

		// Date's deprecated constructor takes the year minus 1900 and normalizes out-of-range
		// fields, so at 10:50 an addMinute of 15 gives minute 65, read as 11:05.
		endDate = new Date(calendar.get(Calendar.YEAR) - 1900,
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH) + addDay,
				calendar.get(Calendar.HOUR_OF_DAY) + addHour,
				calendar.get(Calendar.MINUTE) + addMinute,
				calendar.get(Calendar.SECOND) + addSecond);

		this.textView = textView;
		this.handler2 = handler;
		this.mark = mark;
		init();
	}

	public CutOffTimer(TextView textView, Date endDate) {
		super();
		this.textView = textView;
		this.endDate = endDate;

		init();

	}

	public CutOffTimer(TextView textView, Date endDate, Handler handler,
			int mark) {
		super();
		this.textView = textView;
		this.endDate = endDate;
		this.handler2 = handler;
		this.mark = mark;

		init();
	}

	/**
	 * Returns false and leaves the counters untouched when the start is after the end; otherwise
	 * loads the four counters from the map by the keys day, hour, minute and second.
	 */
	private boolean setCutOff(Date beginDate, Date endDate) {
		if (beginDate.getTime() > endDate.getTime()) {
			return false;
		} else {
			Map<String, Long> map = DateUtil.timeDifference(endDate, beginDate);

			cutDay = map.get("day");
			cutHour = map.get("hour");
			cutMinute = map.get("minute");
			cutSecond = map.get("second");
			return true;
		}
	}

	/**
	 * 更新倒计时时间
	 * 
	 * @param endDate
	 */
	public void upEndDate(Date endDate) {
		this.endDate = endDate;
		/* 当更新时间后 要把之前运行的定时器暂停 并释放  再重新创建定时器*/
		if (timer != null) {
			timer.cancel(); 
			timer = null;
		}
		if (task != null) {
			task = null;
		}
		init();
	}

	private Timer timer;
	private TimerTask task;

	protected Handler handler;

	private void init() {
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat("00");
		}
		setCutTime();
		if (handler == null) {
			handler = GreateHandler();
		}
		if (task == null) {
			task = new TimerTask() {
				public void run() {
					/* 每隔一段时间 发送一个空的消息到Handler消息队列中*/
					handler.sendEmptyMessage(0);
				}
			};
		}
		if (timer == null) {
			timer = new Timer(true);
		}
		/* 启动定时器任务   每段一般时间就来启动这个任务*/
		timer.schedule(task, 0, 1000);
	}

	/**
	 * 获取截止时间与当前时间的时间差
	 */
	private void setCutTime() {
		if (endDate != null) {
			flag = setCutOff(new Date(), endDate);
		}
	}

	/**
	 * 计算秒
	 */
	private void cutSecond() {
		// Seconds borrow from minutes only; hours and days are never decremented here but
		// recomputed from the clock once minutes are also used up.
		if (cutSecond > 0) {
			cutSecond--;
		} else {
			cutMinute();
			if (flag) {
				// Seconds restart at 59 only while still running, so after expiry they stay at
				// zero.
				cutSecond = 59;
			}
		}
	}

	/**
	 * 计算分
	 */
	private void cutMinute() {
		if (cutMinute > 0) {
			cutMinute--;
		} else {
			// Zero minutes with zero days and hours means time is up: ticks stop and the listener
			// gets mark once.
			if (cutDay == 0 && cutHour == 0) {
				timer.cancel();
				flag = false;
				if (handler2 != null) {
					handler2.sendEmptyMessage(mark);
				}
			} else {
				// Hours still remain, so the counters are rebuilt from the current time and
				// endDate instead of borrowing step by step.
				setCutTime();
			}
		}
	}

	private Handler GreateHandler() {
		// Handler() binds to the Looper of the thread running init, so the constructor must run on
		// a thread with a Looper for the ticks to be delivered there.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				cutSecond();
				textView.setText(getTimeToString2());
			}
		};
		return handler;
	}

	/**
	 * 转换时间
	 * 
	 * @return
	 */
	private String getTimeToString() {
		// Keeps days separate, for example 1天02时05分09秒.
		return flag ? (cutDay + "天" + decimalFormat.format(cutHour) + "时"
				+ decimalFormat.format(cutMinute) + "分"
				+ decimalFormat.format(cutSecond) + "秒") : "时间已截止";
	}

	private String getTimeToString2() {
		// Days are folded into hours: 1 day, 2 hours, 5 minutes and 9 seconds shows as 26时05分09秒.
		return flag ? ((cutDay * 24 + cutHour) + "时"
				+ decimalFormat.format(cutMinute) + "分"
				+ decimalFormat.format(cutSecond) + "秒") : "时间已截止";
	}

}
