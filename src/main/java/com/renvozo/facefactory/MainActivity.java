/*
 * Shows the main menu screen, whose click handler sends the face, face-photo and settings buttons
 * to their screens and makes the animation image play a sound. Each click first passes a
 * repeat-click check and records a statistics event; the two face buttons also need free space
 * under AppConfig.rootDir. An ad view is loaded into the ad frame unless the launching intent
 * carries EXTRA_FROM_SOGOU, and adClient then follows onResume and onPause. A three-sound
 * SoundPool is filled in onCreate and released in onDestroy; the options menu offers an update
 * check and an exit that finishes and runs KillProcessTask after 800 ms.
 */
package com.renvozo.facefactory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvozo.ad.iconad.Ad;
import com.renvozo.ad.iconad.AdClient;
import com.renvozo.ad.iconad.AdLoader;
import com.renvozo.ad.iconad.NetTools;
import com.renvozo.ad.iconad.RecommendAd;
import com.renvozo.facefactory.ad.AdEventListener;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.app.AppUtils;
import com.renvozo.facefactory.cache.ComicDbHelper;
import com.renvozo.facefactory.push.UpdateManager;
import com.renvozo.facefactory.setting.SettingActivity;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.util.app.DeviceUtils;
import com.renvozo.util.log.DebugLog;
import com.renvozo.util.log.Logger;

import java.util.Timer;

