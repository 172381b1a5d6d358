// Stand-in for the outside library MPAndroidChart (v2 API), which no registry here serves.
// Written from its only caller, DistributionActivity: only the members it uses.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

	/** Android's holo blue, #33B5E5. */
	public static int getHoloBlue() {
		return Color.rgb(51, 181, 229);
	}
}
