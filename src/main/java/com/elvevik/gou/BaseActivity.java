/*
 * Provides the shared base for the app's screens: it hides the title bar, wraps layouts set by
 * resource id in a BackGestureView so that a back swipe calls finish, and registers exitReceiver
 * on the local broadcast manager from onCreate to onDestroy. It adds up how long the screen was in
 * the foreground across resume and pause, commits and flushes CacheManager on every pause, and
 * reports resume and pause to TCAgent. Subclasses send requests tagged with Message codes they
 * choose, and they override the four empty onRequest hooks, which take those same codes as
 * requestType.
 */
package com.elvevik.gou;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.elvevik.gou.application.ElveVikApplication;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.manager.ActivityHelper;
import com.elvevik.gou.manager.CacheManager;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.RequestHandle;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.PrefUtil;
import com.elvevik.gou.view.BackGestureView;
import com.elvevik.gou.view.BackGestureView.OnGestureActionListener;
import com.tendcloud.tenddata.TCAgent;

public abstract class BaseActivity extends FragmentActivity implements OnGestureActionListener {

    /**
     * A single static logger, shared by every subclass, under the tag "food".
     */
    protected static final Logger log = LoggerFactory.getLogger("food");

    /**
     * Both fields stay null until onCreate runs, so subclasses can use them only after calling
     * super.onCreate.
     */
    protected LayoutInflater inflater = null;
    protected Resources resources = null;

    // 以下两个参数用来记录activity可交互时间，要考虑resume和pause，所以两个参数都要有
    private long totalResumedTime = 0;
    /**
     * Holds the wall-clock time of the latest onResume; onPause adds the time since then to
     * totalResumedTime.
     */
    private long resumeTime = 0;

    /**
     * handler，用来处理request回调函数，属于ui线程
     */
    protected Handler handler = new ActivityHandler(this);

    /**
     * 返回按钮点击监听器，用在Titlebar
     */
    protected View.OnClickListener backClickListener = new BackClickListener(this);

    /**
     * 接收到“退出”广播后，进行退出
     */
    private BroadcastReceiver exitReceiver = new ExitReceiver(this);
 
    /**
     * Sends the request by calling execute() on the handle; a null handle is ignored.
     */
    public void executeRequest(RequestHandle requestHandle) {
        // Callers may pass the result of a builder that produced no request, and that case does
        // nothing.
        if (requestHandle != null) {
            requestHandle.execute();
        }
    }

