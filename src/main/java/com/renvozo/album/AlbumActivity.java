/*
 * Hosts the album picker. A bucket list fragment and an image grid fragment share one container,
 * and the activity swaps between them by showing one and hiding the other, with viewMode recording
 * which one is in front. The fragments report back through the listener interfaces this activity
 * implements: opening a bucket, toggling an image, removing a strip thumbnail and confirming. In
 * single-select mode the first tapped image becomes the result URI. In multi-select mode picks go
 * through the selection strip fragment and the PickedImages singleton, and confirming returns the
 * whole list. The launch extra "extra_from" decides which header buttons show and whether the
 * custom exit animation is used.
 */
package com.renvozo.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.facefactory.R;
import com.renvozo.album.media.MediaItem;
import com.renvozo.facefactory.AppBaseFragmentActivity;
import com.renvozo.facefactory.support.ActivityTransitions;
import com.renvozo.util.bitmapfun.drawable.ImageCacheParams;

public class AlbumActivity extends AppBaseFragmentActivity implements View.OnClickListener, BucketSelectListener, SelectionHost, StripCallback {

    private TextView titleView;
    /**
     * Reused for every fragment swap, and a new transaction is begun each time because a committed
     * transaction cannot be committed again.
     */
    private FragmentTransaction transaction;
    private int viewMode = 0;// 0 bucket 1 image
    /**
     * One set of 'thumbs' cache parameters, with 30% of the memory cache share, handed to both
     * fragments through getThumbCache and getDiskCache.
     */
    private ImageCacheParams thumbCache;
    private Button backButton;
    private Button closeButton;
    /**
     * Launch origin read from "extra_from", defaulting to 1; ImageGridFragment also copies it in
     * onAttach to decide on its aspect ratio check.
     */
    protected int source;
    /**
     * Read from "isMulitSelected" in onCreate, and true when that extra is absent.
     */
    private boolean multiSelect = false;
    private BucketListFragment bucketFragment = null;
    private ImageGridFragment imageFragment = null;
    private SelectedStripFragment selectionFragment = null;

