/*
 * Runs the launch sequence: accept the privacy protocol, then request permissions, then
 * continueStartup reads the version state array and picks a path. State 1, or state 2 with a low
 * second value, clears the background and posts HomeFragmentRunnable after 700 ms; any other state
 * shows the splash view and sends handler message 1 after 500 ms. The shared startupState field,
 * set only in continueStartup, also decides whether material unzipping and the background refresh
 * thread run. startMainActivity's hasStartedMain flag lets MainActivity be launched at most once
 * per instance.
 */
package com.renvozo.facefactory;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.renvozo.core.ExpressionModule;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.facefactory.dialog.KeyHolder;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.support.MaterialManager;
import com.renvozo.facefactory.support.PrivacyProtocolDialog;
import com.renvozo.facefactory.support.ProtocolResultCallback;
import com.renvozo.facefactory.theme.GuideActionListener;
import com.renvozo.facefactory.theme.GuidePagerFragment;
import com.renvozo.util.app.AppUtils;
import com.renvozo.util.app.DeviceUtils;
import com.renvozo.util.log.Logger;
import com.renvozo.util.io.PrefsUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Launcher screen. The privacy protocol must be accepted first, then all permissions requested,
 * and only then does continueStartup choose the startup path.
 */
public class HomeActivity extends AppBaseFragmentActivity implements GuideActionListener , ProtocolResultCallback {
    final static String TAG = HomeActivity.class.getSimpleName();
    public static String PACKAGE_PATH_KEY = "startup_control_packagePath";
    public static String NOTIFICATION_ID_KEY = "startup_control_notificationid";
    /**
     * Set on the first startMainActivity call so a second caller, such as the guide finishing
     * while a delayed message also fires, cannot start MainActivity twice.
     */
    private boolean hasStartedMain = false;
    /**
     * First element of AppUtils.checkVersionState; stays 0 until continueStartup runs, so anything
     * reading it earlier sees neither 1 nor 2.
     */
    private int startupState;
    /**
     * Compared with 0 in unzipMaterial; this class only initialises it to -2.
     */
    int materialZipState = -2;
    GuidePagerFragment welcomeAd = null;

    Handler handler = new HomeHandler(this);

