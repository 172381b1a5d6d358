/*
 * Writes info-level messages under the tag "uxue" only when the flag passed in is true, and drops
 * them otherwise.
 */
package com.selverel.uxue.util;

import android.util.Log;

/**
 * 日志开关：只有开启时才输出调试日志
 */
public class LogControl {
	private static final String TAG = "uxue";

	public static void setSystemControl(boolean isLog, String msg) {
		if (isLog) {
			Log.i(TAG, msg);
		}
	}
}
