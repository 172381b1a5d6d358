// Stand-in for the outside library MPAndroidChart (v2 API), which no registry here serves.
// Written from its only caller, DistributionActivity: only the members it uses.
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels (one per slice, shown in the legend) and the data set of a pie. */
public class PieData {

	private List<String> mXVals;
	private PieDataSet mDataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		mXVals = xVals;
		mDataSet = dataSet;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public PieDataSet getDataSet() {
		return mDataSet;
	}
}
