/*
 * Runs after a touch goes down on the list and turns the pending touch into a visible press: it
 * lays out, marks the touched child and the list pressed and places the selector. For a
 * long-clickable list it also starts the selector's transition over the system long-press timeout
 * and schedules CheckForLongPress to fire after that same timeout; otherwise, or when data
 * changed, touchMode becomes 2.
 */
package com.renvozo.facefactory.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

final class PendingPress implements Runnable {
    final AbsHorizontalListView owner;

    PendingPress(AbsHorizontalListView outerClass) {
        owner = outerClass;
    }

    @Override
    public void run() {
        // Acts only if no other step has changed touchMode since this was posted; touchMode then
        // becomes 1 before the child lookup.
        if (owner.touchMode != 0) {
            return;
        }

        owner.touchMode = 1;
        final View child = owner.getChildAt(owner.motionPosition - owner.firstVisiblePosition);

        if (child != null && !child.hasFocusable()) {
            owner.layoutMode = 0;

            if (!owner.dataChanged) {
                owner.layoutChildren();
                child.setPressed(true);
                owner.positionSelector(child);
                owner.setPressed(true);
                final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                final boolean longClickable = owner.isLongClickable();

                if (owner.selector != null) {
                    final Drawable d = owner.selector.getCurrent();
                    if (d != null && d instanceof TransitionDrawable) {
                        if (longClickable) {
                            ((TransitionDrawable) d).startTransition(longPressTimeout);
                        } else {
                            ((TransitionDrawable) d).resetTransition();
                        }
                    }
                }

                if (longClickable) {
                    if (owner.pendingCheckForLongPress == null) {
                        owner.pendingCheckForLongPress = new CheckForLongPress(owner);
                    }
                    // The attach count is recorded right before each post, even when the runnable
                    // is reused, for the isSameWindow check in CheckForLongPress.run.
                    owner.pendingCheckForLongPress.rememberWindowAttachCount();
                    owner.postDelayed(owner.pendingCheckForLongPress, longPressTimeout);
                } else {
                    owner.touchMode = 2;
                }
            } else {
                owner.touchMode = 2;
            }
        }
    }
}