    // "extra_from" 1 hides the close button, any other value hides the back button
    private void readSource() {
        Intent intent = getIntent();
        source = intent.getIntExtra("extra_from", 1);
        if (source == 1) {
            closeButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Path of the close button: it finishes from either view, and only source 2 also applies the
     * exit animation from ActivityTransitions.
     */
    private void exitActivity() {
        finish();
        if (source == 2)
            ActivityTransitions.overrideExitAnimation(this);

    }

    /**
     * From the image grid, back returns to the bucket list instead of leaving. It re-hides the
     * header button that openBucket revealed (for source 2, readSource hid back, openBucket showed
     * it, and this hides it again), restores the list title and swaps the fragments. From the
     * bucket list it finishes like exitActivity.
     */
    private void backOrExit() {
        if (viewMode == 1) {
            if (source == 2)
                backButton.setVisibility(View.GONE);
            else if (source == 1)
                closeButton.setVisibility(View.GONE);
            viewMode = 0;
            titleView.setText("选择相册");
            transaction = getSupportFragmentManager().beginTransaction();
            // The list is created here if it is missing, for example when only the grid was found
            // in restored state.
            if (bucketFragment == null) {
                bucketFragment = new BucketListFragment();
                transaction.add(R.id.container, bucketFragment, "AlbumActivity");
            } else {
                transaction.show(bucketFragment);
            }
            if (imageFragment != null) {
                transaction.hide(imageFragment);
            }
            transaction.commit();
        } else {
            finish();
            if (source == 2)
                ActivityTransitions.overrideExitAnimation(this);
        }
    }

    /**
     * Rebinds the grid so its check marks match the picks again; nothing happens while no grid has
     * been opened.
     */
    @Override
    public void onThumbRemoved() {
        if (imageFragment != null)
            imageFragment.refreshGrid();
    }

    @Override
    public void toggleItem(MediaItem item) {
        // In multi-select mode the strip fragment does the toggling and the activity stays open;
        // in single-select mode the first tap ends the picker with the item's URI as the result
        // data.
        if (multiSelect) {
            selectionFragment.toggleSelection(item);
        } else {
            Intent intent = new Intent();
            intent.setData(item.getUri());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Called by the bucket list with the tapped album. The grid fragment is created once, with the
     * bucket in its arguments, and later buckets reuse it through setBucket, which starts a fresh
     * load. The list is hidden rather than removed, so going back needs no new query.
     */
    @Override
    public void openBucket(String bucketId, String bucketName, String dirPath) {
        if (source == 2) {
            backButton.setVisibility(View.VISIBLE);
            backButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        } else {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        }
        viewMode = 1;
        titleView.setText(bucketName);
        transaction = getSupportFragmentManager().beginTransaction();
        if (imageFragment == null) {
            imageFragment = ImageGridFragment.newInstance(bucketId, dirPath);
            transaction.add(R.id.container, imageFragment, "AlbumActivity");
        } else {
            imageFragment.setBucket(bucketId, dirPath);
            transaction.show(imageFragment);
        }
        if (bucketFragment != null) {
            transaction.hide(bucketFragment);
        }
        transaction.commit();
    }

    @Override
    public boolean requiresStorage() {
        return true;
    }

    @Override
    public boolean shouldCloseOnSystemDialog() {
        return false;
    }

    @Override
    public void onHomeKeyPressed() {
    }

    @Override
    public ImageCacheParams getThumbCache() {
        // Built lazily because restored fragments can ask for it inside super.onCreate, before
        // onCreate reaches the line that builds it.
        if (thumbCache == null) {
            thumbCache = new ImageCacheParams(this, "thumbs");
            thumbCache.setMemCacheSizePercent(0.3f);
        }
        return thumbCache;
    }

    /**
     * Returns the same object as getThumbCache, so the grid and the bucket list use one 'thumbs'
     * cache configuration.
     */
    @Override
    public ImageCacheParams getDiskCache() {
        if (thumbCache == null) {
            thumbCache = new ImageCacheParams(this, "thumbs");
            thumbCache.setMemCacheSizePercent(0.3f);
        }
        return thumbCache;
    }

    @Override
    public void onConfirmClicked() {
        // At least two picks are required. With one pick a toast asks for more and the activity
        // stays open; with two up to the nine the grid allows, the singleton's list is returned
        // under "album_pick_image_data".
        if (PickedImages.getInstance().size() > 1) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("album_pick_image_data", PickedImages.getInstance().getSelected());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "至少需要2张图片!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.albumGoback:
                backOrExit();
                break;
            case R.id.albumClose:
                exitActivity();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_layout);
        multiSelect = getIntent().getBooleanExtra("isMulitSelected", true);
        thumbCache = new ImageCacheParams(this, "thumbs");
        thumbCache.setMemCacheSizePercent(0.3f);
        backButton = (Button) findViewById(R.id.albumGoback);
        backButton.setOnClickListener(this);
        closeButton = (Button) findViewById(R.id.albumClose);
        closeButton.setOnClickListener(this);
        // Runs after both buttons are found, because it hides one of them.
        readSource();
        titleView = (TextView) findViewById(R.id.albumTitle);
        // Every fragment here is tagged "AlbumActivity", so any match means the manager restored
        // fragments from saved state and none may be added again.
        if (getSupportFragmentManager().findFragmentByTag("AlbumActivity") == null) {
            bucketFragment = new BucketListFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, bucketFragment, "AlbumActivity");
            transaction.commit();
        } else {
            // The restored fragments take their fields again, so that they are hidden, shown and
            // not added twice.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BucketListFragment) {
                    bucketFragment = (BucketListFragment) fragment;
                } else if (fragment instanceof ImageGridFragment) {
                    imageFragment = (ImageGridFragment) fragment;
                } else if (fragment instanceof SelectedStripFragment) {
                    selectionFragment = (SelectedStripFragment) fragment;
                }
            }
        }
        // The strip goes into the separate bucket_band container, and the null check keeps a
        // restored strip from being added a second time.
        if (multiSelect && selectionFragment == null) {
            selectionFragment = new SelectedStripFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.bucket_band, selectionFragment, "AlbumActivity");
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Picks live in a process-wide singleton. Clearing here keeps the next launch from
        // starting with old picks; a recreation keeps them.
        if (!isChangingConfigurations()) {
            PickedImages.getInstance().clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through backOrExit, so from the grid it steps back to the list; the
        // method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backOrExit();
        }
        return false;
    }

}
