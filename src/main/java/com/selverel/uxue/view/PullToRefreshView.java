/*
 * Keeps three children: the header bar at index 0, the XML child, and the footer bar. onLayout
 * places the bars outside the visible area, and a bar is revealed by scrolling this view with
 * scrollTo, using a negative y for the header and a positive y for the footer.
 * onInterceptTouchEvent takes a gesture from the child only after startPull has set mPullState.
 * onTouchEvent then moves the bar and, on release past the bar's height, enters the refreshing
 * state and calls the listener. The refreshing flags block new pulls until the matching complete
 * method resets the bar and the scroll.
 */
package com.selverel.uxue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps the one scrollable child from XML (ListView, GridView, ExpandableListView or ScrollView)
 * between a header and a footer that are hidden above and below it. Pulling down while the child
 * is at its top shows the header, and releasing past the header's height calls the header listener
 * (下拉刷新). Pulling up while the child is at its bottom does the same with the footer (上拉加载更多).
 * The view stays in the refreshing state until onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * The direction of the pull in progress, reset on every ACTION_DOWN.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private View mFooterView;
	private View mContentView;
	private TextView mHeaderText;
	private TextView mFooterText;
	private ProgressBar mHeaderProgress;
	private ProgressBar mFooterProgress;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	/**
	 * Both directions start enabled, but a pull still needs its listener set before startPull
	 * accepts it.
	 */
	private boolean mEnablePullTorefresh = true;
	private boolean mEnablePullLoadMoreDataStatus = true;
	/**
	 * While either flag is true, the bar stays scrolled into view and startPull refuses new pulls.
	 */
	private boolean mHeaderRefreshing;
	private boolean mFooterRefreshing;
	private int mPullState = PULL_NONE;
	private float mDownY;
	/**
	 * The smallest drag, in pixels, that counts as a pull, so taps and small jitters still reach
	 * the child.
	 */
	private final int mTouchSlop;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = createBar("下拉刷新");
		// Child 0 is the spinner and child 1 the text, matching the order in which createBar adds
		// them.
		mHeaderProgress = (ProgressBar) ((LinearLayout) mHeaderView).getChildAt(0);
		mHeaderText = (TextView) ((LinearLayout) mHeaderView).getChildAt(1);
		mFooterView = createBar("上拉加载更多");
		mFooterProgress = (ProgressBar) ((LinearLayout) mFooterView).getChildAt(0);
		mFooterText = (TextView) ((LinearLayout) mFooterView).getChildAt(1);
	}

	/** A centred row of a small progress spinner (shown while refreshing) and a text. */
	private View createBar(String text) {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(0, padding, 0, padding);
		ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		bar.addView(progress);
		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setPadding(padding / 2, 0, 0, 0);
		bar.addView(textView);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first XML child is used as content. With no child, mContentView stays null and
		// both bars lie at the top.
		if (getChildCount() > 0) {
			mContentView = getChildAt(0);
		}
		// The content is read before the header is inserted at index 0, since afterwards
		// getChildAt(0) would return the header.
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int barWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// The bars are measured with an UNSPECIFIED height, so they take their natural height of
		// text plus 15 dp padding above and below, whatever this view's size. The release
		// thresholds depend on that height.
		mHeaderView.measure(barWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mFooterView.measure(barWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int contentWidth = 0;
		int contentHeight = 0;
		if (mContentView != null) {
			measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
			contentWidth = mContentView.getMeasuredWidth();
			contentHeight = mContentView.getMeasuredHeight();
		}
		// This view's size comes from the content and padding alone, so the bars never add to the
		// height.
		setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	/** The child fills the view; the header lies just above it and the footer just below. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = getPaddingTop();
		int bottom = top;
		if (mContentView != null) {
			bottom = top + mContentView.getMeasuredHeight();
			mContentView.layout(getPaddingLeft(), top, getPaddingLeft() + mContentView.getMeasuredWidth(), bottom);
		}
		// Spans from its own height above the content up to the content's top edge, so at scroll 0
		// it is out of sight. It ignores the left padding and fills the full width.
		mHeaderView.layout(0, top - mHeaderView.getMeasuredHeight(), r - l, top);
		mFooterView.layout(0, bottom, r - l, bottom + mFooterView.getMeasuredHeight());
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** false turns pull-down refresh off. */
	public void setEnablePullTorefresh(boolean enable) {
		mEnablePullTorefresh = enable;
	}

	/** false turns pull-up load-more off (last page reached). */
	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		mEnablePullLoadMoreDataStatus = enable;
	}

	public void onHeaderRefreshComplete() {
		// Does nothing when no header refresh is running, so an extra call cannot jump the scroll.
		if (mHeaderRefreshing) {
			mHeaderRefreshing = false;
			resetBar(mHeaderProgress, mHeaderText, "下拉刷新");
		}
	}

	public void onFooterRefreshComplete() {
		if (mFooterRefreshing) {
			mFooterRefreshing = false;
			resetBar(mFooterProgress, mFooterText, "上拉加载更多");
		}
	}

	private void resetBar(ProgressBar progress, TextView text, String label) {
		progress.setVisibility(View.GONE);
		text.setText(label);
		// Scrolling back to 0 hides whichever bar was shown.
		scrollTo(0, 0);
	}

	private boolean isContentAtTop() {
		if (mContentView instanceof AbsListView) {
			AbsListView list = (AbsListView) mContentView;
			// An empty list counts as at the top. Otherwise the first item must be visible with
			// its top not above the list's top padding.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		// For other views, the content is at the top when it cannot scroll further up. Null
		// content is never at the top.
		return mContentView != null && !mContentView.canScrollVertically(-1);
	}

	private boolean isContentAtBottom() {
		if (mContentView instanceof AbsListView) {
			AbsListView list = (AbsListView) mContentView;
			int count = list.getChildCount();
			// An empty list also counts as at the bottom, so on an empty list a drag in either
			// direction can start a pull.
			return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		return mContentView != null && !mContentView.canScrollVertically(1);
	}

	/** Decides from a drag of dy pixels whether a pull starts; only such drags are taken from the child. */
	private boolean startPull(float dy) {
		// No new pull starts while a refresh is running, and a drag under the slop decides nothing
		// yet.
		if (mHeaderRefreshing || mFooterRefreshing || Math.abs(dy) < mTouchSlop) {
			return false;
		}
		// For example, with a slop of 24 px, a dy of +30 on a list at the top with a header
		// listener set starts PULL_DOWN.
		if (dy > 0 && mEnablePullTorefresh && mOnHeaderRefreshListener != null && isContentAtTop()) {
			mPullState = PULL_DOWN;
		} else if (dy < 0 && mEnablePullLoadMoreDataStatus && mOnFooterRefreshListener != null && isContentAtBottom()) {
			mPullState = PULL_UP;
		}
		// When neither direction fits, mPullState stays PULL_NONE and the next move is tested
		// again.
		return mPullState != PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Each gesture starts with no pull.
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the child gets ACTION_CANCEL and the rest of the gesture
			// comes to onTouchEvent.
			return mPullState != PULL_NONE || startPull(ev.getY() - mDownY);
		}
		// ACTION_DOWN is never intercepted, so the child always sees the start of a gesture and
		// can handle taps.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// dy is measured from the down point, not from the last move, so the bar offset follows
		// the total drag.
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers moves that reach this view directly, such as when the child did not consume
			// the gesture's down event.
			if (mPullState == PULL_NONE && !startPull(dy)) {
				break;
			}
			// The bar follows the finger at half speed.
			if (mPullState == PULL_DOWN) {
				// For example, a drag of 200 px gives an offset of 100. With a header 90 px tall,
				// the text changes to "松开刷新". Dragging back past the start point clamps the offset
				// to 0 rather than showing the footer.
				int offset = (int) Math.max(dy / 2, 0);
				scrollTo(0, -offset);
				mHeaderText.setText(offset >= mHeaderView.getHeight() ? "松开刷新" : "下拉刷新");
			} else {
				int offset = (int) Math.max(-dy / 2, 0);
				scrollTo(0, offset);
				mFooterText.setText(offset >= mFooterView.getHeight() ? "松开加载" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL never starts a refresh. It only resets the bar.
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
			int state = mPullState;
			// mPullState is cleared before any listener call, so a listener that touches this view
			// sees no pull in progress.
			mPullState = PULL_NONE;
			// -getScrollY() is how far the header is shown, and a refresh starts only when it is
			// shown in full.
			if (release && state == PULL_DOWN && -getScrollY() >= mHeaderView.getHeight()) {
				mHeaderRefreshing = true;
				// Snaps to exactly the header's height, so the header stays fully visible while
				// refreshing even if the drag went further.
				scrollTo(0, -mHeaderView.getHeight());
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderText.setText("正在刷新...");
				// startPull sets PULL_DOWN only when a header listener is set.
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (release && state == PULL_UP && getScrollY() >= mFooterView.getHeight()) {
				mFooterRefreshing = true;
				scrollTo(0, mFooterView.getHeight());
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterText.setText("正在加载...");
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else if (state != PULL_NONE) {
				scrollTo(0, 0);
				mHeaderText.setText("下拉刷新");
				mFooterText.setText("上拉加载更多");
			}
			break;
		}
		// Consumes every event, so once a gesture reaches here the parent gets no share of it.
		return true;
	}
}
