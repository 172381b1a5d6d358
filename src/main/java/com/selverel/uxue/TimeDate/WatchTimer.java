/*
 * Counts elapsed seconds up from zero and shows them in a TextView each second. A daemon Timer
 * posts an empty message every 1000 ms to a Handler built on the constructing thread, which
 * increments the count and redraws. With the second constructor, once the count reaches endTime
 * the Handler sends mark to the caller's handler and stops the Timer. cancel stops it from
 * outside.
 */
package com.selverel.uxue.TimeDate;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 正向计时器，每秒刷新显示已经过的时间
 */
public class WatchTimer {
	private TextView textView;
	private long second = 0;

	DecimalFormat decimalFormat;

	/**
	 * 属性endTime 在执行一定时间后 发送标记到Handler中
	 */
	private long endTime = 0;
	private int mark;// 作倒计时时间到时,给定返回到Handler的标记,意在便于在Handler中识别是从哪个定时器返回的信息
	private Handler handler2;

	public WatchTimer(TextView textView) {
		this.textView = textView;
		init();
	}

	/**
	 * 在一定的时间 Handler会收到mark
	 * 
	 * @param textView
	 * @param addDay
	 * @param addHour
	 * @param addMinute
	 * @param addSecond
	 * @param handler
	 * @param mark
	 */
	public WatchTimer(TextView textView, int addDay, int addHour,
			int addMinute, int addSecond, Handler handler, int mark) {
		this.textView = textView;
		this.handler2 = handler;
		this.mark = mark;
		// Total duration in seconds: 1 hour and 30 minutes gives 5400.
		endTime = addDay * 3600 * 24 + addHour * 3600 + addMinute * 60
				+ addSecond;
		init();
	}

	private Timer timer;
	private TimerTask task;
	protected Handler handler;

	private void init() {
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat("00");
		}

		if (handler == null) {
			handler = GreateHandler();
		}
		if (task == null) {
			task = new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
		}
		if (timer == null) {
			timer = new Timer(true);
		}
		timer.schedule(task, 0, 1000);
	}

	/**
	 * 停止计时，页面关闭时调用
	 */
	public void cancel() {
		timer.cancel();
		// Drops ticks already queued so the view is not updated after the Timer stops.
		handler.removeMessages(0);
	}

	private Handler GreateHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// With endTime 3, the ticks show 1, 2 and 3 seconds and the fourth tick sends mark
				// instead of counting on.
				if (handler2 != null && second >= endTime) {
					handler2.sendEmptyMessage(mark);// 作倒计时时间到时,把mark作为标记传到Handler里
					timer.cancel();
				} else {
					second++;
					textView.setText(getTimeToString());
				}

			}
		};
		return handler;
	}

	/**
	 * 转换时间
	 * 
	 * @return
	 */
	protected String getTimeToString() {
		// 3725 seconds shows as 01时02分05秒; from one day on the days lead, so 90061 shows as
		// 1天01时01分01秒.
		if (second < 3600 * 24) {
			return decimalFormat.format(second / 3600) + "时"
					+ decimalFormat.format(second % 3600 / 60) + "分"
					+ decimalFormat.format(second % 60) + "秒";
		} else {
			return second / 3600 / 24 + "天"
					+ decimalFormat.format((second % (3600 * 24) / 3600)) + "时"
					+ decimalFormat.format((second % 3600 / 60)) + "分"
					+ decimalFormat.format((second % 60)) + "秒";
		}
	}

}
