/*
 * Removes a tapped strip thumbnail by finding the child whose thumb view is the clicked view. It
 * removes that child and the pick at the same index, then notifies the host and refreshes the
 * count. This relies on strip children and PickedImages staying in the same order.
 */
package com.renvozo.album;

import android.view.View;

import com.renvozo.facefactory.R;

class ThumbRemoveListener implements View.OnClickListener
{
    final SelectedStripFragment fragment;

    ThumbRemoveListener(SelectedStripFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
        for (int i = 0; i < fragment.thumbStrip.getChildCount(); i++)
        {
            View child = fragment.thumbStrip.getChildAt(i);
            if (child.findViewById(R.id.thumb) == v)
            {
                fragment.thumbStrip.removeView(child);
                PickedImages.getInstance().removeAt(i);
                fragment.callback.onThumbRemoved();
                fragment.updateCountText();
            }
        }
    }

}
