/*
 * Shows short toasts, either as plain text or as a centred custom view that has a background, an
 * icon and a message.
 */
package com.selverel.uxue.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selverel.uxue.R;

/**
 * 提示框
 */
public class ToastUtil {

	public static void makeText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 带背景和图标的提示框
	 */
	public static void showBGToast(Context context, int bgResId, int iconResId, String text) {
		// Inflating with a null parent drops the root layout params, so the toast sizes itself to
		// its content.
		View view = LayoutInflater.from(context).inflate(R.layout.widget_customtoast, null);
		view.findViewById(R.id.rl_customtoast).setBackgroundResource(bgResId);
		ImageView img_customtoast = (ImageView) view.findViewById(R.id.img_customtoast);
		img_customtoast.setImageResource(iconResId);
		TextView tv_customtoast = (TextView) view.findViewById(R.id.tv_customtoast);
		tv_customtoast.setText(text);

		// A toast built this way takes its look from setView instead of the system style, and the
		// gravity places it in the middle of the screen.
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
