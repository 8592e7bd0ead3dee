package com.renvozo.facefactory.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputConnection;
import android.widget.ListAdapter;

/**
 * Horizontal AbsListView: touch, tap, long press, drag and fling over children that the
 * subclass lays out from firstVisiblePosition. touchMode: -1 rest, 0 down, 1 tapped, 2 done
 * waiting, 3 scrolling, 4 flinging.
 */
public abstract class AbsHorizontalListView extends HorizontalAdapterView {
	int touchMode = -1;
	int motionPosition;
	int motionViewOriginalLeft;
	int motionViewNewLeft;
	int layoutMode;
	boolean dataChanged;
	boolean cachingStarted;
	Drawable selector;
	ListAdapter adapter;
	InputConnection defaultInputConnection;
	CheckForLongPress pendingCheckForLongPress;

	private CheckForTap pendingCheckForKeyLongPress;
	private PendingPress pendingPress;
	private FlingRunnable flingRunnable;
	private ClearScrollCache clearScrollingCacheRunnable;
	private OnScrollListener onScrollListener;
	private int lastScrollState = 0;
	private VelocityTracker velocityTracker;
	private int motionX, lastX;
	private final int touchSlop, minimumVelocity, maximumVelocity;

	public AbsHorizontalListView(Context context) {
		this(context, null);
	}

