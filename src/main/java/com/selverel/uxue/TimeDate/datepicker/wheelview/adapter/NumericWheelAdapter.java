/*
 * Supplies a wheel with one TextView row per number: index i shows minValue + i, formatted and
 * labelled, while out-of-range and empty rows get blank text. A TextView handed back as cachedView
 * is reused; otherwise a new styled one is made. Observers are kept in a DataSetObservable.
 */
package com.selverel.uxue.TimeDate.datepicker.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字滚轮适配器: the numbers min..max, each formatted with format (plain number when null) and
 * followed by the label (年/月/日).
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private Context context;
	private int minValue;
	private int maxValue;
	private String format;
	private String label;
	/**
	 * Holds the observers registered by users of this adapter.
	 */
	private final DataSetObservable dataSetObservable = new DataSetObservable();

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range, so 2000..2030 gives 31 items.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = getTextView(cachedView);
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// String.format uses the default locale; a format such as %02d turns 5 into 05.
			String text = format != null ? String.format(format, value) : Integer.toString(value);
			// The label follows the number directly, with no space.
			view.setText(label != null ? text + label : text);
		} else {
			// A blank row for an index outside the range, the same as getEmptyItem.
			view.setText("");
		}
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = getTextView(cachedView);
		view.setText("");
		return view;
	}

	/** Reuses the cached TextView, or makes a centred one-line item. */
	private TextView getTextView(View cachedView) {
		// Only a TextView is reused; any other cached view is replaced.
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setTextColor(0xFF333333);
		// 10 dp converted to pixels; this padding adds to the height WheelView measures for an
		// item.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}
}
