/*
 * Shows the currently picked images as a horizontal strip of thumbnails, with a count label and a
 * done button. The strip's child views stay in the same order as the shared PickedImages URI list,
 * so a child's position equals its pick's position. toggleSelection and reload change both
 * together, and ThumbRemoveListener removes by matching index. StripScrollRunnable is posted once
 * there are more than four thumbnails. onCreate must run before any thumbnail is added, because it
 * sets up the inflater and the image loader, and the host activity must implement StripCallback.
 */
package com.renvozo.album;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.facefactory.R;
import com.renvozo.album.loader.ImageSizeChecker;
import com.renvozo.util.bitmapfun.drawable.ImageCacheParams;
import com.renvozo.util.bitmapfun.drawable.ImageFetcher;
import com.renvozo.album.media.MediaItem;
import com.renvozo.album.media.MediaStoreQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectedStripFragment extends AlbumBaseFragment implements View.OnClickListener
{
    /**
     * Loads each thumbnail into its ImageView. It is created in onCreate, told to exit early and
     * flushed in onPause, allowed to run again in onResume, and closed in onDestroyView.
     */
    private ImageFetcher imageLoader;
    private ImageCacheParams diskCache;
    private TextView countText;
    HorizontalScrollView scrollView;
    LinearLayout thumbStrip;
    /**
     * The host activity, cast in onAttach; it receives thumbnail removal and done button events.
     */
    StripCallback callback;
    Handler handler = new Handler();
    /**
     * A single runnable reused for every post; it scrolls the strip to its right end.
     */
    private Runnable scrollTask = new StripScrollRunnable(this);

    /**
     * Inflates one strip item, loads the image at path into it and appends it at the end, so
     * callers must add the matching URI to PickedImages at the same position. Tapping the
     * thumbnail removes it.
     */
    private void addThumbView(String path)
    {
        View itemView = inflater.inflate(R.layout.photo_selected_thumb, null);
        ImageView thumbView = (ImageView) itemView.findViewById(R.id.thumb);
        thumbView.setOnClickListener(new ThumbRemoveListener(this));
        imageLoader.loadImage(path, thumbView, null);
        thumbStrip.addView(itemView);
    }

    /**
     * Rebuilds thumbnails for picks already in PickedImages when the view is created, resolving
     * each URI to a file path. Unlike reload, it does not filter out missing files.
     */
    private void restoreThumbs()
    {
        int count = PickedImages.getInstance().size();
        if (count > 0)
        {
            for (int i = 0; i < count; i++)
            {
                String path = MediaStoreQuery.getPathFromUri(getActivity(), PickedImages.getInstance().get(i));
                addThumbView(path);
            }
        }
    }

    /**
     * Drops picks whose path cannot be resolved or whose file no longer exists, then refills
     * PickedImages and the strip together in the original order. For example, six picks with one
     * deleted file leave five, and since five is more than four the strip scrolls to its end.
     */
    @Override
    protected void reload()
    {
        int picIndex = PickedImages.getInstance().size();
        List<MediaItem> newImages = new ArrayList<MediaItem>();

        for (int i = 0; i < picIndex; i++)
        {
            MediaItem mediaItem = new MediaItem();
            mediaItem.setUri(PickedImages.getInstance().get(i));
            mediaItem.setPath(MediaStoreQuery.getPathFromUri(getActivity(), mediaItem.getUri()));
            if (mediaItem.getPath() != null && new File(mediaItem.getPath()).exists())
            {
                newImages.add(mediaItem);
            }
        }

        // Clearing both before re-adding keeps strip positions aligned with list positions.
        PickedImages.getInstance().clear();
        thumbStrip.removeAllViews();
        int newIndex = newImages.size();
        for (int i = 0; i < newIndex; i++)
        {
            PickedImages.getInstance().add(newImages.get(i).getUri());
            addThumbView(newImages.get(i).getPath());
        }

        // The scroll is posted only past four thumbnails; with four or fewer the strip is left
        // where it is.
        if (PickedImages.getInstance().size() > 4)
        {
            handler.post(scrollTask);
        }
        updateCountText();
        scrollView.invalidate();
    }

    /**
     * Removes the item if its URI is already picked, otherwise adds it, keeping the strip and
     * PickedImages aligned. An image that fails ImageSizeChecker is not added, and a short toast
     * is shown instead.
     */
    public void toggleSelection(MediaItem item)
    {
        if (PickedImages.getInstance().contains(item.getUri()))
        {

            // The view index is taken from the URI's position before the URI is removed; swapping
            // these two lines would make indexOf return -1.
            thumbStrip.removeViewAt(PickedImages.getInstance().indexOf(item.getUri()));
            PickedImages.getInstance().remove(item.getUri());
        }
        else
        {

            if (ImageSizeChecker.isValidSize(item.getPath()))
            {
                addThumbView(item.getPath());
                PickedImages.getInstance().add(item.getUri());
            }
            else
            {
                Toast.makeText(getActivity(), "不支持此比例的图片", Toast.LENGTH_SHORT).show();
            }

        }
        if (PickedImages.getInstance().size() > 4)
        {
            handler.post(scrollTask);
        }
        updateCountText();
        scrollView.invalidate();
    }

    /**
     * Fills the x_selected format string with the current number of picks.
     */
    public void updateCountText()
    {
        countText.setText(String.format(getString(R.string.x_selected), PickedImages.getInstance().size()));
    }

    /**
     * Fails at attach time if the host activity does not implement StripCallback, since callback
     * is later used without checks.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            callback = (StripCallback) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("onAttach Activity must implement OnSelectorClickListener");
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.done)
        {
            callback.onConfirmClicked();
        }
    }

    /**
     * Prepares the inflater and an image loader sized by the inherited itemWidth. The loader uses
     * a cache named thumbs whose in-memory part is set to 0.1f, attached through the activity's
     * support fragment manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.inflater = getLayoutInflater(savedInstanceState);

        diskCache = new ImageCacheParams(getActivity(), "thumbs");
        diskCache.setMemCacheSizePercent(0.1f);
        imageLoader = new ImageFetcher(getActivity(), itemWidth);
        imageLoader.setLoadingImage(R.drawable.album_grid_default_color);
        imageLoader.setImageCache(getActivity().getSupportFragmentManager(), diskCache);
    }

    /**
     * Finds the strip views, wires the done button to onClick and restores thumbnails for picks
     * made before the view existed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.photos_selected_strip, container, false);
        countText = (TextView) root.findViewById(R.id.xSelected);
        scrollView = (HorizontalScrollView) root.findViewById(R.id.scroll);
        thumbStrip = (LinearLayout) root.findViewById(R.id.thumbStrip);

        root.findViewById(R.id.done).setOnClickListener(this);

        restoreThumbs();
        updateCountText();

        return root;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        imageLoader.close();
    }

    /**
     * Pending loads stop early and the cache is written out while paused; onResume lets loads run
     * again.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        imageLoader.setExitTasksEarly(true);
        imageLoader.flushCache();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        imageLoader.setExitTasksEarly(false);
    }
}
