package com.selverel.uxue.util;

import android.app.Dialog;
import android.content.Context;

/**
 * Themed dialog for confirmations and choices. Callers set the layout with setContentView and wire
 * the buttons themselves.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