	public AbsHorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbsHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		setWillNotDraw(false);
	}

	/** Lays the children out again from firstVisiblePosition. */
	abstract void layoutChildren();

	/** Adds views after the last child (toRight) or before the first one after a scroll. */
	abstract void fillGap(boolean toRight);

	int windowAttachCount() {
		return getWindowAttachCount();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
		invokeOnItemScrollListener();
	}

	void invokeOnItemScrollListener() {
		if (onScrollListener != null)
			onScrollListener.onScroll(this, firstVisiblePosition, getChildCount(), itemCount);
	}

	void reportScrollStateChange(int newState) {
		if (newState != lastScrollState) {
			lastScrollState = newState;
			if (onScrollListener != null)
				onScrollListener.onScrollStateChanged(this, newState);
		}
	}

	private void createScrollingCache() {
		if (!cachingStarted) {
			setChildrenDrawnWithCacheEnabled(true);
			setChildrenDrawingCacheEnabled(true);
			cachingStarted = true;
		}
	}

	void clearScrollingCache() {
		if (clearScrollingCacheRunnable == null)
			clearScrollingCacheRunnable = new ClearScrollCache(this);
		post(clearScrollingCacheRunnable);
	}

	@Override
	protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	@Override
	protected void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}

	void positionSelector(View child) {
		if (selector != null) {
			selector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selector != null && isPressed())
			selector.draw(canvas);
	}

	boolean performLongPress(View child, int longPressPosition, long longPressId) {
		boolean handled = false;
		if (onItemLongClickListener != null)
			handled = onItemLongClickListener.onItemLongClick(this, child, longPressPosition, longPressId);
		if (handled)
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		return handled;
	}

	@Override
	public View getSelectedView() {
		return selectedPosition >= 0 ? getChildAt(selectedPosition - firstVisiblePosition) : null;
	}

	/**
	 * Moves the children by incrementalDelta, stopping at either end. Returns true when nothing
	 * could move.
	 */
	boolean trackMotionScroll(int delta, int incrementalDelta) {
		int childCount = getChildCount();
		if (childCount == 0)
			return true;
		int firstLeft = getChildAt(0).getLeft();
		int lastRight = getChildAt(childCount - 1).getRight();
		int start = getPaddingLeft(), end = getWidth() - getPaddingRight();
		if (incrementalDelta > 0 && firstVisiblePosition == 0)
			incrementalDelta = Math.min(incrementalDelta, Math.max(0, start - firstLeft));
		else if (incrementalDelta < 0 && firstVisiblePosition + childCount >= itemCount)
			incrementalDelta = Math.max(incrementalDelta, Math.min(0, end - lastRight));
		motionViewNewLeft = motionViewOriginalLeft + delta;
		if (incrementalDelta == 0)
			return true;
		for (int i = 0; i < childCount; i++)
			getChildAt(i).offsetLeftAndRight(incrementalDelta);
		fillGap(incrementalDelta < 0);
		invokeOnItemScrollListener();
		invalidate();
		return false;
	}

	private int findMotionPosition(int x) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (x >= getChildAt(i).getLeft())
				return firstVisiblePosition + i;
		}
		return INVALID_POSITION;
	}

	private void startScroll(int x) {
		removeCallbacks(pendingPress);
		removeCallbacks(pendingCheckForLongPress);
		setPressed(false);
		View motionView = getChildAt(motionPosition - firstVisiblePosition);
		if (motionView != null) {
			motionView.setPressed(false);
			motionViewOriginalLeft = motionView.getLeft();
		}
		touchMode = 3;
		motionX = lastX = x;
		createScrollingCache();
		reportScrollStateChange(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			motionX = lastX = x;
			motionPosition = findMotionPosition(x);
			if (touchMode == 4) {
				startScroll(x);
				return true;
			}
			touchMode = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == -1 && Math.abs(x - motionX) > touchSlop) {
				startScroll(x);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled())
			return isClickable() || isLongClickable();
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		int x = (int) ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			motionX = lastX = x;
			motionPosition = findMotionPosition(x);
			if (touchMode == 4) {
				startScroll(x);
			} else if (motionPosition >= 0) {
				touchMode = 0;
				if (pendingPress == null)
					pendingPress = new PendingPress(this);
				postDelayed(pendingPress, ViewConfiguration.getTapTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode >= 0 && touchMode <= 2 && Math.abs(x - motionX) > touchSlop)
				startScroll(x);
			if (touchMode == 3 && x != lastX) {
				trackMotionScroll(x - motionX, x - lastX);
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchMode >= 0 && touchMode <= 2) {
				removeCallbacks(pendingPress);
				removeCallbacks(pendingCheckForLongPress);
				View child = getChildAt(motionPosition - firstVisiblePosition);
				if (child != null) {
					child.setPressed(false);
					if (!dataChanged && motionPosition < itemCount && adapter != null)
						performItemClick(child, motionPosition, adapter.getItemId(motionPosition));
				}
				touchMode = -1;
				setPressed(false);
			} else if (touchMode == 3) {
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				if (Math.abs(velocity) > minimumVelocity && getChildCount() > 0) {
					if (flingRunnable == null)
						flingRunnable = new FlingRunnable(this);
					reportScrollStateChange(2);
					flingRunnable.startFling(-velocity);
				} else {
					touchMode = -1;
					reportScrollStateChange(0);
					clearScrollingCache();
				}
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(pendingPress);
			removeCallbacks(pendingCheckForLongPress);
			View child = getChildAt(motionPosition - firstVisiblePosition);
			if (child != null)
				child.setPressed(false);
			setPressed(false);
			if (touchMode == 3) {
				reportScrollStateChange(0);
				clearScrollingCache();
			}
			touchMode = -1;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
				&& selectedPosition >= 0 && selectedPosition < itemCount && event.getRepeatCount() == 0) {
			View child = getChildAt(selectedPosition - firstVisiblePosition);
			if (child != null) {
				child.setPressed(true);
				setPressed(true);
				if (isLongClickable()) {
					if (pendingCheckForKeyLongPress == null)
						pendingCheckForKeyLongPress = new CheckForTap(this);
					pendingCheckForKeyLongPress.rememberWindowAttachCount();
					postDelayed(pendingCheckForKeyLongPress, ViewConfiguration.getLongPressTimeout());
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && isPressed()) {
			removeCallbacks(pendingCheckForKeyLongPress);
			setPressed(false);
			View child = getChildAt(selectedPosition - firstVisiblePosition);
			if (child != null) {
				child.setPressed(false);
				performItemClick(child, selectedPosition, selectedRowId);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
