/*
 * Hosts a sticker pager fragment tagged STICKER and switches the title bar between a viewing mode
 * (1) and an editing mode (2). onCreate reads a photo path and a transaction id from the launching
 * intent, binds the views, then initSticker creates or reuses the PhotoPagerFragment. When either
 * input is present, the native expression module is initialised first and the edit button stays
 * hidden. The edit and done buttons, and Back while in mode 2, stop or restart the fragment's
 * playback as they switch modes. The page, gif and image callbacks are forwarded to the fragment
 * and return null or do nothing while it does not exist.
 */
package com.renvozo.facefactory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.core.ExpressionModule;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.dialog.ShareUtil;
import com.renvozo.facefactory.theme.FilterOperateListener;
import com.renvozo.facefactory.theme.GuideFinishListener;
import com.renvozo.facefactory.theme.OnPageChangedListener;
import com.renvozo.facefactory.theme.PhotoPagerFragment;
import com.renvozo.util.log.Logger;
import com.renvozo.util.bitmapfun.drawable.ImageLoadListener;

import java.util.ArrayList;

public class FacePhotoActivity extends AppBaseFragmentActivity implements
        View.OnClickListener, OnPageChangedListener, FilterOperateListener, GuideFinishListener {
    private static final String TAG = FacePhotoActivity.class.getSimpleName();

    final static String STICKER = "STICKER";

    private ImageButton backButton;

    private Button doneButton;

    private Button editButton;

    /**
     * 1 means viewing and 2 means editing; getMode exposes it and onKeyDown checks it to decide
     * what Back does.
     */
    private int mode;

    private TextView titleView;

    private ImageView stickerImage;

    private FragmentTransaction fragmentTransaction;

    /**
     * Assigned in showStickerFragment; every forwarding method null-checks it because it stays
     * null until that runs, or if that method throws before the assignment.
     */
    private PhotoPagerFragment stickerFragment = null;

    private int stickerCategory = 0;

    private int pendingCount = 0;

    /**
     * Both input fields come from the launching intent; if either is non-empty, hasInputSource is
     * true, which keeps the edit button hidden and makes onPause finish the activity.
     */
    private String photoPath = null;
    
    private String alipayTransactionId = null;

    public FacePhotoActivity() {
        mode = 1;
    }

    /**
     * Returns to mode 1; with hideEditButton true (from onGuideFinished) the edit button is left
     * untouched, with false it reappears only when there is no input source.
     */
    private void exitEdit(boolean hideEditButton) {
        mode = 1;
        titleView.setText(R.string.sticker_edit);
        backButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.GONE);
        if (!hideEditButton && !hasInputSource()) {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    private void showStickerFragment() {
        try {
            // Looking up the tag first lets a fragment already held by the fragment manager be
            // reused instead of a second one being added to R.id.sticker.
            fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            stickerFragment = (PhotoPagerFragment) getSupportFragmentManager()
                    .findFragmentByTag(STICKER);
            Logger.debug(TAG, "change2Sticker : " + stickerFragment);
            if (stickerFragment == null) {
                stickerFragment = PhotoPagerFragment.newInstance(
                        stickerCategory, photoPath, alipayTransactionId);
                fragmentTransaction.add(R.id.sticker, stickerFragment,
                        STICKER);
            }
            if (stickerFragment != null) {
                // An empty pager shows the guide image and hides the edit button; a non-empty
                // pager does the reverse.
                if (stickerFragment.isEmpty()) {
                    showStickerControls();
                } else {
                    hideStickerControls();
                }
                fragmentTransaction.show(stickerFragment);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean canEdit() {
        return true;
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.back_button);
        doneButton = (Button) findViewById(R.id.done_button);
        editButton = (Button) findViewById(R.id.edit_button);
        // With a photo path only the edit button is hidden; with just a transaction id the back
        // button is swapped for title_back, which onClick handles the same as back_button.
        if (hasPhotoPath()) {
            findViewById(R.id.edit_button).setVisibility(View.GONE);
        } else if (hasTransactionId()) {
            findViewById(R.id.edit_button).setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            View v = findViewById(R.id.title_back);
            v.setOnClickListener(this);
            v.setVisibility(View.VISIBLE);
        }
        stickerImage = (ImageView) findViewById(R.id.edit_guide_image);
        titleView = (TextView) findViewById(R.id.photo_title);
    }

    private void registerClickListeners() {
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    /**
     * The native module is initialised before the fragment is shown, and only when an input source
     * exists; the getInstance result is discarded.
     */
    private void initSticker() {
        if (hasInputSource()) {
            ExpressionModule.getInstance();
            ExpressionModule.initNative(FaceFactoryApplication.getInstance());
        }
        showStickerFragment();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Playback stops before the UI enters mode 2; exitEditPressed is the mirror and restarts
     * playback before returning to mode 1.
     */
    private void enterEdit() {
        if (canEdit()) {
            if (stickerFragment != null) {
                stickerFragment.stopPlayback();
            }
        }
        enterEditInner();
    }

    private void exitEditPressed() {
        if (canEdit()) {
            if (stickerFragment != null) {
                stickerFragment.startPlayback();
            }
        }
        exitEdit(false);
    }

    private void enterEditInner() {
        mode = 2;
        // INVISIBLE rather than GONE keeps the back button's space in the title bar while the done
        // button is shown.
        backButton.setVisibility(View.INVISIBLE);
        editButton.setVisibility(View.GONE);
        titleView.setText(R.string.face_adjust);
        doneButton.setVisibility(View.VISIBLE);
    }

    private boolean hasInputSource() {
        return hasPhotoPath() || hasTransactionId();
    }

    private boolean hasPhotoPath() {
        return !TextUtils.isEmpty(photoPath);
    }
    
    private boolean hasTransactionId() {
        return !TextUtils.isEmpty(alipayTransactionId);
    }

    @Override
    public int getMode() {
        return mode;
    }

    public void showStickerControls() {
        if (!hasInputSource()) {
            editButton.setVisibility(View.GONE);
        }
        if (stickerImage.getVisibility() != View.VISIBLE) {
            stickerImage.setVisibility(View.VISIBLE);
        }
    }

    public void hideStickerControls() {
        if (!hasInputSource()) {
            editButton.setVisibility(View.VISIBLE);
        }
        if (stickerImage.getVisibility() != View.GONE) {
            stickerImage.setVisibility(View.GONE);
        }
    }

    /**
     * When the guide ends, the guide image is shown and mode returns to 1 without bringing the
     * edit button back.
     */
    @Override
    public void onGuideFinished() {
        showStickerControls();
        exitEdit(true);
    }

    @Override
    public void onHomeKeyPressed() {
    }

    @Override
    public ArrayList getGifPaths() {
        return stickerFragment != null ? stickerFragment.getGifPaths() : null;
    }

    @Override
    public ArrayList getPageItems(int start) {
        return stickerFragment != null ? stickerFragment.getPageItems(start)
                : null;
    }

    @Override
    public ArrayList getPageRowItems(int start, int end) {
        return stickerFragment != null ? stickerFragment.removeGif(start, end) : null;
    }

    @Override
    public void loadImage(String filePath, ImageView imageView,
            ImageLoadListener listener) {
        if (stickerFragment != null) {
            stickerFragment.loadImage(filePath, imageView, listener);
        }
    }

    @Override
    public void onPageEmpty(int index) {
        if (stickerFragment != null) {
            stickerFragment.removePage(index);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
            case R.id.title_back:
                closeActivity();
                break;

            case R.id.edit_button:
                enterEdit();
                break;

            case R.id.done_button:
                exitEditPressed();
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both fields must be set before findViews, which uses them to choose which title-bar
        // buttons to show; the path goes through ShareUtil.getTransaction while the id is a plain
        // string extra.
        photoPath = ShareUtil.getTransaction(getIntent().getExtras());
        alipayTransactionId = getIntent().getStringExtra("ZHIFUBAO_TRANSATION");
        setContentView(R.layout.favfos);
        findViews();
        registerClickListeners();
        initSticker();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // In mode 2 Back leaves editing instead of closing; in mode 1 the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mode == 2) {
            exitEditPressed();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Results are passed on only to a fragment tagged "dialog"; if there is none, nothing
        // beyond the superclass sees them.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "dialog");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, result);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the two input fields are refreshed; the views and the fragment built in onCreate
        // are not rebuilt.
        photoPath = ShareUtil.getTransaction(getIntent().getExtras());
        alipayTransactionId = getIntent().getStringExtra("ZHIFUBAO_TRANSATION");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When opened with an input source, the activity does not survive going to the background.
        if (hasInputSource()) {
            finish();
        }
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
    public void onPageChanged(int index) {
        // canEdit always returns true, so only the null check decides whether the page is
        // forwarded.
        if (canEdit()) {
            if (stickerFragment != null) {
                stickerFragment.setCurrentPage(index);
            }
        }
    }
}
