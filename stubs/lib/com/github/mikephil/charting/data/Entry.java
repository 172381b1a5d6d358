// Stand-in for the outside library MPAndroidChart (v2 API), which no registry here serves.
// Written from its only caller, DistributionActivity: only the members it uses.
package com.github.mikephil.charting.data;

/** One value of a data set, at an x index, with an object the caller attaches. */
public class Entry {

	private float mVal;
	private int mXIndex;
	private Object mData;

	public Entry(float val, int xIndex, Object data) {
		mVal = val;
		mXIndex = xIndex;
		mData = data;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}

	public Object getData() {
		return mData;
	}
}
