/*
 * Drives tap-to-focus on the camera preview. A touch moves the focus container to the touched
 * point and asks the callback to prepare and set focus parameters; it then either starts autofocus
 * or just shows the ring. The autofocus result moves a small state machine that picks the
 * indicator drawable. A handler sends message 0 after 3 seconds to cancel and reset, and a delayed
 * task hides the ring 300 ms after success or failure. setParameters must run before initialize
 * for focus to be enabled. The face view is paused while autofocus runs.
 */
package com.renvozo.facefactory.camera.ui;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.camera.capture.CameraUtil;
import com.renvozo.facefactory.camera.capture.ResourceUtil;
import com.renvozo.util.app.DeviceUtils;
import com.renvozo.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class FocusManager {
    /**
     * Focus states: 0 not started, 1 focusing, 2 focusing with capture on finish, 3 success, 4
     * failure.
     */
    private static final int FOCUSING = 1;
    private static final int FOCUSING_SNAP_ON_FINISH = 2;
    private static final int FOCUS_FAIL = 4;
    private static final String FOCUS_MODE_AUTO = "auto";
    private static final String FOCUS_MODE_CONTINUOUS_PICTURE = "continuous-picture";
    private static final int FOCUS_NOT_STARTED = 0;
    private static final int FOCUS_SUCCESS = 3;
    private static final String TAG = "FocusManager";
    /**
     * Set by setParameters from whether "auto" is among the supported modes; in onTouchFocus it
     * decides whether a touch starts autofocus.
     */
    public boolean autoFocusSupported;
    /**
     * When false, showFocusIndicator hides the ring instead of animating it.
     */
    private boolean animateFocus = true;
    FocusCallback focusCallback;
    private View focusContainer;
    FocusIndicatorView focusIndicator;
    private int focusState = FOCUS_NOT_STARTED;
    /**
     * Becomes true only when initialize runs with parameters already set. Without it, touches
     * return false and indicator updates and touch resets do nothing.
     */
    private boolean focusEnabled;
    /**
     * Non-null only during a touch-focus session, holding one area with an empty rectangle and
     * weight 1; resetTouchFocus sets it back to null.
     */
    private List focusAreas;
    private String focusMode;
    /**
     * Built in the field initializer, so the handler is bound to the looper of the thread that
     * constructs the manager.
     */
    private Handler handler = new FocusHandler(this);
    /**
     * Inverse of the touch matrix, mapping view coordinates back to driver focus coordinates;
     * computed in initialize.
     */
    private Matrix invertMatrix;
    /**
     * When set, getFocusMode returns it without consulting the parameters.
     */
    private String overrideFocusMode;
    private Camera.Parameters parameters;
    private FaceView faceView;
    private View previewView;

    /**
     * A null list counts as unsupported.
     */
    private static boolean isSupported(String value, List supported) {
        return supported != null && supported.indexOf(value) >= 0;
    }

    public FocusManager() {
        this.invertMatrix = new Matrix();
    }

    public void clearFocusState() {
        this.focusState = FOCUS_NOT_STARTED;
    }

    public void setParameters(Camera.Parameters parameters) {
        this.parameters = parameters;
        // Null parameters make autoFocusSupported false.
        this.autoFocusSupported = isSupported("auto", this.parameters != null ? this.parameters
                .getSupportedFocusModes() : null);
    }

    /**
     * Reads the preview view's current width and height to build the matrix, so the preview should
     * already be laid out. focusContainer must contain the ring view with the focus_indicator id.
     */
    public void initialize(View focusContainer, View previewFrame, FaceView faceView,
                           FocusCallback focusCallback, boolean mirror, int displayOrientation) {
        this.focusContainer = focusContainer;
        this.focusIndicator = (FocusIndicatorView) focusContainer.findViewById(R.id.focus_indicator);
        this.previewView = previewFrame;
        this.faceView = faceView;
        this.focusCallback = focusCallback;
        // The ring is a square one fifth of the screen width, for example 216 px on a 1080 px wide
        // screen.
        int dimen = DeviceUtils.getScreenWidth()/5;
        ViewGroup.LayoutParams p = focusIndicator.getLayoutParams();
        p.width = dimen;
        p.height = dimen;
        Matrix matrix = new Matrix();
        CameraUtil.prepareTouchMatrix(matrix, mirror, displayOrientation,
                previewFrame.getWidth(), previewFrame.getHeight());
        matrix.invert(this.invertMatrix);
        // Without parameters, focus stays disabled and later touches return false.
        if (this.parameters != null) {
            this.focusEnabled = true;
        } else {
            Log.e(TAG, "mParameters is not initialized.");
        }
    }

    public void setOverrideFocusMode(String focusMode) {
        this.overrideFocusMode = focusMode;
    }

    /**
     * Returns false when focus is disabled or while a capture-on-finish focus is running.
     * Otherwise it cancels any session in progress and centers the container on the touch, clamped
     * to stay inside the preview. It then starts autofocus when mode is 0 and auto is supported;
     * in every other case it shows the ring and schedules the 3-second reset.
     */
    public boolean onTouchFocus(float x, float y, int mode, boolean animate) {
        if (!this.focusEnabled || this.focusState == FOCUSING_SNAP_ON_FINISH) {
            return false;
        }
        // Cancels only an active session, so a pending reset or an unfinished focus cannot act on
        // the new touch.
        if (this.focusAreas != null && (this.focusState == FOCUSING || this.focusState == FOCUS_SUCCESS
                || this.focusState == FOCUS_FAIL)) {
            cancelAutoFocus();
        }
        this.animateFocus = animate;
        int focus_x = Math.round(x);
        int focus_y = Math.round(y);
        int focus_container_w = this.focusContainer.getWidth();
        int focus_container_h = this.focusContainer.getHeight();
        int width = this.previewView.getWidth();
        int height = this.previewView.getHeight();
        if (this.focusAreas == null) {
            this.focusAreas = new ArrayList();
            this.focusAreas.add(new FocusArea(new Rect(), 1));
        }
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) this.focusContainer.getLayoutParams();
        // Example: in a 1080 px wide preview with a 432 px container (twice a 216 ring), a touch
        // at x = 1000 gives 1000 - 216 = 784, clamped to 0..648, so the container's right edge
        // meets the preview's.
        int px = CameraUtil.clamp(focus_x - focus_container_w / 2, 0,
                width - focus_container_w);
        int py = CameraUtil.clamp(focus_y - focus_container_h / 2, 0,
                height - focus_container_h);
        Logger.info(TAG, "onTouch setlayout x" + (px + (focus_container_w/2)) + " y" + (py + (focus_container_h/2)));
        layout.setMargins(px, py, 0, 0);
        // 13 = RelativeLayout.CENTER_IN_PARENT
        layout.getRules()[13] = 0;
        // With the centering rule cleared, the margins place the container; requestLayout applies
        // the change.
        this.focusContainer.requestLayout();
        // The callback prepares and pushes focus parameters before autofocus starts or the ring is
        // shown.
        this.focusCallback.prepareTouchFocus();
        this.focusCallback.setFocusParameters();
        if (!this.autoFocusSupported || mode != 0) {
            updateIndicator();
            this.handler.removeMessages(0);
            // Removing first keeps a single reset pending, timed from the latest touch.
            this.handler.sendEmptyMessageDelayed(0, 3000);
            return true;
        } else {
            startAutoFocus();
            return true;
        }
    }

    /**
     * In the capture-on-finish state, records the result and asks the callback to capture. In the
     * focusing state, records the result and, if a touch session exists, schedules the 3-second
     * reset. In any other state the result is ignored, for example after cancelAutoFocus has
     * returned the state to 0.
     */
    public void onAutoFocus(boolean focused) {
        if (this.focusState == FOCUSING_SNAP_ON_FINISH) {
            if (focused) {
                this.focusState = FOCUS_SUCCESS;
            } else {
                this.focusState = FOCUS_FAIL;
            }
            updateIndicator();
            checkAutoFocusDone();
        } else if (this.focusState == FOCUSING) {
            if (focused) {
                this.focusState = FOCUS_SUCCESS;
            } else {
                this.focusState = FOCUS_FAIL;
            }
            updateIndicator();
            if (this.focusAreas != null) {
                this.handler.sendEmptyMessageDelayed(0, 3000);
            }
        } else if (this.focusState == FOCUS_NOT_STARTED) {
        }
    }

    /**
     * Pauses face detection for the duration of focusing. It also removes any pending reset so the
     * reset cannot cancel a focus that is still running.
     */
    private void startAutoFocus() {
        Log.v(TAG, "Start autofocus.");
        this.focusCallback.autoFocus();
        this.focusState = FOCUSING;
        if (this.faceView != null) {
            this.faceView.pause();
        }
        updateIndicator();
        this.handler.removeMessages(0);
    }

    /**
     * Package-private so FocusHandler can call it. It re-centers the container, cancels on the
     * camera, resumes face detection, returns to state 0, refreshes the ring and drops any pending
     * reset.
     */
    final void cancelAutoFocus() {
        Log.v(TAG, "Cancel autofocus.");
        resetTouchFocus();
        this.focusCallback.cancelAutoFocus();
        if (this.faceView != null) {
            this.faceView.resume();
        }
        this.focusState = FOCUS_NOT_STARTED;
        updateIndicator();
        this.handler.removeMessages(0);
    }

    /**
     * When the callback accepts the capture, the state goes back to 0 and the pending reset is
     * dropped; otherwise the success or failure state is kept.
     */
    private void checkAutoFocusDone() {
        if (this.focusCallback.capture()) {
            this.focusState = FOCUS_NOT_STARTED;
            this.handler.removeMessages(0);
        }
    }

    /**
     * Clears and restarts the show animation on every call, so repeated touches replay it from the
     * start.
     */
    private void showFocusIndicator() {
        if (!this.animateFocus) {
            this.focusIndicator.setVisibility(View.GONE);
            return;
        }
        Animation animation;
        this.focusIndicator.clearAnimation();
        this.focusIndicator.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(FaceFactoryApplication.getInstance(),
                ResourceUtil.getAnimId("camera_show_focus_view"));
        this.focusIndicator.startAnimation(animation);
    }

    /**
     * Delays the hide by 300 ms so the success or failure drawable is visible briefly.
     */
    private void hideFocusIndicatorDelayed() {
        this.handler.postDelayed(new HideIndicatorTask(this), 300);
    }

    /**
     * Unlike cancelAutoFocus, this does not cancel focusing on the camera or resume the face view.
     */
    public void resetFocusState() {
        this.focusState = FOCUS_NOT_STARTED;
        resetTouchFocus();
        updateIndicator();
    }

    /**
     * An override wins. Otherwise the mode is "auto" when the camera supports it, and the camera's
     * current mode when it does not. The result is also stored in focusMode, which updateIndicator
     * checks for continuous mode. Parameters must be set when there is no override.
     */
    public String getFocusMode() {
        String str;
        if (this.overrideFocusMode != null) {
            str = this.overrideFocusMode;
        } else {
            List<String> supportedFocusModes = this.parameters.getSupportedFocusModes();
            if (this.autoFocusSupported && this.focusAreas != null) {
                this.focusMode = FOCUS_MODE_AUTO;
            } else {
                this.focusMode = FOCUS_MODE_AUTO;
            }
            if (!isSupported(this.focusMode, supportedFocusModes)) {
                if (isSupported(FOCUS_MODE_AUTO, this.parameters.getSupportedFocusModes())) {
                    this.focusMode = FOCUS_MODE_AUTO;
                } else {
                    this.focusMode = this.parameters.getFocusMode();
                }
            }
            str = this.focusMode;
        }
        return str;
    }

    public void clear() {
        resetFocusState();
    }

    /**
     * State 0 hides the ring outside a touch session and shows it focusing inside one. States 1
     * and 2 show focusing. States 3 and 4 show success or failure and hide after 300 ms, except in
     * continuous-picture mode, where focusing is shown instead.
     */
    public void updateIndicator() {
        if (this.focusEnabled) {
            FocusIndicator indicator = this.focusIndicator;
            Logger.debug(TAG, "focusRelativelayout:" + focusContainer.getWidth() + "--" + focusContainer.getHeight());
            Logger.debug(TAG, "indicator:" + focusIndicator.getWidth() + "--" + focusIndicator.getHeight());
            if (this.focusState == FOCUS_NOT_STARTED) {
                if (this.focusAreas == null) {
                    indicator.hideIndicator();
                } else {
                    indicator.showFocusing();
                    showFocusIndicator();
                }
            } else if (this.focusState != FOCUSING && this.focusState != FOCUSING_SNAP_ON_FINISH) {
                if (FOCUS_MODE_CONTINUOUS_PICTURE.equals(this.focusMode)) {
                    indicator.showFocusing();
                    showFocusIndicator();
                } else if (this.focusState == FOCUS_SUCCESS) {
                    indicator.showFocusSuccess();
                    hideFocusIndicatorDelayed();
                } else if (this.focusState == FOCUS_FAIL) {
                    indicator.showFocusFail();
                    hideFocusIndicatorDelayed();
                }
            } else {
                indicator.showFocusing();
                showFocusIndicator();
            }
        }
    }

    /**
     * Restores the centering rule, since -1 is the value RelativeLayout stores for a set rule,
     * clears the margins and ends the session. No layout is requested here, so the move takes
     * effect on the next layout pass.
     */
    public void resetTouchFocus() {
        Log.v(TAG, "resetTouchFocus");
        if (this.focusEnabled) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) this.focusContainer.getLayoutParams();
            p.getRules()[13] = -1;
            p.setMargins(0, 0, 0, 0);
            this.focusAreas = null;
        }
    }

    /**
     * Drops a pending reset without changing the state or the ring.
     */
    public void cancelPending() {
        this.handler.removeMessages(0);
    }
}
