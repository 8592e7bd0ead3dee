package com.renvozo.facefactory;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.renvozo.facefactory.gif.GameLoopListener;
import com.renvozo.facefactory.gif.GifFrameManager;
import com.renvozo.facefactory.gif.GifInfo;
import com.renvozo.facefactory.gif.GifUpdateThread;
import com.renvozo.facefactory.share.ShareDialogListener;
import com.renvozo.facefactory.share.UnlockDialogListener;
import com.renvozo.facefactory.theme.ChooseFaceAdViewPagerFragment;
import com.renvozo.facefactory.theme.PageProvider;
import com.renvozo.facefactory.theme.ThemeDataSource;
import com.renvozo.facefactory.theme.ThemeItemViews;
import com.renvozo.facefactory.theme.ThemeListFragment;
import com.renvozo.facefactory.theme.ThemePagerFragment;
import com.renvozo.facefactory.theme.ThemeSelectionCallback;
import com.renvozo.library.net.DownloadClientMessenger;
import com.renvozo.library.net.DownloadService;
import com.renvozo.library.net.ServiceDelegate;
import com.renvozo.widget.ToastHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Sticker screen opened by ProgressActivity: the theme strip (ThemeListFragment) over the sticker
 * pager (ThemePagerFragment), or, when opened from an ad campaign, the campaign's sticker pages.
 * One GifUpdateThread drives the visible GIFs; it pauses while a dialog is shown.
 */
