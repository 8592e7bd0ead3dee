/*
 * Share dialog that plays the material's animation and offers weixin, circle and save buttons.
 * When the host reports isAlipayRequest it shows a single confirm button instead. Every action
 * goes through shareOrSave, which either posts a cached saved path to ShareHandler at once or runs
 * SaveGifTask to create the file first; ShareHandler then marks the dialog as saved and performs
 * the action that the message code selects. ShareReceiver is registered in onCreate and
 * unregistered in onDestroy; it sets pendingLittleTip, which onResume turns into a tutorial
 * dialog. Playback runs on a GifUpdateThread that starts in onResume and stops in onPause and
 * onDismiss.
 */
package com.renvozo.facefactory.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.gif.GameLoopListener;
import com.renvozo.facefactory.gif.GifMtView;
import com.renvozo.facefactory.gif.GifStateCache;
import com.renvozo.facefactory.gif.GifUpdateThread;
import com.renvozo.facefactory.theme.AdShareConfig;
import com.renvozo.facefactory.theme.ThemeItemViews;
import com.renvozo.facefactory.theme.TutorialDialogFragment;
import com.renvozo.util.log.Logger;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener,
        GameLoopListener {

    static final String TAG = ShareDialogFragment.class.getSimpleName();

    /**
     * Set in onAttach; the host Activity must implement ShareDialogListener.
     */
    ShareDialogListener listener = null;

    String materialPath;
    private long lastClickTime;
    private ImageView closeButton;
    private GifMtView gifView;
    private GifUpdateThread gifPlayer;
    private Button weixinButton;
    private Button circleButton;
    private Button saveButton;
    private GifPagerAdapter pagerAdapter = null;
    private ViewPager viewPager;
    private OnPageChangeListener pageChangeListener;
    /**
     * Read by GifPagerAdapter.getCount; only position 0 has a view.
     */
    int pageCount = 1;
    /**
     * Saved mark on the first page. It is null in the confirm layout, and ShareHandler checks for
     * that before showing the saved state.
     */
    ImageView pageImage;
    private ShareReceiver shareReceiver = null;
    View firstPage;
    ImageView[] pageDots = null;
    AdShareConfig adInfo;
    /**
     * Set by ShareReceiver and used once in onResume.
     */
    boolean pendingLittleTip = false;
    /**
     * Set when a share with code 3 starts; ShareReceiver schedules the tip only after that.
     */
    boolean hasShared = false;
    boolean fromAdActivity = false;

    /**
     * Bound to the Looper of the thread that constructs the fragment. shareOrSave and SaveGifTask
     * send results to it, and its handleMessage updates the views.
     */
    Handler handler = new ShareHandler(this);

    public static ShareDialogFragment newInstance(String materialPath, boolean fromAd) {
        ShareDialogFragment dialog = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putString("materialPath", materialPath);
        args.putBoolean("isFromAdActivity", fromAd);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * why is the action code from onClick: 3, 4, 8 or 17. A path already in GifStateCache skips
     * the save; otherwise SaveGifTask saves first and then sends the same code. For example, a
     * save click after an earlier successful save posts code 8 with the cached path straight to
     * the handler.
     */
    private void shareOrSave(final int why) {
        String result = GifStateCache.getInstance().getString(materialPath);

        if (result != null) {
            handler.obtainMessage(why, result).sendToTarget();
        } else {
            SaveGifTask task = new SaveGifTask(this, getActivity(), false, "正在保存...", why);
            task.execute();
        }
    }

    /**
     * Loading is left to the host through showThemeImage; nothing happens if the listener, the
     * view or the progress bar is missing.
     */
    private void initGifView(String path, GifMtView gifView, ProgressBar progressBar) {

        Logger.debug(TAG, "initGifView:~~:" + listener + " view:" + gifView + " progressBar:"
                + progressBar);
        if (listener != null && gifView != null && progressBar != null) {
            ThemeItemViews itemViews = new ThemeItemViews();
            itemViews.gifView = gifView;
            itemViews.progressBar = progressBar;
            listener.showThemeImage(itemViews, path);
        }

    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Posted through the handler, so the custom toast is built on the handler's thread.
     */
    final void showToast() {
        handler.post(new ShowToastRunnable(this));
    }

    /**
     * Disables further saves. It is called only when the first page exists, because saveButton is
     * null in the confirm layout.
     */
    final void showSavedState() {
        saveButton.setText("已保存到相册");
        saveButton.setEnabled(false);
    }

    /**
     * 检测一次click操作，与上一次click时间间隔小于600则丢弃
     */
    private synchronized boolean isClickTooFast() {
        // Clicks less than 600 ms after the last recorded click are dropped, and with
        // lastClickTime 0 the first click always passes. For example, after a click at 1000 a
        // click at 1500 is dropped (500 < 600) and its time is not recorded, so a click at 1650
        // passes (650).
        long time = System.currentTimeMillis();
        long last = lastClickTime;
        final long DELTA = 600;
        boolean tooFast = time - last < DELTA;
        return tooFast;
    }

    /**
     * 记录click 时间点
     */
    private synchronized void recordClickTime() {
        lastClickTime = System.currentTimeMillis();
    }

    /*
     * 开始播放Gif
     */
    public void startGifPlayback() {
        // Stops any running player first, so two loop threads never drive the view at once.
        stopGifPlayback();
        gifPlayer = new GifUpdateThread();
        gifPlayer.setListener(this);
        gifPlayer.startLoop();
    }

    @Override
    public void update(long elapsedTimeMillis) {
        // GameLoopListener callback from the player; gifView must already have been set by
        // onCreateDialog.
        gifView.advance(elapsedTimeMillis);
    }

    /*
     * 停止播放Gif
     */
    public void stopGifPlayback() {
        // Clearing the reference makes a second call harmless, since onPause and onDismiss may
        // both call this.
        if (gifPlayer != null) {
            gifPlayer.endRunning();
            gifPlayer = null;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time when the host does not implement the callbacks the dialog needs.
        if (activity instanceof ShareDialogListener) {
            listener = (ShareDialogListener) activity;
        } else {
            throw new RuntimeException("the activity must implements ShareDialogListener");
        }
    }

    @Override
    public void onClick(View view) {
        if (isClickTooFast())
            return;
        recordClickTime();
        // The codes passed to shareOrSave are ShareHandler's message codes: 3 for weixin, 4 for
        // circle, 8 for save and 17 for confirm.
        switch (view.getId()) {
            case R.id.weixin:
                shareOrSave(3);
                break;
            case R.id.circle:
                shareOrSave(4);
                break;
            case R.id.save:
                shareOrSave(8);
                break;
            case R.id.share_close:
                dismissDialog();
                break;
            case R.id.dialog_yes:
                shareOrSave(17);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        materialPath = getArguments().getString("materialPath");
        fromAdActivity = getArguments().getBoolean("isFromAdActivity");
        // An AdShareConfig is created only for ad launches; SaveGifTask and ShareHandler send its
        // ad id with their analytics events.
        if (fromAdActivity) {
            adInfo = new AdShareConfig();
            pageCount = 1;
        }

        Logger.debug(TAG, "mCurGifPath" + materialPath);
        // Listens for the share result broadcast. It is registered on the Activity, so onDestroy
        // must unregister it from that same Activity.
        IntentFilter filter = new IntentFilter("com.renvozo.facefactory.wxapi.MessageFilter");
        shareReceiver = new ShareReceiver(this);
        getActivity().registerReceiver(shareReceiver, filter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.shareDialogStyle);
        dialog.setContentView(R.layout.sticker_share);
        gifView = (GifMtView) dialog.findViewById(R.id.animation);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressView);
        closeButton = (ImageView) dialog.findViewById(R.id.share_close);
        // When the host reports isAlipayRequest the confirm layout is used: the share row is
        // hidden and, besides close, only dialog_yes remains, which sends code 17. Otherwise the
        // pager shows firstPage with the three share buttons.
        boolean fromAnim = (listener != null && listener.isAlipayRequest());
        if (fromAnim) {
            dialog.findViewById(R.id.thumbnail).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.share_family).setVisibility(View.GONE);
            dialog.findViewById(R.id.confirm_panel).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.dialog_no).setVisibility(View.GONE);
            dialog.findViewById(R.id.dialog_yes).setOnClickListener(this);
        } else {
            firstPage = LayoutInflater.from(getActivity()).inflate(R.layout.sticker_share_first,
                    null);
            pageImage = (ImageView) firstPage.findViewById(R.id.saved_mark);
            weixinButton = (Button) firstPage.findViewById(R.id.weixin);
            circleButton = (Button) firstPage.findViewById(R.id.circle);
            saveButton = (Button) firstPage.findViewById(R.id.save);

            // A path cached by an earlier save shows the saved mark and disables the save button
            // right away.
            String gifPath = GifStateCache.getInstance().getString(materialPath);
            if (gifPath != null) {
                pageImage.setVisibility(View.VISIBLE);
                showSavedState();
            }

            weixinButton.setOnClickListener(this);
            circleButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);

            viewPager = (ViewPager) dialog.findViewById(R.id.vpp_container);
            pagerAdapter = new GifPagerAdapter(this);

            viewPager.setAdapter(pagerAdapter);
            pageChangeListener = new PageChangeListener(this);
            viewPager.setOnPageChangeListener(pageChangeListener);

        }
        closeButton.setOnClickListener(this);
        initGifView(materialPath, gifView, progressBar);

        return dialog;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity is still available here, because the fragment detaches only after onDestroy.
        if (shareReceiver != null) {
            getActivity().unregisterReceiver(shareReceiver);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Playback stops before the host is notified of the dismissal.
        stopGifPlayback();

        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopGifPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();

        startGifPlayback();

        // The flag is cleared before the tutorial is shown, so a tip set while the dialog was
        // paused appears once, on the next resume.
        if (pendingLittleTip) {
            pendingLittleTip = false;
            TutorialDialogFragment tutorial = new TutorialDialogFragment();
            tutorial.show(getFragmentManager(), "little");
        }
    }

    @Override
    public void render() {
        // Render callback from the player; it asks the view to draw the current frame.
        gifView.requestFrameDraw();
    }

}
