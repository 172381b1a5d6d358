package com.selverel.uxue.util;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical text picker (男/女). The selected item sits in the middle, larger and darker; a vertical
 * drag scrolls the items, and on release the list snaps to the nearest item and reports its index.
 */
public class PickerViewGender extends View {
	/** Called with the index of the item the picker stopped on. */
	public interface onSelectListener {
		void onSelect(int position);
	}

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private onSelectListener mSelectListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mItemHeight;
	private final float mMaxTextSize;
	private final float mMinTextSize;
	/** Drag distance not yet turned into a change of item, within half an item. */
	private float mMoveLen;
	private float mLastDownY;
	private int mDownSelected;

	public PickerViewGender(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Shows the items and selects the middle one. */
	public void setData(List<String> datas) {
		mDataList = datas;
		mCurrentSelected = datas.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		mCurrentSelected = selected;
		mMoveLen = 0;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize((int) (mItemHeight * 3) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		for (int i = 0; i < mDataList.size(); i++) {
			float y = centerY + (i - mCurrentSelected) * mItemHeight + mMoveLen;
			if (y < -mItemHeight || y > getHeight() + mItemHeight) {
				continue;
			}
			// Size and colour fade from the middle towards the edges.
			float scale = Math.max(0, 1 - Math.abs(y - centerY) / (mItemHeight * 2));
			mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
			int grey = (int) (0x99 - (0x99 - 0x33) * scale);
			mPaint.setColor(0xFF000000 | (grey << 16) | (grey << 8) | grey);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mDataList.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
		// Lines above and below the middle item.
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
		canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			mDownSelected = mCurrentSelected;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mItemHeight;
			}
			while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mItemHeight;
			}
			// No scrolling past the first or last item.
			if ((mCurrentSelected == 0 && mMoveLen > 0)
					|| (mCurrentSelected == mDataList.size() - 1 && mMoveLen < 0)) {
				mMoveLen = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null && mCurrentSelected != mDownSelected) {
				mSelectListener.onSelect(mCurrentSelected);
			}
			break;
		}
		return true;
	}
}