public class ChooseFaceActivity extends AppBaseFragmentActivity implements
        ThemeSelectionCallback, PageProvider, ThemeDataSource,
        UnlockDialogListener, ShareDialogListener, GameLoopListener {

    /** Messengers of the visible sticker pages; DownloadDispatcher fans download events out to them. */
    ArrayList materialInfos = new ArrayList();
    ThemeListFragment modeFragment;
    ServiceDelegate serviceDelegate;
    DownloadClientMessenger downloadMessenger = new DownloadDispatcher(this);
    Handler handler = new ChooseFaceHandler(this);

    private ThemePagerFragment pagerFragment;
    private ChooseFaceAdViewPagerFragment adFragment;
    private ChooseFaceServiceConnection serviceConnection = new ChooseFaceServiceConnection(this);
    private ChooseFaceUpdateReceiver updateReceiver = new ChooseFaceUpdateReceiver(this);
    private DownloadMessengerCallback messengerCallback = new ChooseFaceCallback(this);
    private GifFrameManager gifFrameManager = new GifFrameManager();
    private GifUpdateThread ticker;
    private boolean fromAdActivity;
    private String zhifubaoTransation;
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_face);
        fromAdActivity = getIntent().getBooleanExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", false);
        zhifubaoTransation = getIntent().getStringExtra("ZHIFUBAO_TRANSATION");
        gifFrameManager.init(getSupportFragmentManager(), false);
        if (savedInstanceState == null) {
            if (fromAdActivity) {
                adFragment = ChooseFaceAdViewPagerFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.choose_face_content, adFragment).commitNow();
            } else {
                ArrayList paths = getIntent().getStringArrayListExtra("MATERAL_DOWNLOAD_INFOS");
                modeFragment = ThemeListFragment.newInstance(paths);
                pagerFragment = ThemePagerFragment.newInstance(17);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.choose_face_themes, modeFragment)
                        .add(R.id.choose_face_content, pagerFragment).commitNow();
            }
        } else {
            modeFragment = (ThemeListFragment) getSupportFragmentManager().findFragmentById(R.id.choose_face_themes);
            if (fromAdActivity)
                adFragment = (ChooseFaceAdViewPagerFragment) getSupportFragmentManager().findFragmentById(R.id.choose_face_content);
            else
                pagerFragment = (ThemePagerFragment) getSupportFragmentManager().findFragmentById(R.id.choose_face_content);
        }
        registerReceiver(updateReceiver, new IntentFilter("com.renvozo.facefactory.MaterialsCenter.MessageFilter"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        gifFrameManager.resume();
        startTicker();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTicker();
        gifFrameManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
        if (bound) {
            if (serviceDelegate != null)
                serviceDelegate.unregisterClient();
            DownloadService.unbindService(this, serviceConnection);
            bound = false;
        }
        gifFrameManager.destroy();
    }

    /** Binds the download service once; true while bound. */
    boolean bindDownloadService() {
        if (!bound)
            bound = DownloadService.bindService(this, serviceConnection);
        return bound;
    }

    public void showToastWithDuration(String text, int duration) {
        ToastHelper.show(text, duration);
    }

    private void startTicker() {
        stopTicker();
        ticker = new GifUpdateThread();
        ticker.setListener(this);
        ticker.startLoop();
    }

    private void stopTicker() {
        if (ticker != null) {
            ticker.endRunning();
            ticker = null;
        }
    }

    // GameLoopListener: runs on the ticker thread.
    @Override
    public void update(long ms) {
        if (pagerFragment != null)
            pagerFragment.updateCurrentProgress(ms);
        else if (adFragment != null)
            adFragment.dispatchTime(ms);
    }

    @Override
    public void render() {
        if (pagerFragment != null)
            pagerFragment.stopCurrentGifs();
        else if (adFragment != null)
            adFragment.pauseCurrentPage();
    }

    // ThemeSelectionCallback
    @Override
    public void onItemSelected(int index) {
        if (pagerFragment != null)
            pagerFragment.reloadThemePager();
    }

    /** An Alipay request is answered from here: every sticker counts as unlocked and "yes" confirms. */
    @Override
    public boolean isAlipayRequest() {
        return !TextUtils.isEmpty(zhifubaoTransation);
    }

    // PageProvider
    @Override
    public int getPageCount() {
        return modeFragment != null ? modeFragment.getCount(true) : 0;
    }

    @Override
    public String getPageName(int index) {
        return modeFragment != null ? modeFragment.getThemeId(index) : null;
    }

    @Override
    public int getPageColumns(int index) {
        return modeFragment != null ? modeFragment.getStickerCount(index) : 0;
    }

    @Override
    public SparseIntArray getPageIndexMap(int index) {
        return modeFragment != null ? modeFragment.getStickerTypes(index) : null;
    }

    @Override
    public void selectPage(int position) {
        if (modeFragment != null)
            modeFragment.setThemeIndex(position);
    }

    @Override
    public int getSelectedPage() {
        return modeFragment != null ? modeFragment.getThemeIndex() : 0;
    }

    // ThemeDataSource
    /** Called before a dialog opens: the page GIFs stop until it is dismissed. */
    @Override
    public void refresh() {
        stopTicker();
    }

    /** Full paths of the stickers on page pageIndex (4 a page) of theme themeIndex. */
    @Override
    public ArrayList getThemes(int themeIndex, int pageIndex) {
        ArrayList result = new ArrayList();
        ArrayList stickers = modeFragment != null ? modeFragment.getStickers(themeIndex) : null;
        if (stickers != null) {
            String dir = modeFragment.getThemeId(themeIndex);
            for (int i = pageIndex * 4; i < stickers.size() && i < pageIndex * 4 + 4; i++)
                result.add(dir + File.separator + ((GifInfo) stickers.get(i)).path);
        }
        return result;
    }

    @Override
    public void showThemeImage(ThemeItemViews views, String path) {
        gifFrameManager.loadGif(views, path);
    }

    /** Unlocks the stickers of the given lock code (1 WeChat, 2 Weibo, 4 camera app). */
    @Override
    public void selectTheme(int type) {
        if (modeFragment != null)
            modeFragment.onMenuAction(type);
        if (pagerFragment != null)
            pagerFragment.refreshLockStates();
    }

    @Override
    public DownloadMessengerCallback getConfig() {
        return messengerCallback;
    }

    // UnlockDialogListener
    @Override
    public void onUnlockDismissed() {
        startTicker();
    }

    @Override
    public void openCamera() {
        if (pagerFragment != null)
            pagerFragment.startCurrentDownload();
    }

    // ShareDialogListener
    /** The Alipay transaction being answered, or null. */
    @Override
    public String getAlipayTransaction() {
        return zhifubaoTransation;
    }

    @Override
    public void onDismissed() {
        startTicker();
    }
}