    /**
     * Puts both flags into the intent as the extras MainActivity reads, finishes this screen, then
     * picks a fade or no transition for the switch.
     */
    void startMainActivity(boolean isFirstInstalled, boolean withAnimation) {
        if (hasStartedMain) {
            return;
        }
        hasStartedMain = true;
        Logger.debug(TAG, "isFirstInstall" + isFirstInstalled + " isNeedCurtainAnim:" + withAnimation);
        final Intent intent = new Intent(HomeActivity.this, MainActivity.class);
        intent.putExtra("isFirstInstall", isFirstInstalled);
        intent.putExtra("isNeedCurtainAnim", withAnimation);
        startActivity(intent);
        finish();
        if (withAnimation) {
            overridePendingTransition(android.R.anim.fade_in , android.R.anim.fade_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The parameter shadows the field: the field's state is tested, and the array supplies only
     * the second value. For example, state 2 with {2, 100} needs a refresh, {2, 150} does not, and
     * a one-element array never does.
     */
    private boolean needsDataRefresh(int[] startupState) {
        return this.startupState == 2 && startupState.length >1 && startupState[1] < 120;
    }

    private void continueStartup() {
        // Must run before unzipMaterial and registerWeChat, since both read the startupState it
        // assigns.
        int[] checkState = com.renvozo.util.app.AppUtils.checkVersionState(this);
        startupState = checkState[0];
        unzipMaterial();
        // after the state is known: its refresh thread (shortcut, backup restore) runs only for state 1 or 2
        registerWeChat();
        boolean needRefreshData = needsDataRefresh(checkState);
        if (startupState == 1 || needRefreshData) {
            findViewById(R.id.home_root).setBackgroundDrawable(null);
            // 首次安装或需要刷新数据时，去掉背景并延迟700ms执行
            handler.postDelayed(new HomeFragmentRunnable(this), 700);
        } else {
            findViewById(R.id.home_splash).setVisibility(View.VISIBLE);
            // If the user presses back before the 500 ms pass, onKeyDown removes this message.
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    private void registerWeChat() {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, KeyHolder.getKey(), false);
        api.registerApp(KeyHolder.getKey());
        api.registerApp(KeyHolder.getKey());
        // Only states 1 and 2 start the background thread; any other state skips it.
        if (this.startupState == 1 || this.startupState == 2) {
            new Thread(new HomeRefreshRunnable(this)).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Logger.debug(TAG, "onCreate start");

        initSettings();
        MobclickAgent.onError(FaceFactoryApplication.getInstance());
        MobclickAgent.setAutoLocation(false);
        ExpressionModule.getInstance();
        ExpressionModule.initNative(FaceFactoryApplication.getInstance());
        Logger.debug(TAG, "onCreate over");
        // 检查协议
        if (PrivacyProtocolDialog.hasAcceptedProtocol(this)) {
            // Protocol already accepted, so go straight to the permission step; otherwise onResult
            // resumes the flow once the dialog answers.
            checkPermissionsAndStart();
        } else {
            PrivacyProtocolDialog.checkProtocol(this, this);
        }
    }

    private void initSettings() {
        DeviceUtils.initScreenInfo(this);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // While the guide pager is showing, back is consumed so the guide cannot be dismissed
            // that way.
            if(welcomeAd != null) {
                return true;
            }else if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
            }
        }
        return super.onKeyDown(keyCode, event);
	}

    final void createShortcutIfNeeded() {
        // Only state 1 deletes the apk, adds the launcher shortcut if isShortcutMissing reports it
        // missing, and restores themes from backup; other states do nothing.
        if (this.startupState == 1) {
            com.renvozo.facefactory.app.AppUtils.deleteApk();

            String shortcutName = FaceFactoryApplication.getInstance().getResources().getString(R.string.app_name);
            boolean isShortCut = com.renvozo.util.app.AppUtils.isShortcutMissing(FaceFactoryApplication.getInstance(), shortcutName);
            Logger.debug(TAG, "createShortCut" + isShortCut);
            if (isShortCut)
                com.renvozo.util.app.AppUtils.createDeskShortcut(HomeActivity.class,HomeActivity.class.getName(), R.string.app_name, R.drawable.ic_launcher);

            MaterialThemeDao.restoreFromBackup();
        }
    }

    private void unzipMaterial(){
        // -2 is the default when the preference was never written.
        final int unzipMaterialResult = PrefsUtils.getInt("unzipmaterialresult",-2);
        Logger.info(TAG, "check zip state unzipMaterialResult="+unzipMaterialResult+" materialZipState="+materialZipState);
        // && binds tighter than ||, so unzipping starts when the stored result is not 1 and
        // materialZipState is not 0, or the sticker directory is missing, or the state is 2. With
        // the defaults (-2 and -2) the first clause is already true.
        if (unzipMaterialResult != 1 && materialZipState != 0 || MaterialManager.isStickerDirMissing() || startupState == 2) {
            Logger.info("unzip","run unzipMaterialZip");
            new UnzipMaterialThread(this).start();
        }
    }

    @Override
    public void onHomeKeyPressed() {

    }

    @Override
    public void onGuideFinished() {
        // Passes true as isFirstInstalled only for state 1, and always asks for the fade
        // transition.
        startMainActivity(startupState == 1,true);
        reportWelcomeEvent();
    }

    @Override
    public boolean shouldCloseOnSystemDialog() {
        return false;
    }

    @Override
    public boolean requiresStorage() {
        return false;
    }

    private void reportWelcomeEvent() {
        //  统计欢迎页
        if (welcomeAd != null) {
            // Events are reported only when a guide fragment exists and it reports a full guide;
            // the event id depends on isInstallKoudai.
            if (welcomeAd.isFullGuide()) {
                if (AppSettings.getInstance().isInstallKoudai()) {
                    MobclickAgent.onEvent(this,"bqwelcpage_yes", "口袋购物");
                }else{
                    MobclickAgent.onEvent(this,"bqwelcpage_no", "口袋购物");
                }
            }
        }
    }


    /**
     * 检查所需权限，已授予则继续启动流程
     */
    protected void checkPermissionsAndStart() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
        // When any permission is missing, this returns after the request with code 1, and startup
        // resumes in onRequestPermissionsResult.
        if(!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.caption_permission_hint), 1, perms);
            return;
        }
        continueStartup();
    }


    @Override
    public void onResult(boolean isAgree) {
        if (isAgree) {
            checkPermissionsAndStart();
        } else {
            // Declining the protocol ends the activity and then the whole process.
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // Continues startup after the permission dialog returns, whatever grantResults contains.
        continueStartup();
    }
}
