/*
 * Holds one named entry with a float rate and an ARGB colour used to draw it.
 */
package com.selverel.uxue.node;

import android.graphics.Color;

public class DistributionNode {
	public String km_name = "";
	public float spread_rate = 0.0f;
	/**
	 * Default colour built by Color.rgb, which makes it fully opaque; setColorrgb replaces it for
	 * each entry.
	 */
	public int colorrgb = Color.rgb(100, 170, 225);
	
	public int getColorrgb() {
		return colorrgb;
	}
	public void setColorrgb(int colorrgb) {
		this.colorrgb = colorrgb;
	}
	public String getKm_name() {
		return km_name;
	}
	public void setKm_name(String km_name) {
		this.km_name = km_name;
	}
	public float getSpread_rate() {
		return spread_rate;
	}
	public void setSpread_rate(float spread_rate) {
		this.spread_rate = spread_rate;
	}
	
}
