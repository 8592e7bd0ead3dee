/*
 * Smoothly scrolls the strip to x = strip width minus display width, e.g. 1500 − 1080 = 420, which
 * shows its right end. Any exception is swallowed.
 */
package com.renvozo.album;

class StripScrollRunnable implements Runnable
{
    final SelectedStripFragment fragment;

    StripScrollRunnable(SelectedStripFragment fragment)
    {
        this.fragment = fragment;
    }

    public void run()
    {
        try
        {
            fragment.scrollView.smoothScrollTo(fragment.thumbStrip.getWidth() - fragment.getActivity().getWindowManager().getDefaultDisplay().getWidth(), 0);
        }
        catch (Exception e)
        {
        }
    }
}
