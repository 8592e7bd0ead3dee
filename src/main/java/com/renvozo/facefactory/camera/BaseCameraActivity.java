/*
 * Drives the camera lifecycle for a preview screen: onCreate reads launch options, picks a layout
 * and starts cameraOpenThread, which opens the camera and starts the preview off the UI thread.
 * surfaceChanged blocks on cameraLock until that open reports through notifyCameraOpened, then
 * starts or re-targets the preview and schedules one-time setup through uiHandler. The real
 * preview start is deferred by a Timer and run on the UI thread, while cameraState tracks stopped,
 * started, focusing and pending. On pause the detector, threads and camera are torn down in
 * releaseCameraResources, and onResume reopens through a CameraResumeThread once the first open
 * thread has ended. Subclasses supply the PreviewFrameListener that receives frames, focus
 * completion and callback failures.
 */
package com.renvozo.facefactory.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renvozo.core.ExpressionModule;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.camera.capture.CameraUtil;
import com.renvozo.facefactory.camera.ui.AspectRatioListener;
import com.renvozo.facefactory.camera.ui.FaceView;
import com.renvozo.facefactory.camera.ui.FocusCallback;
import com.renvozo.facefactory.camera.ui.FocusManager;
import com.renvozo.facefactory.camera.ui.FocusRelativelayout;
import com.renvozo.facefactory.camera.ui.PreviewFrameLayout;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.widget.RootRelativeLayout;
import com.renvozo.util.app.DeviceUtils;
import com.renvozo.util.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseCameraActivity extends BaseActivity implements
		SurfaceHolder.Callback, FocusCallback, AspectRatioListener {

	static final String TAG2 = BaseCameraActivity.class.getSimpleName();
	protected String photoPath = null;
	protected Uri photoUri = null;

	/**
	 * Set by initializeFirstTime; afterwards surface changes and resumes take the lighter
	 * initializeSecondTime path.
	 */
	boolean firstTimeInitialized;
	/**
	 * True from onPause until the next onResume that is not resumeDisabled; camera callbacks and
	 * worker threads check it and drop their work.
	 */
	boolean pausing;
	/**
	 * Set by CameraOpenTask: openCameraFailed on CameraOpenException, cameraDisabled on any other
	 * exception; neither is cleared in this class.
	 */
	boolean openCameraFailed = false;
	boolean cameraDisabled = false;

	private int displayOrientation;
	protected int frontRotation = 0;
	protected int backRotation = 0;
	private PreviewFrameProcessor faceDetector;
	protected int screenRotation;

	public RootRelativeLayout rootLayout;
	protected PreviewFrameLayout previewFrame;
	protected SurfaceView previewSurface;
	private TimerTask previewTimerTask;
	protected FaceView faceView;
	private String flashMode;
	/**
	 * One of PREVIEW_STOPPED, PREVIEW_START, PREVIEW_FOCUSSING or PREVIEW_PENDING, written only
	 * through setCameraState.
	 */
	private int cameraState = PREVIEW_STOPPED;
	private OrientationListener orientationListener;
	private FocusRelativelayout focusView;
	private boolean openFailedShown = false;
	private CameraResumeThread cameraResumeThread = null;
	protected boolean cameraOpenFinished = false;
	protected boolean resumeDisabled = false;
	/**
	 * cameraLock guards cameraOpenWait; the flag starts true and is only ever set false, in
	 * notifyCameraOpened, so surfaceChanged waits only until the first notify.
	 */
	private Object cameraLock = new Object();
	private boolean cameraOpenWait = true;
	/**
	 * Used when neither the intent nor the saved bundle gives a value; 17 selects the
	 * face-recognition layout in onCreate.
	 */
	protected int fromSource = 17;
	protected boolean cameraCorrect = false;
	public boolean fromSettingPage = false;
	protected boolean fromAdActivity = false;
	protected String alipayTransaction = null;

	/**
	 * Created with the activity and started once in onCreate; onResume and releaseCameraResources
	 * check its state to decide whether to start a resume thread or to join it.
	 */
	Thread cameraOpenThread = new Thread(new CameraOpenTask(this));

	protected FocusManager focusController;
	/**
	 * Assigned in onCreate before cameraOpenThread starts, so the worker and camera callbacks see
	 * it set.
	 */
	PreviewFrameListener eventListener = null;

	/**
	 * Shares openFailedShown with showOpenFailedDialog, so at most one of the two dialogs appears per
	 * instance. Called from worker threads, hence runOnUiThread.
	 */
	void showOpenFailure() {
		if (!openFailedShown) {
			openFailedShown = true;
			runOnUiThread(new ShowWarningToast(this));
		}
	}

	/**
	 * Shows the open-failure dialog, once per instance.
	 */
	void showOpenFailedDialog() {
		if (!openFailedShown) {
			openFailedShown = true;
			runOnUiThread(new ShowFailureToast(this));
		}
	}

	/**
	 * Hands the camera's current parameters to focusController; called after each open and before
	 * startPreview.
	 */
	void applyFocusState() {
		focusController.setParameters(CameraHolder.getInstance()
				.fetchParameters());
	}

	/**
	 * The hardware preview is only stopped when the state is not already stopped, cancelling
	 * autofocus first on devices that use it; state and focus are reset in either case, so a
	 * second call only resets them again.
	 */
	protected void stopPreview() {
		Logger.debug(TAG2, "stopPreview mCameraState = " + cameraState);

		if (cameraState != PREVIEW_STOPPED) {
			if (isFrontOrSpecialDevice())
				CameraHolder.getInstance().cancelAutoFocus();
			CameraHolder.getInstance().stopPreview();
		}

		setCameraState(PREVIEW_STOPPED);
		focusController.resetFocusState();

	}

	/**
	 * Requests one preview frame; marks the preview stopped when no camera is open.
	 */
	protected void requestOneShotPreview() {

		Logger.debug(TAG2, "doOneShotPreviewCallAction mCameraDevice "
				+ CameraHolder.getInstance().getCamera());
		// With no camera open there is nothing to request, so the state drops to stopped; if
		// registering the callback throws, the preview is taken as still running, so the state
		// returns to started and eventListener is told of the failure.
		if (CameraHolder.getInstance().getCamera() == null)
			setCameraState(PREVIEW_STOPPED);
		else
			try {
				CameraHolder.getInstance().setOneShotPreviewCallback(
						new OneShotPreviewListener(this));
			} catch (Exception ex) {
				ex.printStackTrace();
				setCameraState(PREVIEW_START);

				eventListener.onPreviewCallbackFailed();
				Logger.debug(TAG2, "OneShotPrevieCallbackFail");
			}

	}

	
	protected boolean isCapturing() {
		return false;
	}

	protected boolean isPausing() {
		return pausing;
	}

	/**
	 * Applies zoomLevel, which starts at 0, only when isCameraReady reports true.
	 */
	private void applyZoom() {
		if (isCameraReady())
			CameraHolder.getInstance().setZoom(zoomLevel);
    }

	/**
	 * True when CameraHolder reports the back camera open or the device model matches a fixed
	 * list; autofocus, focus-mode setup and cancelling autofocus on stop are all gated on it.
	 */
	protected boolean isFrontOrSpecialDevice() {
		return CameraHolder.getInstance().isBackCameraOpen()
		|| isMeituKissDevice();
}

	private void configureCamera() {
		// A 4:3 ratio: CameraHolder picks a preview size for it and previewFrame is given the same
		// ratio, so the view and the preview share one shape.
		double previewRatio = 1.3333333333333333D;

		CameraHolder.getInstance().applyOptimalPreviewSize(previewRatio, this);
		previewFrame.setAspectRatio(previewRatio);

		setFlashMode(flashMode);
		// The focus mode is only applied on devices passing isFrontOrSpecialDevice, and the
		// override is cleared before the mode is read and set.
		if(isFrontOrSpecialDevice()) {
			focusController.setOverrideFocusMode(null);
			CameraHolder.getInstance().setFocusMode(focusController.getFocusMode());
		}
		

		CameraHolder.getInstance().setPictureParameters();
		
	}

	private final CameraErrorListener errorCallback = new CameraErrorListener(this);

	private boolean isMeituKissDevice() {
		return DeviceUtils.getDeviceModel().equals("MeituKiss")
				|| DeviceUtils.getDeviceModel().equals("Meitu Kiss")
				|| DeviceUtils.getDeviceModel().equals("MK150");
	}

	/**
	 * Wakes a surfaceChanged blocked on cameraLock. Called at the end of each CameraOpenTask
	 * branch and again in releaseCameraResources; the flag is changed inside the lock before
	 * notify so a waiter rechecking it sees the new value.
	 */
	void notifyCameraOpened() {
		synchronized (cameraLock) {
			Logger.debug(TAG2, "setWaitCameraOpenFalse nofity");
			cameraOpenWait = false;
			cameraLock.notify();
		}
	}

	/**
	 * Cancelling a task that already ran has no effect, so this can be called before every new
	 * schedule and on pause.
	 */
	private void cancelPreviewTimer() {
		if (previewTimerTask != null) {
			previewTimerTask.cancel();
		}
	}

	/**
	 * Any failure closes the camera and is rethrown as a RuntimeException, so the caller does not
	 * go on with a camera that has no display.
	 */
	private void setPreviewDisplay(SurfaceHolder holder) {
		try {
			CameraHolder.getInstance().setPreviewDisplay(holder);
		} catch (Throwable ex) {
			closeCamera();
			Logger.error(TAG2, "setPreviewDisplay failed");
			throw new RuntimeException("setPreviewDisplay failed", ex);
		}

	}

	private void onFaceDetected(boolean enableClick) {
	}

	/**
	 * modeFlag is a bit set: value 2 applies zoom and value 4 runs configureCamera, and parameters
	 * are committed in every case where a camera exists. For example -1 has every bit set and does
	 * both, while 4, from cancelAutoFocus and setFocusParameters, only reconfigures. Exceptions
	 * are printed and swallowed.
	 */
	private void applyCameraOptions(int modeFlag) {

		if (CameraHolder.getInstance().getCamera() == null)
			return;

		int ZOOM_FLAG = 2;
		int FOCUS_FLAG = 4;
		try {

			if ((modeFlag & ZOOM_FLAG) != 0) {
				applyZoom();
			}
			if ((modeFlag & FOCUS_FLAG) != 0)
				configureCamera();

			CameraHolder.getInstance().commitParameters();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected FirstFrameListener getFirstFrameListener() {
		return null;
	}

	/**
	 * One-time initialization after the camera opens;
	 * firstTimeInitialized makes repeat calls no-ops. Runs on the UI thread via MSG_INIT_CAMERA.
	 */
	void initializeFirstTime() {

		Logger.info(TAG2,
				"initializeFirstTime mFirstTimeInitialized = "
						+ firstTimeInitialized);

		if (firstTimeInitialized)
			return;

		// The flag is set before the work, so a second queued MSG_INIT_CAMERA returns at once.
		firstTimeInitialized = true;
		orientationListener = new OrientationListener(this,
				CameraUtil.getActivityRotation(this));

		enableOrientationListener(true);
		// mirror is true when the open camera faces front and is passed on to focusController with
		// the current display orientation.
		boolean mirror = CameraHolder.getInstance().getCameraInfos()[CameraHolder
				.getInstance().getCameraId()].facing == CameraInfo.CAMERA_FACING_FRONT;

		focusController.initialize(focusView, previewSurface, faceView, this,
				mirror, displayOrientation);
		CameraUtil.applyScreenBrightness(getWindow(), getContentResolver());

		refreshCameraParameters();
		startFaceDetection();

	}

	/**
	 * Re-initialization used after the first time: it re-enables
	 * orientation and refreshes parameters.
	 */
	private void initializeSecondTime() {

		Logger.debug(TAG2, "BaseCameraActivity initializeSecondTime");
		enableOrientationListener(true);

		refreshCameraParameters();
	}

	private void refreshCameraParameters() {
		CameraHolder.getInstance().refreshParametersIfOpen();
	}

	/**
	 * Adds the stored correction, in quarter turns, to the device display orientation and wraps
	 * the sum into 0 to 359. For example 270 from CameraUtil plus a stored 1 gives 270 + 90 = 360,
	 * which becomes 0. screenRotation is recorded so surfaceChanged can tell when the screen has
	 * rotated.
	 */
	private void updateDisplayOrientation() {

		screenRotation = CameraUtil.getActivityRotation(this);
		int deviceDisplayOrientation = CameraUtil.getCameraDisplayOrientation(
				screenRotation, CameraHolder.getInstance().getCameraId());

		if (CameraHolder.getInstance().isFrontCameraOpen()) {
			backRotation = AppSettings.getInstance().getNewFrontOrientation();
			displayOrientation = deviceDisplayOrientation + backRotation * 90;

		} else {
			frontRotation = AppSettings.getInstance().getNewRearOrientation();
			displayOrientation = deviceDisplayOrientation + frontRotation * 90;

		}

		displayOrientation %= 360;

		Logger.verbose(TAG2, "mDisplayOrientation: " + displayOrientation);

		CameraHolder.getInstance().setDisplayOrientation(displayOrientation);

	}

	/**
	 * Mode 3 maps to torch in flashModeToString; PreviewStartRunnable calls this after each
	 * delayed preview start.
	 */
	protected void restoreTorchMode() {

		if (CameraPreferences.getFlashMode() == 3)
			setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	protected int getCameraState() {
		Logger.debug(TAG2, "getCameraState state = " + cameraState);
		return cameraState;
	}

	protected boolean isCameraReady() {
		return CameraHolder.getInstance().refreshAndCheckZoom();
	}

	/**
	 * Values held in cameraState.
	 */
	static final int PREVIEW_STOPPED = 0;
	static final int PREVIEW_START = 1;
	static final int PREVIEW_FOCUSSING = 2;
	static final int PREVIEW_PENDING = 3;

	private int previewRetryCount = 0;
	private int zoomLevel = 0;
	protected int cameraFacingIndex = -1;
	private SurfaceHolder surfaceHolder = null;

	@Override
	public void onAspectRatioChanged(double aspectRatio) {

		Logger.info(TAG2, "onSizeChanged:" + aspectRatio);
	}

	protected void setCameraState(int state) {
		Logger.debug(TAG2, "setCameraState state = " + state);
		cameraState = state;
		if (cameraState == PREVIEW_START || cameraState == PREVIEW_STOPPED)
			onFaceDetected(true);
		else if (cameraState == PREVIEW_PENDING
				|| cameraState == PREVIEW_FOCUSSING)
			onFaceDetected(false);

	}

	/**
	 * Flash is only set when the back camera is open and isAutoFocusAllowed passes; otherwise the
	 * request is ignored.
	 */
	protected void setFlashMode(String mode) {

		if (CameraHolder.getInstance().isBackCameraOpen()
				&& isAutoFocusAllowed())
		    CameraHolder.getInstance().setFlashMode(mode);
	}

	/**
	 * Requires the device check in DeviceChecker to pass and CameraHolder to report flash-on
	 * support.
	 */
	protected boolean isAutoFocusAllowed() {
		return DeviceChecker.isNotAmoiN807()
				&& CameraHolder.getInstance().isFlashOnSupported();
	}

	/**
	 * Maps the stored flash setting 0 to 3 to off, on, auto and torch; any other value stays at
	 * off.
	 */
	protected String flashModeToString(int mode) {
		String arg1 = Camera.Parameters.FLASH_MODE_OFF;
		switch (mode) {
		case 0:
			arg1 = Camera.Parameters.FLASH_MODE_OFF;
			break;
		case 1:
			arg1 = Camera.Parameters.FLASH_MODE_ON;
			break;
		case 2:
			arg1 = Camera.Parameters.FLASH_MODE_AUTO;
			break;
		case 3:
			arg1 = Camera.Parameters.FLASH_MODE_TORCH;
		}

		return arg1;
	}
	/**
	 * Creates the listener that receives the camera events.
	 */
	protected abstract PreviewFrameListener createCameraController();

	/**
	 * Overrides the true returned by BaseActivity.
	 */
	@Override
	public boolean requiresStorage() {
		return false;
	}

	private final AutoFocusListener autofocusListener = new AutoFocusListener(
			this);

	protected void enableOrientationListener(boolean enable) {
		if (orientationListener != null) {
			if (enable) {
				orientationListener.enable();
			} else {
				orientationListener.disable();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		eventListener = createCameraController();

		// A fresh launch reads intent extras; a re-created instance reads the same key names from
		// the bundle written by onSaveInstanceState.
		if (savedInstanceState == null) {

			fromSource = getIntent().getIntExtra("EXTRA_FROM", 17);
			cameraFacingIndex = getIntent().getIntExtra("CAMERA_FACING_INDEX", CameraHolder.getInstance().getDefaultCameraId());
			cameraCorrect = getIntent().getBooleanExtra("CAMERA_CORRECT", false);
			fromSettingPage = getIntent().getBooleanExtra("EXTRA_CAMERA_FROM_SETTING", false);
			fromAdActivity = getIntent().getBooleanExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", false);
			alipayTransaction = getIntent().getStringExtra("ZHIFUBAO_TRANSATION");
			Logger.info(TAG2, " savedInstanceState!=null " + fromSource + " mCurrentCameraId:"
					+ cameraFacingIndex);
		} else {
			cameraFacingIndex = savedInstanceState.getInt(BaseCameraActivity.STATE_CAMERA_FACING_INDEX, CameraHolder.getInstance().getDefaultCameraId());
			fromSource = savedInstanceState.getInt(BaseCameraActivity.STATE_FROM, 17);
			cameraCorrect = savedInstanceState.getBoolean(BaseCameraActivity.STATE_CAMERA_CORRECT,false);
			fromSettingPage = savedInstanceState.getBoolean(BaseCameraActivity.STATE_FROM_SETTING, false);
			fromAdActivity = savedInstanceState.getBoolean(BaseCameraActivity.STATE_FROM_AD, false);
			alipayTransaction = savedInstanceState.getString(BaseCameraActivity.STATE_ALIPAY_TRANSACTION);
			Logger.info(TAG2, " savedInstanceState!=null " + fromSource + " mCurrentCameraId:" + cameraFacingIndex);
		}

		// An index of -1 falls back to camera 0 before it is stored in CameraPreferences.
		if (cameraFacingIndex == -1) {
			cameraFacingIndex = 0;
		}

		CameraPreferences.setCameraId(cameraFacingIndex);

		// The flag is cleared before broadcasting the close action: this instance's own receiver
		// then only resets the flag, while other registered instances whose flag is true finish.
		setFinishOnClose(false);
		Intent intent = new Intent();
		intent.setAction(MTCAMERA_CLOSE_ACTIVITY_ACTION);
		sendBroadcast(intent);

		// cameraCorrect takes precedence over fromSource when picking the layout.
		if (cameraCorrect) {
			setContentView(R.layout.activity_camera_checker);
		} else if (fromSource == 17) {
			setContentView(R.layout.activity_camera_face_recognition);
		} else {
			setContentView(R.layout.activity_camera);
		}

		focusController = new FocusManager();

		previewSurface = (SurfaceView) findViewById(R.id.camera_preview);
		previewSurface.setVisibility(View.VISIBLE);
		SurfaceHolder holder = previewSurface.getHolder();
		// This activity receives the surface callbacks; surfaceChanged is where the preview is
		// started or re-attached.
		holder.addCallback(BaseCameraActivity.this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// The camera opens on cameraOpenThread while the remaining views are looked up here.
		cameraOpenThread.start();


		rootLayout = (RootRelativeLayout) findViewById(R.id.activity_root_view);
		rootLayout.setIsInterceptTouchEvent(true);

		previewFrame = (PreviewFrameLayout) findViewById(R.id.frame_layout);

		previewFrame.setOnSizeChangedListener(this);

		// Initial flash mode from the stored setting, applied later by configureCamera.
		flashMode = flashModeToString(CameraPreferences.getFlashMode());

		focusView = (FocusRelativelayout) findViewById(R.id.fr_fullscreen);

		faceView = (FaceView) findViewById(R.id.faces);

		Logger.debug(TAG2, "BaseCameraActivity onCreate sucess");
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// The timer is cancelled first so a pending delayed preview start does not run after
		// release.
		cancelPreviewTimer();
		super.onPause();

		// pausing is set before release so callbacks arriving during teardown are dropped.
		pausing = true;
		releaseCameraResources();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When resumeDisabled is set, pausing stays true and no camera is reopened.
		if (!resumeDisabled) {

			Logger.debug(TAG2, "onResume");
			pausing = false;
			Logger.info(TAG2, "cameraOpenThread state:" + cameraOpenThread.getState());
			// The first resume relies on cameraOpenThread; later resumes reopen on a fresh
			// CameraResumeThread, started only once that thread has ended.
			if (cameraOpenThread.getState() == Thread.State.TERMINATED) {
				try {
					cameraResumeThread = new CameraResumeThread(this);
					cameraResumeThread.start();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

		}
	}

	/**
	 * Bundle keys; each equals the intent extra name read in onCreate, so both paths use one set
	 * of names.
	 */
	final static String STATE_CAMERA_FACING_INDEX = "CAMERA_FACING_INDEX";
	final static String STATE_FROM = "EXTRA_FROM";
	final static String STATE_CAMERA_CORRECT = "CAMERA_CORRECT";
	final static String STATE_FROM_SETTING = "EXTRA_CAMERA_FROM_SETTING";
	final static String STATE_FROM_AD = "EXTRA_CAMERA_FROM_AD_ACTIVITY";
	final static String STATE_ALIPAY_TRANSACTION = "ZHIFUBAO_TRANSATION";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.debug(TAG2, "onSaveInstanceState mCurrentCameraId = "
				+ cameraFacingIndex + " -mActivityFrom:" + fromSource);
		outState.putInt(STATE_CAMERA_FACING_INDEX, cameraFacingIndex);
		outState.putInt(STATE_FROM, fromSource);
		outState.putBoolean(STATE_CAMERA_CORRECT, cameraCorrect);
		outState.putBoolean(STATE_FROM_SETTING, fromSettingPage);
		outState.putBoolean(STATE_FROM_AD, fromAdActivity);
		outState.putString(STATE_ALIPAY_TRANSACTION, alipayTransaction);
	}

	/**
	 * The frame processor is paused and its thread joined first, then the open and resume threads
	 * are joined so neither touches the camera after it closes; only then are the preview stopped
	 * and the camera closed.
	 */
	protected void releaseCameraResources() {

		if (faceDetector != null){
			faceDetector.setPaused(true);
			faceDetector.joinProcessThread();
			ExpressionModule.releaseFaceDetectTracking();
		}
			

		if (cameraOpenThread != null
				&& cameraOpenThread.getState() != Thread.State.TERMINATED) {
			try {

				Logger.debug(TAG2, "doOnPause: mCameraOpenThread join");
				cameraOpenThread.join();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (cameraResumeThread != null
				&& cameraResumeThread.getState() != Thread.State.TERMINATED) {
			try {

				Logger.debug(TAG2, "doOnPause: mResumeCameraState join --- mResumeCameraState state:" + cameraResumeThread.getState());
				cameraResumeThread.join();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		stopPreview();
		closeCamera();

		if (faceView != null)
			faceView.resetFaceDetection();

		if (firstTimeInitialized)
			enableOrientationListener(false);

		// Ends the cameraLock wait now that opening is abandoned.
		notifyCameraOpened();

		// Drops a queued MSG_INIT_CAMERA, whose value is 8, so first-time setup does not run after
		// release.
		uiHandler.removeMessages(8);
		focusController.cancelPending();

	}

	/**
	 * Created during construction, so it is bound to the thread that constructs the activity.
	 */
	protected final Handler uiHandler = new UiHandler(this);

	static final int MSG_INIT_CAMERA = 8;
	static final int MSG_SHOW_FACE = 9;

	
	
	/**
	 * Runs on CameraResumeThread. Only a stopped preview triggers a reopen; a CameraOpenException
	 * shows the failure dialog and any other exception the warning, and both end the resume.
	 */
	protected void doOnResume() {
		Logger.debug(TAG2, "doOnResume mCameraState = " + cameraState);
		if (isFinishing()) {
			Logger.info(TAG2, "isFinish:" + isFinishing());
			return;
		}

		if (cameraState == PREVIEW_STOPPED) {
			try {
				CameraHolder.getInstance().openCameraChecked(cameraFacingIndex);
				applyFocusState();
				startPreview();
				startFaceDetection();
			} catch (CameraOpenException e) {
				showOpenFailedDialog();
				return;

			} catch (Exception e) {
				showOpenFailure();
				return;
			}
		}

		// Without a surface, setup waits for surfaceChanged, which makes the same first-or-later
		// choice.
		if (surfaceHolder != null) {

			if (!firstTimeInitialized) {
				uiHandler.sendEmptyMessage(MSG_INIT_CAMERA);
			} else {
				initializeSecondTime();
			}

		}
		// The orientation listener is created here if first-time setup has not made one yet.
		if (orientationListener == null) {
			orientationListener = new OrientationListener(this,
					CameraUtil.getActivityRotation(this));
			enableOrientationListener(true);
		}

	}

	/**
	 * Only devices passing isFrontOrSpecialDevice focus, and AutoFocusListener later returns the
	 * state to started. If the request throws, the same completion steps run here with a failed
	 * result, unless pausing.
	 */
	@Override
	public void autoFocus() {
		
		if(isFrontOrSpecialDevice())
			try {
				CameraHolder.getInstance().autoFocus(autofocusListener);
				setCameraState(PREVIEW_FOCUSSING);
			} catch (Exception ex) {
				if (pausing)
					return;
				eventListener.onAutoFocusFinished();
				setCameraState(PREVIEW_START);
				focusController.onAutoFocus(false);

			}

		Logger.debug(TAG2, "autoFocus");
	}

	@Override
	public void cancelAutoFocus() {

		Logger.debug(TAG2, "cancelAutoFocus");
		CameraHolder.getInstance().cancelAutoFocus();

		setCameraState(PREVIEW_START);
		// Value 4 re-runs configureCamera after focusing is cancelled.
		applyCameraOptions(4);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		if (holder.getSurface() == null) {
			Logger.debug(TAG2, "holder.getSurface() == null");
			return;
		}

		Logger.debug(TAG2, "surfaceChanged. w=" + width + ". h=" + height
				+ " mCameraState = " + cameraState);
		// Stored so doOnResume and startPreview can attach the preview to it.
		surfaceHolder = holder;

		// wait until the camera open thread has finished
		synchronized (cameraLock) {

			// The loop rechecks the flag after each wakeup and blocks this thread until
			// notifyCameraOpened sets it false.
			while (cameraOpenWait) {
				try {
					Logger.debug(TAG2, "surfaceChanged : here wait lcok");
					cameraLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Logger.debug(TAG2, "surfaceChanged lcok get nofity");
		}

		if (CameraHolder.getInstance().getCamera() == null) {
			return;
		}

		if (pausing || isFinishing())
			return;

		// A stopped preview is started from scratch; a running one only gets its orientation
		// updated if the screen rotated, and its display re-attached when the surface is newly
		// created.
		if (cameraState == PREVIEW_STOPPED) {
			
			Logger.debug(TAG2,
					"surfaceChanged mCameraState == PREVIEW_STOPPED startPreview");
			startPreview();

			if(firstTimeInitialized)
				startFaceDetection();

		} else {
			int currentRotation = CameraUtil.getActivityRotation(this);
			if (currentRotation != screenRotation)
				updateDisplayOrientation();

			if (holder.isCreating())
				setPreviewDisplay(holder);

		}

		if (!firstTimeInitialized) {
			uiHandler.sendEmptyMessage(MSG_INIT_CAMERA);
		} else {
			initializeSecondTime();
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug(TAG2, "surfaceCreated");

	}

	/**
	 * Clearing surfaceHolder makes doOnResume skip setup until the next surfaceChanged.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {

		Logger.debug(TAG2, "surfaceDestroyed:");
		stopPreview();
		surfaceHolder = null;

	}

	@Override
	public boolean capture() {
		return false;
	}
	
	
	
	/**
	 * Only runs while the preview is started; each call makes a new PreviewFrameProcessor and
	 * installs it as the preview callback, and faceDetector keeps the latest one for
	 * releaseCameraResources.
	 */
	public void startFaceDetection() {
		Logger.info(TAG2, "startFaceDetection:" + cameraState);
		if (cameraState == PREVIEW_START) {

			faceView.resetFaceDetection();
			faceView.resume();

			faceDetector = new PreviewFrameProcessor(faceView,
					CameraHolder.getInstance().isBackCameraOpen(),
					getFirstFrameListener());
			faceDetector.setPaused(false);
			CameraHolder.getInstance().setPreviewCallback(faceDetector);
			if (orientationListener != null)
				faceDetector.setOrientationListener(orientationListener);

		}
	}

	@Override
	public void prepareTouchFocus() {

	}

	@Override
	public void onResetTouchFocus() {

	}

	@Override
	public void setFocusParameters() {
		// Flag 4 applies the focus mode from focusController.
		applyCameraOptions(4);
	}

	/**
	 * State and focus are only reset when CameraHolder reports that it closed an open camera.
	 */
	public void closeCamera() {
		Logger.debug(TAG2, "closeCamera");
		if (CameraHolder.getInstance().closeCameraIfOpen()) {
			setCameraState(PREVIEW_STOPPED);
			focusController.clear();

		}

	}

	/**
	 * Synchronized because CameraOpenTask's worker, CameraResumeThread and surfaceChanged all call
	 * it. It does nothing while pausing, finishing or with no camera. Parameters are reloaded, the
	 * display attached and every option applied with -1; the hardware start is then delayed 50 ms,
	 * or 200 ms on one listed model, by a Timer that hops to the UI thread. cameraState becomes
	 * started right away, before that delayed start runs.
	 */
	protected synchronized void startPreview() {
		
		Logger.debug(TAG2, "startPreview mPausing = " + pausing);
		if (pausing || isFinishing()
				|| CameraHolder.getInstance().getCamera() == null)
			return;

		focusController.resetTouchFocus();

		CameraHolder.getInstance().setErrorCallback(errorCallback);

		if (cameraState != PREVIEW_STOPPED)
			stopPreview();

		CameraHolder.getInstance().reloadParameters();
		CameraHolder.getInstance().cancelContinuousFocus();

		setPreviewDisplay(surfaceHolder);
		updateDisplayOrientation();

		applyCameraOptions(-1);

		int delayMillis = 50;


		if (DeviceUtils.getDeviceModel().equals("GT-I9100G"))
			delayMillis = 200;

		cancelPreviewTimer();
		previewTimerTask = new PreviewStartTimerTask(this);
		Timer timer = new Timer();
		try {
			timer.schedule(previewTimerTask, delayMillis);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.verbose(TAG2, e);
		}

		previewRetryCount = 0;

		setCameraState(PREVIEW_START);
		focusController.clearFocusState();

	}

}
