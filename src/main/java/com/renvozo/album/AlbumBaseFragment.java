/*
 * Base for the album fragments. onCreate reads the inflater and the thumbnail width and spacing in
 * pixels, and a pause followed by a resume calls reload() so subclasses can check whether their
 * directory changed meanwhile.
 */
package com.renvozo.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.renvozo.facefactory.R;

public abstract class AlbumBaseFragment extends Fragment {

    /**
     * Set on pause, so the first resume after creation skips reload() and only a return from a
     * pause triggers it.
     */
    private boolean paused = false;
    protected LayoutInflater inflater;
    protected int itemWidth;
    protected int itemSpacing;

    protected abstract void reload();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater(savedInstanceState);
        itemWidth = getResources().getDimensionPixelSize(R.dimen.grid_thumb_width);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.grid_padding_width);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            reload();
        }
    }
}
