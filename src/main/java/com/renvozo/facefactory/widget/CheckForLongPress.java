/*
 * Fires after a delay on a horizontal list and tries a long press on the child at the list's
 * motion position, then sets touchMode by the outcome.
 */
package com.renvozo.facefactory.widget;

import android.view.View;

class CheckForLongPress extends WindowRunnable implements Runnable {
    final AbsHorizontalListView owner;

    CheckForLongPress(AbsHorizontalListView outerClass) {
        super(outerClass);
        owner = outerClass;
    }

    @Override
    public void run() {
        final int motionPosition = owner.motionPosition;
        final View child = owner.getChildAt(motionPosition - owner.firstVisiblePosition);
        if (child != null) {
            final int longPressPosition = owner.motionPosition;
            final long longPressId = owner.adapter.getItemId(owner.motionPosition);
            boolean handled = false;
            // The long press is attempted only while isSameWindow from WindowRunnable holds and
            // adapter data is unchanged; otherwise handled stays false and touchMode becomes 2.
            if (isSameWindow() && !owner.dataChanged) {
                handled = owner.performLongPress(child, longPressPosition, longPressId);
            }
            if (handled) {
                owner.touchMode = -1;
                owner.setPressed(false);
                child.setPressed(false);
            } else {
                owner.touchMode = 2;
            }
        }
    }
}
