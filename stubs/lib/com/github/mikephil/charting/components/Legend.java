// Stand-in for the outside library MPAndroidChart (v2 API), which no registry here serves.
// Written from its only caller, DistributionActivity: only the members it uses.
package com.github.mikephil.charting.components;

/** Where and how PieChart draws the list of x labels with their colours. */
public class Legend {

	public enum LegendPosition {
		RIGHT_OF_CHART
	}

	private LegendPosition mPosition = LegendPosition.RIGHT_OF_CHART;
	private float mXEntrySpace = 6f;
	private float mYEntrySpace = 0f;

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public LegendPosition getPosition() {
		return mPosition;
	}

	/** Horizontal space in dp, between the colour box and its label and around the legend. */
	public void setXEntrySpace(float space) {
		mXEntrySpace = space;
	}

	public float getXEntrySpace() {
		return mXEntrySpace;
	}

	/** Vertical space in dp between two legend rows. */
	public void setYEntrySpace(float space) {
		mYEntrySpace = space;
	}

	public float getYEntrySpace() {
		return mYEntrySpace;
	}
}
