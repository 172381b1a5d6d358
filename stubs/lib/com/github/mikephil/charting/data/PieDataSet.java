// Stand-in for the outside library MPAndroidChart (v2 API), which no registry here serves.
// Written from its only caller, DistributionActivity: only the members it uses.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

/** The entries of a pie, one slice each, with their colours. The label is not shown. */
public class PieDataSet {

	private List<Entry> mYVals;
	private float mSliceSpace = 0f;
	private float mValueTextSize = 13f;
	private List<Integer> mColors = new ArrayList<Integer>();

	public PieDataSet(List<Entry> yVals, String label) {
		mYVals = yVals == null ? new ArrayList<Entry>() : yVals;
		mColors.add(ColorTemplate.getHoloBlue());
	}

	public List<Entry> getYVals() {
		return mYVals;
	}

	/** Gap between two slices, in degrees. */
	public void setSliceSpace(float degrees) {
		mSliceSpace = Math.max(0f, Math.min(degrees, 45f));
	}

	public float getSliceSpace() {
		return mSliceSpace;
	}

	/** Size in dp of the value drawn on each slice; 0 draws no values. */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}

	/** Slice i takes colour i; when there are fewer colours than slices they repeat. */
	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	public float getYValueSum() {
		float sum = 0f;
		for (Entry e : mYVals) {
			sum += Math.abs(e.getVal());
		}
		return sum;
	}
}
