package com.renvozo.facefactory.widget;

import android.view.View;
import android.widget.Scroller;

/**
 * Drives a fling frame by frame. Only the Scroller's Y axis is used, as the list's horizontal
 * scroll position.
 */
class FlingRunnable implements Runnable {
    final AbsHorizontalListView owner;

    private Scroller scroller;
    private int lastFlingY;

    public FlingRunnable(AbsHorizontalListView outerClass) {
        owner = outerClass;

        scroller = new Scroller(owner.getContext());
    }

    /**
     * Used on every stop path: touchMode -1, scroll state 0, scrolling cache cleared.
     */
    private void endFling() {
        owner.touchMode = -1;

        owner.reportScrollStateChange(0);
        owner.clearScrollingCache();
    }

    public void startFling(int velocity) {
        // A negative velocity starts at Integer.MAX_VALUE so the position can fall without hitting
        // the 0 minimum.
        int initialX = velocity < 0 ? Integer.MAX_VALUE : 0;
        lastFlingY = initialX;
        scroller.fling(0, initialX, 0, velocity, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        owner.touchMode = 4;
        owner.post(this);

    }

    @Override
    public void run() {
        // Stops silently once anything else has changed touchMode from 4.
        if (owner.touchMode != 4) {
            return;
        }

        // Nothing to scroll; also keeps getChildAt(0) below from returning null.
        if (owner.itemCount == 0 || owner.getChildCount() == 0) {
            endFling();
            return;
        }

        final Scroller scroller = this.scroller;
        boolean more = scroller.computeScrollOffset();
        final int x = scroller.getCurrY();

        // Flip sign to convert finger direction to list items direction
        int delta = lastFlingY - x;

        // Pretend that each frame of a fling scroll is a touch scroll
        if (delta > 0) {
            // List is moving towards the start. Use first view as the motion position
            owner.motionPosition = owner.firstVisiblePosition;
            final View firstView = owner.getChildAt(0);
            owner.motionViewOriginalLeft = firstView.getLeft();

            // Don't fling more than 1 screen
            delta = Math.min(owner.getWidth() - owner.getPaddingRight() - owner.getPaddingLeft() - 1, delta);
        } else {
            // List is moving towards the end. Use last view as the motion position
            int offsetToLast = owner.getChildCount() - 1;
            owner.motionPosition = owner.firstVisiblePosition + offsetToLast;
            final View lastView = owner.getChildAt(offsetToLast);
            owner.motionViewOriginalLeft = lastView.getLeft();
            // Don't fling more than 1 screen
            delta = Math.max(-(owner.getWidth() - owner.getPaddingRight() - owner.getPaddingLeft() - 1), delta);
        }

        owner.trackMotionScroll(delta, delta);

		// Stop when the motion view is not where it was expected to be
		final View child = owner.getChildAt(owner.motionPosition - owner.firstVisiblePosition);
		// After trackMotionScroll, the motion view left somewhere other than motionViewNewLeft
		// means the list hit an end.
		final boolean atEnd = child != null && child.getLeft() != owner.motionViewNewLeft;
		if (more && !atEnd) {
			owner.invalidate();
			// lastFlingY advances only when another frame is posted, so each delta is relative to
			// the previous frame.
			lastFlingY = x;
			owner.post(this);
		} else {
			endFling();
		}
    }
}
