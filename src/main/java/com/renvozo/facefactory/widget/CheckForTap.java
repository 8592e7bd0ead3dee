/*
 * While the list is still pressed with a valid selection, tries a long press on the selected child
 * using selectedRowId, or clears pressed state when adapter data has changed.
 */
package com.renvozo.facefactory.widget;

import android.view.View;

class CheckForTap extends WindowRunnable implements Runnable {
    final AbsHorizontalListView owner;

    CheckForTap(AbsHorizontalListView outerClass) {
        super(outerClass);
        owner = outerClass;
    }

    @Override
    public void run() {
        if (owner.isPressed() && owner.selectedPosition >= 0) {
            final int motionPosition = owner.selectedPosition;
            final View child = owner.getChildAt(motionPosition - owner.firstVisiblePosition);

            // Pressed state is cleared on list and child only when the long press reports handled;
            // a failed attempt leaves both pressed.
            if (!owner.dataChanged) {
                final boolean longClickHandled = isSameWindow() && owner.performLongPress(child, owner.selectedPosition, owner.selectedRowId);
                if (longClickHandled) {
                    owner.setPressed(false);
                    child.setPressed(false);
                }
            } else {
                owner.setPressed(false);
                if (child != null)
                    child.setPressed(false);
            }
        }
    }
}