public class MainActivity extends AppBaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private AdClient adClient = null;

    private Button facePhotoButton,faceButton,settingsButton;
    private ImageView animatedImage;
    private SoundPool soundPool;
    /**
     * Position in soundIds of the next sound to play; playSoundAndAnimate cycles it through 0, 1,
     * 2.
     */
    private int soundIndex = 0;
    private int[] soundIds = null;

    private void findViews() {
        facePhotoButton = (Button) findViewById(R.id.button_face_photo);
        faceButton = (Button) findViewById(R.id.button_face);
        settingsButton = (Button) findViewById(R.id.button_settings);
        animatedImage = (ImageView) findViewById(R.id.animation);
    }

    private void setClickListeners() {
        facePhotoButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        animatedImage.setOnClickListener(this);
    }

    private void openFacePhoto() {
        startActivity(new Intent(this, FacePhotoActivity.class));
    }

    /**
     * finish runs first, and through the finish override it also clears RecommendAd data; the task
     * runs on a Timer thread 800 ms later.
     */
    private void exitApp() {
        finish();
        final KillProcessTask task = new KillProcessTask(this);
        final Timer timer = new Timer();
        timer.schedule(task, 800L);
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    private boolean checkStorageAvailable() {
        if (!MediaFileUtils.hasFreeSpace(AppConfig.rootDir)) {
            Toast.makeText(this, "存储卡不可用或可用空间不足", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void playSoundAndAnimate() {
        final AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume is the ring stream's current level as a fraction of its maximum, used for both
        // channels: at level 5 of 7 it is about 0.71, and at level 0 the sound is silent.
        final float volume = audioMgr.getStreamVolume(AudioManager.STREAM_RING)
                / (float) audioMgr.getStreamMaxVolume(AudioManager.STREAM_RING);

        soundPool.play(soundIds[soundIndex], volume, volume, 1, 0, 1f);
        soundIndex++;
        // Wraps after the third sound, so successive taps play bu1, bu2, bu3, then bu1 again.
        if (soundIndex > 2) {
            soundIndex = 0;
        }

        final AnimationDrawable animation = (AnimationDrawable) animatedImage.getDrawable();
        if (animation != null) {
            // Stopping first makes start replay the animation from its first frame even when it is
            // already running.
            animation.stop();
            animation.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DeviceUtils.initScreenInfo(this);
        Logger.debug(TAG, "onCreate start" + android.os.Build.MODEL);
        boolean isFromSogou = false;
        // On re-creation from saved state the intent is not read, so isFromSogou stays false and
        // the ad loads.
        if (savedInstanceState == null) {
            getIntent().getBooleanExtra("isFirstInstall", false);
            getIntent().getBooleanExtra("isNeedCurtainAnim", false);
            isFromSogou = getIntent().getBooleanExtra("EXTRA_FROM_SOGOU", false);
        }

        findViews();
        setClickListeners();
        if (isFromSogou) {
            findViewById(R.id.framelayout_adlayout).setVisibility(View.INVISIBLE);
        } else {
            loadAd((ViewGroup) findViewById(R.id.framelayout_adlayout));
        }
        FeedbackActivity.sendSavedFeedback();
        Logger.debug(TAG, "onCreate over");

        // 加载音效
        soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        if (soundIds == null) {
            soundIds = new int[3];
            soundIds[0] = soundPool.load(this, R.raw.bu1, 1);
            soundIds[1] = soundPool.load(this, R.raw.bu2, 1);
            soundIds[2] = soundPool.load(this, R.raw.bu3, 1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 3, the update check, appears only when config flag one is set; item 2, exit, is
        // always added. The ids must match onOptionsItemSelected.
        if (AppConfig.isConfigFlagOne(BaseApplication.getInstance().getResources())) {
            menu.add(0, 3, 1, R.string.menu_item_check_for_update)
                    .setIcon(R.drawable.ic_menu_check_for_update);
        }
        menu.add(0, 2, 2, R.string.menu_item_exit_app)
                .setIcon(R.drawable.ic_menu_close);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            exitApp();
        } else if (item.getItemId() == 3) {
            final UpdateManager um = UpdateManager.getInstance(this);
            // The test-mode flag from resources is passed straight through to the update check.
            um.checkUpdate(AppConfig.isTestMode(getResources()));
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        DebugLog.info("gwtest", "FaceFactory Database Close");
        // Releases the database helper before the activity goes away, in addition to the sound
        // pool below.
        ComicDbHelper.releaseInstance();
        if (soundPool != null) {
            soundPool.release();
            // Nulled after release so a later onDestroy does not release it again.
            soundPool = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        // adClient is null when the ad was skipped for EXTRA_FROM_SOGOU, hence the checks here and
        // in onPause.
        if (adClient != null) {
            adClient.onResume();
        }
        StatisticsReporter.sendAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adClient != null) {
            adClient.onPause();
        }
    }

    @Override
    public void onClick(View v) {
        if (isDoubleClick()) {
            // 连续点击，忽略
            return;
        }
        // Recorded only after the double-click check passes, so ignored clicks do not update the
        // time.
        markClickTime();
        switch (v.getId()) {
            case R.id.button_face:
                // The event is recorded before the storage check, so it is counted even when the
                // toast blocks the launch.
                StatisticsReporter.recordEvent("22201");
                if (checkStorageAvailable()) {
                    AppUtils.launchMakeFace(this, 17, null);
                }
                break;

            case R.id.button_face_photo:
                StatisticsReporter.recordEvent("22203");
                if (checkStorageAvailable()) {
                    openFacePhoto();
                }
                break;

            case R.id.animation:
                StatisticsReporter.recordEvent("22205");
                playSoundAndAnimate();
                break;

            case R.id.button_settings:
                StatisticsReporter.recordEvent("22204");
                openSettings();
                break;
            default:
                break;
        }
    }
    @Override
    public void finish() {
        // Every finish path, including exitApp, clears the recommend-ad data.
        RecommendAd.clearData();
        super.finish();
    }

    public void loadAd(ViewGroup adLayout) {
        Ad ad = new Ad(1, "file:///android_asset/ad/index.html", R.drawable.adicon);
        // The loader's response text is reset before each new client is built.
        AdLoader.setAdResponseText(null);
        adClient = new AdClient(adLayout, AppConfig.isConfigFlagTwo(getResources()), ad, new AdEventListener(this));
        // Without a network the client is still created and gets resume and pause calls, but
        // execute is never called.
        if (NetTools.canNetworking(getApplicationContext()))
            adClient.execute(true);
    }
}
