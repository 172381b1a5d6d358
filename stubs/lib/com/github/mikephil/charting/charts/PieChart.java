// Stand-in for the outside library MPAndroidChart (v2 API), which no registry here serves.
// Written from its only caller, DistributionActivity: only the members it uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * A pie (or ring) of the entries of one PieDataSet: each slice's angle is its share of the sum,
 * slice i has colour i. The legend on the right lists the x labels with their colours. A tap
 * selects a slice (drawn pushed out) and tells the listener; a drag turns the pie.
 */
public class PieChart extends View {

	private PieData mData;
	private Legend mLegend = new Legend();
	private OnChartValueSelectedListener mListener;
	private float mHoleRadius = 50f; // percent of the pie radius
	private String mDescription = "";
	private boolean mDrawCenterText = true;
	private boolean mDrawHole = true;
	private float mRotationAngle = 270f; // where the first slice starts, clockwise from 3 o'clock
	private boolean mRotationEnabled = true;
	private boolean mUsePercentValues = false;
	private String mCenterText = "";
	private float mCenterTextSize;
	private int mSelectedXIndex = -1;

	private final float mDensity;
	private final int mTouchSlop;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	// The pie as last drawn, to find the slice under a tap.
	private float mCenterX, mCenterY, mRadius;
	private float mDownX, mDownY, mLastAngle;
	private boolean mRotating;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mCenterTextSize = 12f * mDensity;
	}

	/** Radius of the hole in percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	/** Text drawn at the bottom right; "" draws none. */
	public void setDescription(String desc) {
		mDescription = desc;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	/** Angle in degrees where the first slice starts, clockwise from 3 o'clock. */
	public void setRotationAngle(float angle) {
		mRotationAngle = normalize(angle);
	}

	/** Whether dragging turns the pie. */
	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	/** Slice values are drawn as their percentage of the sum. */
	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		mListener = l;
	}

	public void setCenterText(String text) {
		mCenterText = text;
	}

	/** Size of the centre text in dp. */
	public void setCenterTextSize(float size) {
		mCenterTextSize = size * mDensity;
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setData(PieData data) {
		mData = data;
		invalidate();
	}

	/** Selects the slices of the given x indices (only one is kept); null or empty clears. */
	public void highlightValues(Highlight[] highs) {
		mSelectedXIndex = (highs == null || highs.length == 0) ? -1 : highs[0].getXIndex();
		invalidate();
	}

	private static float normalize(float angle) {
		angle %= 360f;
		return angle < 0f ? angle + 360f : angle;
	}

	private float angleOf(float x, float y) {
		return normalize((float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null || mData.getDataSet() == null) {
			return;
		}
		PieDataSet set = mData.getDataSet();
		List<Entry> entries = set.getYVals();
		List<String> labels = mData.getXVals();
		float space = mLegend.getXEntrySpace() * mDensity;
		float form = 8f * mDensity;

		// Legend on the right: a colour box and the x label per row, centred vertically.
		float legendWidth = 0f;
		if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART && labels != null && labels.size() > 0) {
			mPaint.setTextSize(11f * mDensity);
			float textWidth = 0f;
			for (String label : labels) {
				textWidth = Math.max(textWidth, mPaint.measureText(label == null ? "" : label));
			}
			legendWidth = space + form + space + textWidth + space;
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float rowHeight = Math.max(form, fm.descent - fm.ascent);
			float rowSpace = mLegend.getYEntrySpace() * mDensity;
			float y = (getHeight() - labels.size() * rowHeight - (labels.size() - 1) * rowSpace) / 2f;
			float x = getWidth() - getPaddingRight() - legendWidth + space;
			for (int i = 0; i < labels.size(); i++) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getColor(i));
				float top = y + (rowHeight - form) / 2f;
				canvas.drawRect(x, top, x + form, top + form, mPaint);
				mPaint.setColor(Color.DKGRAY);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(labels.get(i) == null ? "" : labels.get(i), x + form + space,
						y + (rowHeight - fm.descent - fm.ascent) / 2f, mPaint);
				y += rowHeight + rowSpace;
			}
		}

		float shift = 6f * mDensity; // how far the selected slice sticks out
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - legendWidth;
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		mCenterX = getPaddingLeft() + width / 2f;
		mCenterY = getPaddingTop() + height / 2f;
		mRadius = Math.max(0f, Math.min(width, height) / 2f - shift);
		float holeRadius = mDrawHole ? mRadius * mHoleRadius / 100f : 0f;
		float sum = set.getYValueSum();

		if (sum > 0f && mRadius > 0f) {
			float gap = entries.size() > 1 ? set.getSliceSpace() : 0f;
			float angle = mRotationAngle;
			RectF outer = new RectF();
			RectF inner = new RectF(mCenterX - holeRadius, mCenterY - holeRadius, mCenterX + holeRadius, mCenterY + holeRadius);
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				float sweep = Math.abs(e.getVal()) / sum * 360f;
				float start = angle + gap / 2f;
				float drawn = Math.min(sweep - gap, 359.99f);
				if (drawn > 0f) {
					float r = e.getXIndex() == mSelectedXIndex ? mRadius + shift : mRadius;
					outer.set(mCenterX - r, mCenterY - r, mCenterX + r, mCenterY + r);
					mPath.reset();
					mPath.arcTo(outer, start, drawn, true);
					if (holeRadius > 0f) {
						mPath.arcTo(inner, start + drawn, -drawn);
					} else {
						mPath.lineTo(mCenterX, mCenterY);
					}
					mPath.close();
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(set.getColor(i));
					canvas.drawPath(mPath, mPaint);
				}
				if (set.getValueTextSize() > 0f && sweep > 0f) {
					double mid = Math.toRadians(angle + sweep / 2f);
					float textRadius = holeRadius > 0f ? (mRadius + holeRadius) / 2f : mRadius * 0.6f;
					String text = mUsePercentValues
							? String.format("%.1f %%", Math.abs(e.getVal()) / sum * 100f)
							: String.format("%.1f", e.getVal());
					mPaint.setColor(Color.WHITE);
					mPaint.setTextSize(set.getValueTextSize() * mDensity);
					mPaint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(text, mCenterX + textRadius * (float) Math.cos(mid),
							mCenterY + textRadius * (float) Math.sin(mid) - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
				}
				angle += sweep;
			}
		}

		if (mDrawCenterText && mCenterText != null && mCenterText.length() > 0) {
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(mCenterTextSize);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mCenterText, mCenterX, mCenterY - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
		}
		if (mDescription != null && mDescription.length() > 0) {
			mPaint.setColor(Color.GRAY);
			mPaint.setTextSize(9f * mDensity);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, getWidth() - getPaddingRight() - 4f * mDensity,
					getHeight() - getPaddingBottom() - 4f * mDensity, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mData == null || mData.getDataSet() == null) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mLastAngle = angleOf(x, y);
			mRotating = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRotating && mRotationEnabled && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
				mRotating = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mRotating) {
				float a = angleOf(x, y);
				mRotationAngle = normalize(mRotationAngle + a - mLastAngle);
				mLastAngle = a;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mRotating && Math.hypot(x - mDownX, y - mDownY) <= mTouchSlop) {
				performClick();
				selectAt(x, y);
			}
			mRotating = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mRotating = false;
			break;
		}
		return true;
	}

	/** Selects the slice under (x, y) and tells the listener, or clears the selection. */
	private void selectAt(float x, float y) {
		PieDataSet set = mData.getDataSet();
		List<Entry> entries = set.getYVals();
		float sum = set.getYValueSum();
		double dist = Math.hypot(x - mCenterX, y - mCenterY);
		float holeRadius = mDrawHole ? mRadius * mHoleRadius / 100f : 0f;
		Entry hit = null;
		if (sum > 0f && dist <= mRadius && dist >= holeRadius) {
			float a = normalize(angleOf(x, y) - mRotationAngle);
			float start = 0f;
			for (Entry e : entries) {
				start += Math.abs(e.getVal()) / sum * 360f;
				if (a < start) {
					hit = e;
					break;
				}
			}
		}
		if (hit == null) {
			mSelectedXIndex = -1;
			invalidate();
			if (mListener != null) {
				mListener.onNothingSelected();
			}
			return;
		}
		mSelectedXIndex = hit.getXIndex();
		invalidate();
		if (mListener != null) {
			mListener.onValueSelected(hit, 0, new Highlight(hit.getXIndex(), 0));
		}
	}
}