    /**
     * if not from main activity, return to main when finished
     */
    protected boolean shouldReturnToMain() {

        // Any exception from the task query, such as a missing service or an empty task list,
        // leaves this false, so finish then behaves normally.
        boolean is = false;
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            // history record
            ComponentName base = activityManager.getRunningTasks(1).get(0).baseActivity;
            String baseName = base.getClassName();
            int stackSize = activityManager.getRunningTasks(1).get(0).numActivities;

            // Returns to main only when the task was not started from MainActivity (a substring
            // match on the simple class name) and holds exactly one activity. For example, a
            // screen opened alone from a notification gives base name != MainActivity and size 1,
            // so it returns true.
            if ((baseName.indexOf(MainActivity.class.getSimpleName()) >= 0) || stackSize != 1) {
                is = false;
            } else {
                is = true;
            }
        } catch (Exception e) {

            log.error("can't obtain task");
        }
        return is;

    }

    // OnGestureActionListener
    @Override
    public boolean canBack(MotionEvent ev) {
        // Back swipes are accepted for every touch unless a subclass overrides this.
        return true;
    }

    @Override
    public boolean canForward(MotionEvent ev) {
        // Forward swipes are refused, which matches the empty onGestureForward.
        return false;
    }

    public LocalBroadcastManager getBroadcastManager() {
        return ElveVikApplication.getLocalBroadcastManager();
    }

    /**
     * 如果某个继承了BaseActivity的Activity不支持手势向后，调用setContentView后，设置此函数
     */
    public boolean isGestureBackEnabled() {

        // setContentView reads this, so an override must return false before the layout is set for
        // a layout to be used without the gesture wrapper.
        return true;
    }

    protected int getMainTabIndex() {

        // -1 means no tab is chosen; finish adds the "index" extra only when a subclass returns
        // another value.
        return -1;
    }

    @Override
    public void finish() {
        super.finish();

        // This runs after super.finish, so MainActivity is started as this screen closes.
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new one.
        if (shouldReturnToMain()) {
            Intent intent = new Intent(this, MainActivity.class);

            if (getMainTabIndex() != -1) {
                intent.putExtra("index", getMainTabIndex());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

            log.debug("start from push，back to main activity");
        }

    }

    /**
     * 某个activity从打开到用户使用的时间，不包括页面被覆盖的时间间隔，单位毫秒
     */
    public long getUsedTime() {

        // Adds the current resumed stretch to the total stored by earlier pauses. Example: resumed
        // at 1000, paused at 4000 (total 3000), resumed at 10000, asked at 12000, gives 3000 +
        // 2000 = 5000 ms.
        return totalResumedTime + (System.currentTimeMillis() - resumeTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before any content is set, so subclasses have to call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        inflater = LayoutInflater.from(this);
        resources = this.getResources();

        IntentFilter intentFilter = new IntentFilter();
        // The receiver matches only this action with the default category, and only for broadcasts
        // sent through the same local manager.
        intentFilter.addAction("com.elvevik.koudai.exit_app");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        getBroadcastManager().registerReceiver(exitReceiver, intentFilter);

        // The preference defaults to true, so the flag is "i" until something stores false, and
        // "o" after that.
        if (PrefUtil.getBoolean("havnt_receive_push", true)) {
            AppUtils.setPushFlag("i");
        } else {
            AppUtils.setPushFlag("o");
        }
    }

 

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered here, on the same manager it was registered with in
        // onCreate.
        getBroadcastManager().unregisterReceiver(exitReceiver);

        ActivityHelper.clear(this, 3);

        ImageLoader.release(this);
    }

    @Override
    public void onGestureBack() {
        // A back swipe goes through finish, so it can also return the user to MainActivity.
        finish();
        log.debug("obtain gesture back");
    }

    @Override
    public void onGestureForward() {
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The time is added before the cache work so that the elapsed time covers only the
        // foreground stretch.
        totalResumedTime += System.currentTimeMillis() - resumeTime;

        // The cache is committed first and then flushed, on every pause, because the process may
        // be killed while the activity is in the background.
        CacheManager.commit();
        CacheManager.flush();

        TCAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();

        TCAgent.onResume(this);
    }

    @Override
    public void setContentView(int resId) {

        // Only this resource-id overload adds the wrapper. The root of the layout must be a
        // ViewGroup because of the cast below.
        if (isGestureBackEnabled()) {
            LayoutInflater inflater = LayoutInflater.from(this);
            ViewGroup view = (ViewGroup) inflater.inflate(resId, null);
            BackGestureView gestureView = new BackGestureView(this);
            // The gesture view takes the whole layout at full width and height, so it receives
            // every touch before the content does.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            gestureView.addView(view, params);
            super.setContentView(gestureView);
            // The listener is set after the view is attached, which links the swipe callbacks to
            // canBack and onGestureBack above.
            gestureView.setGestureBackListener(this);

        } else {
            super.setContentView(resId);
        }

    }

    /**
     * Empty hooks for subclasses. requestType is the Message code the subclass picked when it
     * built the request.
     */
    protected void onRequestData(int requestType, Object object) {

    }

    protected void onRequestResult(int requestType, RequestError error, Object object) {

    }

    protected void onRequestProgress(int requestType, Object progress, Object object) {

    }

    protected void onRequestError(int requestType, RequestError error) {
        
    }
}
