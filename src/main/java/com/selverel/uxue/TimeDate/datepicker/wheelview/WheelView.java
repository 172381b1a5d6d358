/*
 * Draws a vertical picker and turns drags into changes of the selected item. onDraw places
 * visibleItems/2+1 adapter rows above and below currentItem, shifts them by scrollingOffset, then
 * paints the fades and the two lines around the middle slot. onTouchEvent passes each drag past
 * the touch slop to doScroll, which builds up scrollingOffset and moves the selection through
 * setCurrentItem, the one place that tells change listeners. Scroll listeners hear when a drag
 * starts and finishes, and releasing clears the offset so the middle row snaps into place. A new
 * adapter clears the measured item height and the row cache.
 */
package com.selverel.uxue.TimeDate.datepicker.wheelview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selverel.uxue.TimeDate.datepicker.wheelview.adapter.WheelViewAdapter;

/**
 * 滚轮选择器: shows visibleItems items of its adapter with the current one in the middle. A
 * vertical drag scrolls the items; on release the wheel snaps to the item in the middle.
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	/**
	 * Index into the adapter's items of the row drawn in the middle slot.
	 */
	private int currentItem;
	/**
	 * Sets the wanted height: onMeasure asks for itemHeight times this, so 5 rows of 40 px ask for
	 * 200 px plus padding.
	 */
	private int visibleItems = 5;
	private boolean isCyclic;
	/** Drag distance not yet turned into a change of item, within half an item. */
	private float scrollingOffset;
	/**
	 * True from the move that crosses the touch slop until the finger is lifted or the gesture
	 * cancelled.
	 */
	private boolean isScrollingPerformed;
	/**
	 * lastTouchedY gives the per-event delta for doScroll, while downY is only used to test the
	 * slop.
	 */
	private float lastTouchedY;
	private float downY;
	/**
	 * 0 means not yet measured; getItemHeight fills it lazily.
	 */
	private int itemHeight;
	/**
	 * One recycled view per drawn row slot, handed back to the adapter as cachedView on the next
	 * draw.
	 */
	private View[] cachedItems = new View[0];
	private final int touchSlop;
	private final Paint paint = new Paint();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Cleared so getItemHeight measures the new adapter's first item instead of keeping the
		// old height.
		itemHeight = 0;
		// Drops views made by the old adapter so they are not passed to the new one as cachedView.
		cachedItems = new View[0];
		scrollingOffset = 0;
		// Keeps the current index inside a shorter item list.
		int count = getItemsCount();
		// For example, currentItem 40 with a new count of 31 becomes 30, and a count of 0 gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		// Size depends on the adapter's items, so layout must run again, not only a redraw.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects an item; a cyclic wheel wraps the index, any other keeps it within the items. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// Java's % keeps the sign, so the count is added back: with 12 items, -1 gives 11 and
			// 13 gives 1.
			index = (index % count + count) % count;
		} else {
			// With 12 items, 15 becomes 11 and -3 becomes 0.
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners get the old and new index only on a real change; an equal index neither
		// notifies nor redraws.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		// A missing adapter counts as an empty wheel, so callers never touch a null adapter.
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Height of one item, measured on the adapter's first item view. */
	private int getItemHeight() {
		// Measured once with an unspecified size and kept until setViewAdapter clears it.
		if (itemHeight == 0 && getItemsCount() > 0) {
			View view = viewAdapter.getItem(0, null, null);
			view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = view.getMeasuredHeight();
		}
		if (itemHeight == 0) {
			// A 40 dp fallback, not stored in itemHeight, so a later call with items can still
			// measure.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getSuggestedMinimumWidth();
		if (getItemsCount() > 0) {
			// Width comes from the adapter's last item only, widened to at least the suggested
			// minimum.
			View view = viewAdapter.getItem(getItemsCount() - 1, null, null);
			view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			width = Math.max(width, view.getMeasuredWidth());
		}
		// resolveSize fits the wanted size into the parent's limits, so the real height may differ
		// from itemHeight times visibleItems.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int height = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Top of the middle slot: a 200 px view with 40 px items gives 80.
		int centerTop = (getHeight() - height) / 2;
		// One more row each side than visible: 5 visible gives half 3 and 7 rows drawn, so a row
		// sliding in during a drag is already there.
		int half = visibleItems / 2 + 1;
		// Reallocated only when the row count changes, which discards the recycled views.
		if (cachedItems.length != half * 2 + 1) {
			cachedItems = new View[half * 2 + 1];
		}
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			}
			// Outside the items on a wheel that is not cyclic, a blank row keeps the spacing at
			// both ends.
			View view = index >= 0 && index < count ? viewAdapter.getItem(index, cachedItems[i + half], null)
					: viewAdapter.getEmptyItem(cachedItems[i + half], null);
			cachedItems[i + half] = view;
			// Exact specs give every row the same width and height, whatever its content.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, height);
			int save = canvas.save();
			// Row i sits i item heights from the middle slot; a positive offset moves all rows
			// down.
			canvas.translate(getPaddingLeft(), centerTop + i * height + scrollingOffset);
			view.draw(canvas);
			canvas.restoreToCount(save);
		}
		// Fade towards the top and bottom, and lines around the middle item.
		paint.setShader(new LinearGradient(0, 0, 0, centerTop, 0xEEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), centerTop, paint);
		paint.setShader(new LinearGradient(0, centerTop + height, 0, getHeight(), 0x00FFFFFF, 0xEEFFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, centerTop + height, getWidth(), getHeight(), paint);
		// The shader must be cleared, or the solid colour below would not apply to the lines.
		paint.setShader(null);
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(0, centerTop, getWidth(), centerTop, paint);
		canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to the parent when the wheel is disabled or empty.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastTouchedY = event.getY();
			if (getParent() != null) {
				// Keeps an enclosing scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A tap or small wobble within the slop never starts a scroll.
			if (!isScrollingPerformed && Math.abs(event.getY() - downY) > touchSlop) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (isScrollingPerformed) {
				// Distance since the last event; the first scrolled move counts only from the
				// previous event, so motion inside the slop is not applied.
				doScroll(event.getY() - lastTouchedY);
			}
			// Updated before the slop is crossed too, which is what discards that early motion.
			lastTouchedY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The leftover offset is under half an item, so clearing it centres the current item.
			scrollingOffset = 0;
			invalidate();
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	/** Moves the items by delta pixels; each half item passed changes the current item. */
	private void doScroll(float delta) {
		int height = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		int item = currentItem;
		// Item height 40, offset 50: past 20, so offset becomes 10 and item one less; dragging
		// down moves to earlier items.
		while (scrollingOffset > height / 2f) {
			scrollingOffset -= height;
			item--;
		}
		// Offset -25 passes -20, so it becomes 15 and item one more.
		while (scrollingOffset < -height / 2f) {
			scrollingOffset += height;
			item++;
		}
		// A wheel that is not cyclic stops at its first and last item.
		if (!isCyclic && (item < 0 || (item == 0 && scrollingOffset > 0))) {
			// At the first item the offset is pinned to zero, so rows cannot be pulled down past
			// the start.
			item = 0;
			scrollingOffset = 0;
		} else if (!isCyclic && (item > count - 1 || (item == count - 1 && scrollingOffset < 0))) {
			// Same at the last item, so rows cannot be pushed up past the end.
			item = count - 1;
			scrollingOffset = 0;
		}
		// On a cyclic wheel setCurrentItem wraps the index, so -1 becomes count-1; it also
		// notifies listeners.
		setCurrentItem(item);
		// Needed even when the item is unchanged, because the offset moved.
		invalidate();
	}
}
