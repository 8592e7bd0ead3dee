/*
 * Runs the camera screen that turns one captured preview frame, an album photo or a saved history
 * head into input for the face-making flow. It works in one of two ways. In correction mode
 * (cameraCorrect), dialogs step the stored orientation of the open camera a quarter turn at a time
 * and then save an image orientation. Otherwise each frame, together with the mask path in face
 * mode, is written into the shared CameraImageState, and either ProgressActivity or a
 * MakeFaceDialog is started. The shared state is reset once in onCreate and then filled by
 * onPreviewFrame and onActivityResult. Switching cameras and ending correction relaunch this
 * activity with a new facing rather than reopening the camera in place.
 */
package com.renvozo.facefactory;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvozo.album.AlbumActivity;
import com.renvozo.album.media.MediaStoreQuery;
import com.renvozo.core.ExpressionModule;
import com.renvozo.facefactory.app.AppUtils;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.camera.BaseCameraActivity;
import com.renvozo.facefactory.camera.CameraHolder;
import com.renvozo.facefactory.camera.CameraImageState;
import com.renvozo.facefactory.camera.FirstFrameListener;
import com.renvozo.facefactory.camera.PreviewFrameListener;
import com.renvozo.facefactory.camera.capture.YuvConverter;
import com.renvozo.facefactory.camera.ui.FaceDetectListener;
import com.renvozo.facefactory.support.ActivityTransitions;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.facefactory.theme.FaceMaskFragment;
import com.renvozo.facefactory.theme.FaceMaskListener;
import com.renvozo.facefactory.theme.MaterialsListener;
import com.renvozo.facefactory.theme.SimpleDialogFragment;
import com.renvozo.facefactory.theme.SimpleDialogListener;
import com.renvozo.facefactory.theme.TipDialogFragment;
import com.renvozo.facefactory.theme.TipDialogListener;
import com.renvozo.facefactory.theme.ThemePreviewDialogFragment;
import com.renvozo.util.app.DeviceUtils;
import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.util.io.PrefsUtils;
import com.renvozo.util.log.Logger;

public class MakeFaceActivity extends BaseCameraActivity implements View.OnClickListener, View.OnTouchListener,
		MaterialsListener, FaceMaskListener, TipDialogListener, SimpleDialogListener, FirstFrameListener,
		FaceDetectListener, PreviewFrameListener {
	private static final String TAG3 = MakeFaceActivity.class.getSimpleName();

	/**
	 * Shared CameraImageState, reset and fetched in isMeituKissDevice; the next activities read
	 * the frame, bitmap, size, path and detect count written here.
	 */
	private CameraImageState mCam = null;

	/**
	 * Quarter-turn counter used during correction; it is saved modulo 4 and set to -1 once a
	 * choice is confirmed.
	 */
	private int mRotateDegree = 0;

	/**
	 * Set when a camera switch starts; onClick ignores every click while it is true, and the
	 * activity then relaunches itself.
	 */
	private boolean mBusy = false;
	/**
	 * When true, touches are not consumed and camera switching is ignored.
	 */
	private boolean mLock = false;
	/**
	 * Read from the KEY_NEED_DISPLAY_ANIM pref; true means the intro slide animation still has to
	 * run on the first frame.
	 */
	private boolean mFirstIn = false;

	/**
	 * Bitmap decoded from a correction-mode frame, handed out through getPreviewBitmap.
	 */
	private Bitmap mPreBitmap = null;

	private ImageView mResult;
	private ImageView mHistoryView;

	private ImageButton mSwitchCamera;

	private ImageButton mBackBtn;
	private ImageButton mAlbumBtn;
	private ImageButton mHistoryBtn;
	private ImageButton mResetBtn;

	private FaceMaskFragment mRightFragment;
	
	/**
	 * Time of the last accepted click, -1 until there is one.
	 */
	long mLastClickTime2 = -1;
	
	/**
	 * Latest face-detection result; configureCamera only uses it to pick which statistics event to
	 * record.
	 */
	private boolean mHasFace;

	@Override
	public void onCreate(Bundle instanceState) {
		super.onCreate(instanceState);
		// A restored instance sets up the native expression module again before any view or camera
		// work.
		if (instanceState != null) {
			ExpressionModule.getInstance();
			ExpressionModule.initNative(FaceFactoryApplication.getInstance());
		}
		mFirstIn = PrefsUtils.getBoolean("KEY_NEED_DISPLAY_ANIM", false);
		if (hasTransactionId()) {
			ExpressionModule.getInstance();
			ExpressionModule.initNative(FaceFactoryApplication.getInstance());
			DeviceUtils.initScreenInfo(this);
			AppUtils.unzipMaterials();
			AppUtils.deleteApk();
		}
		// initView must run first because configPreviewFrame and isMeituKissDevice use the buttons
		// it looks up.
		initView();
		configPreviewFrame();
		isMeituKissDevice();
		checkFaceCorrectPreview();
	}


	/**
	 * In correction mode the start dialog opens right away; tapping it leads to onStartCorrect.
	 */
	private void checkFaceCorrectPreview() {
		if (cameraCorrect) {
			SimpleDialogFragment.newInstance().show(getSupportFragmentManager(), "start");
		}
	}

	private void initView() {
		mSwitchCamera = (ImageButton) findViewById(R.id.btn_camera_switch);
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mAlbumBtn = (ImageButton) findViewById(R.id.g_album);
		mHistoryBtn = (ImageButton) findViewById(R.id.history_btn);
		mResetBtn = (ImageButton) findViewById(R.id.reset_btn);

		// The switch button is hidden when the device reports fewer than two cameras.
		if (CameraHolder.getInstance().getCameraCount() < 2) {
			mSwitchCamera.setVisibility(View.GONE);
		}

		if (!mFirstIn) {
			ImageView upImage = (ImageView) findViewById(R.id.up);
			ImageView downImage = (ImageView) findViewById(R.id.down);
			upImage.setVisibility(View.GONE);
			downImage.setVisibility(View.GONE);
		}

		// mResult is bound only outside correction mode, and mHistoryView only outside face mode
		// too, so both stay null in the other cases.
		if (!cameraCorrect) {
			mResult = (ImageView) findViewById(R.id.head);
			if (!isFromFaceMode()) {
				mHistoryView = (ImageView) findViewById(R.id.thumbnail);
			}
		} else {
			findViewById(R.id.judge_btn_layout).setVisibility(View.GONE);
			mHistoryBtn.setVisibility(View.GONE);
			mAlbumBtn.setVisibility(View.GONE);
		}
		previewFrame.setOnTouchListener(this);
	}

	private void configPreviewFrame() {
		mBackBtn.setOnClickListener(this);
		mAlbumBtn.setOnClickListener(this);
		mHistoryBtn.setOnClickListener(this);
		mResetBtn.setOnClickListener(this);
		mSwitchCamera.setOnClickListener(this);
		faceView.setFaceDetectListener(this);
	}

	/**
	 * In face mode outside correction it adds the mask fragment that onPreviewFrame later reads.
	 * It resets the shared state before fetching it, so data from an earlier capture is not
	 * carried over.
	 */
	private void isMeituKissDevice() {
		if(isFromFaceMode() && !cameraCorrect) {
			addModeFragment();
		}
		notifyCameraOpened();
		CameraImageState.reset();
		mCam = CameraImageState.getInstance();
	}

	/**
	 * The history button shows only when the history list for the current mode has entries; this
	 * runs on create, on restart and after returning from history.
	 */
	private void notifyCameraOpened() {
		boolean needHidden = false;
		if (isFromFaceMode()) {
			needHidden = AppSettings.getInstance().isStickerHistoryEmpty();
		} else {
			needHidden = AppSettings.getInstance().isComicHistoryEmpty();
		}
		if (needHidden) {
			mHistoryBtn.setVisibility(View.GONE);
		} else {
			mHistoryBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Face mode is the source value 17; the other flow is tagged 18 in extras and in the album
	 * events.
	 */
	private boolean isFromFaceMode() {
		return fromSource == 17;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_CANCELED || data == null) {
			return;
		}

		switch (requestCode) {
		case 1:
			// If the path cannot be resolved or the file does not decode, the album result is
			// dropped and the camera stays as it was.
			String imgUrl = MediaStoreQuery.getPathFromUri(FaceFactoryApplication.getInstance(), data.getData());
			if (imgUrl != null) {
				Bitmap bmp = BitmapUtils.decodeFile(imgUrl);
				if (bmp == null) {
					break;
				}
				// Set before leaving the screen; the next onResume only clears it.
				resumeDisabled = true;
				// The old shared bitmap is recycled before it is replaced, so it is not left in
				// memory.
				BitmapUtils.recycle(mCam.getBitmap());
				Logger.warn(TAG3, "album bmp w = " + bmp.getWidth() + " h = " + bmp.getHeight());
				mCam.setBitmap(bmp);
				mCam.setDetectCount(3);
				Intent intent = new Intent(this, FaceConfirmActivity.class);
				intent.putExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", fromAdActivity);
				intent.putExtra("ZHIFUBAO_TRANSATION", alipayTransaction);
				if (isFromFaceMode()) {
					intent.putExtra("EXTRA_FROM", 17);
				} else {
					intent.putExtra("EXTRA_FROM", 18);
				}
				startActivity(intent);
			}
			break;
		case 2:
			resumeDisabled = true;
			notifyCameraOpened();
			// The empty check only skips the log line; headPath is used below either way.
			String headPath = data.getStringExtra("HIRSTORY_PATH_EXTRA");
			if (!TextUtils.isEmpty(headPath)) {
				Logger.info(TAG3, "headPath" + headPath);
			}
			// Face mode sends the chosen head on with detect count 2; the other mode shows it in
			// the thumbnail and starts the analysis dialog.
			if (isFromFaceMode()) {
				mCam.setDetectCount(2);
				mCam.setName(headPath);
				Intent intent1 = new Intent(this, ProgressActivity.class);
				intent1.putExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", fromAdActivity);
				intent1.putExtra("ZHIFUBAO_TRANSATION", alipayTransaction);
				startActivity(intent1);
			} else {
				showHeadPreview(headPath);
			}
			break;
		}
	}

	private void onResetClick() {
		// Asks for a single preview frame, which then arrives in onPreviewFrame.
		requestOneShotPreview();
	}

	private void openHistory() {
		Intent intent = new Intent(this, HistoryHeadActivity.class);
		if (isFromFaceMode()) {
			StatisticsReporter.recordEvent("2220107");
			intent.putExtra("EXTRA_FROM", 17);
		}else {
			StatisticsReporter.recordEvent("2220207");
			intent.putExtra("EXTRA_FROM", 18);
		}
		// Request code 2 is matched in onActivityResult.
		startActivityForResult(intent, 2);
		ActivityTransitions.overrideEnterAnimation(this);
	}

	private void openAlbum() {
		if (fromSource == 17) {
			StatisticsReporter.recordEvent("2220106");
		}else if (fromSource == 18) {
			StatisticsReporter.recordEvent("2220206");
		}
		Intent intent = new Intent(MakeFaceActivity.this, AlbumActivity.class);
		intent.putExtra("isMulitSelected", false);
		intent.putExtra("extra_from", 2);
		// Request code 1 is matched in onActivityResult.
		startActivityForResult(intent, 1);
		ActivityTransitions.overrideEnterAnimation(this);
	}

	private void addModeFragment() {
		// A fragment found in the container was restored with the activity and is reused.
		// Otherwise a new one is added, and the commit is allowed even after the state has been
		// saved.
		mRightFragment = (FaceMaskFragment) getSupportFragmentManager().findFragmentById(R.id.face_mode_listv);
		if (mRightFragment != null) {
			Logger.info(TAG3, "loadModeFragment and the fragment is not null! I think is restore!");
		} else {
			mRightFragment = new FaceMaskFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.face_mode_listv, mRightFragment).commitAllowingStateLoss();;
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onDestroy2() {
		// With a transaction id, a finish broadcast is sent when this hook runs.
		if (hasTransactionId()) {
			Logger.info(TAG3, "doActionReceiveHomeEvent");
			sendBroadcast(new Intent("ACTION_FINISH_ACTIVTIY"));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// History may have changed while the screen was away, so the button visibility is checked
		// again.
		notifyCameraOpened();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The thumbnail is cleared so the stopped screen does not keep its bitmap.
		if (mHistoryView != null) {
			mHistoryView.setImageBitmap(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumeDisabled) {
			resumeDisabled = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The source mode is saved under the same key that is used as an intent extra.
		outState.putInt("EXTRA_FROM", fromSource);
	}

	private void exitWithResult() {
		if (fromSource == 17) {
			StatisticsReporter.recordEvent("222010101");
		}else if (fromSource == 18) {
			StatisticsReporter.recordEvent("222010102");
		}
		// RESULT_CANCELED is set only for a capture request; native memory is released before
		// finishing.
		if (isCapturing()) {
			setResult(RESULT_CANCELED, null);
		}
		ExpressionModule.getInstance().releaseMemory();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Until the camera has opened, keys are left unhandled rather than passed to the
		// superclass.
		if (!cameraOpenFinished) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExpressionModule.getInstance().releaseMemory();
			finish();
			return true;
		}

		// Key code 27 takes a frame just like the reset button does.
		if (keyCode == 27) {
			requestOneShotPreview();
			return true;
		}

		return super.onKeyDown(keyCode, keyEvent);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are dropped until the camera is open and while a switch is in progress.
		if (!cameraOpenFinished || mBusy) {
			return;
		}
		recordClick();
		switch (v.getId()) {
		case R.id.btn_back:
			exitWithResult();
			return;
		case R.id.g_album:
			openAlbum();
			return;
		case R.id.reset_btn:
			onResetClick();
			return;
		case R.id.history_btn:
			openHistory();
			return;
		case R.id.btn_camera_switch:
			switchCameraFacing();
			return;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mLock) {
			return false;
		}

		// Tap-to-focus runs only in camera state 1, which onPreviewFrame sets, on ACTION_DOWN, and
		// on front or special devices. All other unlocked touches are still consumed.
		if (getCameraState() == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isFrontOrSpecialDevice()) {
				focusController.onTouchFocus(event.getX(), event.getY(), event.getAction(), true);
				return true;
			}
		}
		return true;
	}
	
	private void recordClick() {
		mLastClickTime2 = System.currentTimeMillis();
	}

	private void hideCameraSwitch() {
		if (!CameraHolder.getInstance().hasMultipleCameras()) {
			mSwitchCamera.setVisibility(View.GONE);
		}
	}

	private void switchCameraFacing() {
		// No switch is started while the camera is in state 3. Otherwise the face overlay fades
		// out, and the activity relaunches with the opposite camera.
		if (mLock || getCameraState() == 3) {
			return;
		}
		mBusy = true;
		if (faceView.getVisibility() == View.VISIBLE) {
			faceView.setVisibility(View.GONE);
			Animation faceOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			faceView.startAnimation(faceOut);
		}
		if (CameraHolder.getInstance().isFrontCameraOpen()) {
			restartWithFacing(CameraHolder.getInstance().getBackCameraId());
		} else {
			restartWithFacing(CameraHolder.getInstance().getFrontCameraId());
		}
	}

	private void postResetPreview() {
		uiHandler.post(new PreviewResetRunnable(this));
	}

	private void postResetPreviewAlt() {
		uiHandler.post(new SettingPreviewResetRunnable(this));
	}

	private void postRestorePreview() {
		uiHandler.post(new PreviewRestoreRunnable(this));
	}

	@Override
	public void onAutoFocusFinished() {
	}

	@Override
	public void onFilterChanged(int lastIndex, String thumbPath) {
		// The thumbnail path is decoded from assets, and only a valid bitmap replaces the current
		// result image.
		Bitmap result = BitmapUtils.decodeAsset(FaceFactoryApplication.getInstance(), thumbPath);
		if (BitmapUtils.isBitmapValid(result)) {
			mResult.setImageBitmap(result);
		}
	}

	@Override
	public void onDialogAttached(DialogFragment fragment) {
		Logger.info(TAG3, "closeCorrect");
		fragment.dismiss();
		// When opened from settings, closing correction just finishes. Otherwise the preview is
		// restored and the activity relaunches on the front camera.
		if (fromSettingPage) {
			finish();
		} else {
			postRestorePreview();
			restartWithFacing(CameraHolder.getInstance().getFrontCameraId());
		}
	}

	/**
	 * Relaunches this activity with CLEAR_TOP and FORWARD_RESULT so the original caller still gets
	 * the result. The mode, ad and transaction extras are carried along, and for a capture request
	 * the output URI and crop path are too.
	 */
	final void restartWithFacing(int facing) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		if (CameraHolder.getInstance().isFrontCameraOpen()) {
			intent.putExtra("CAMERA_FACING_INDEX", facing);
		} else {
			intent.putExtra("CAMERA_FACING_INDEX", facing);
		}
		intent.putExtra("EXTRA_FROM", fromSource);
		intent.putExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", fromAdActivity);
		intent.putExtra("ZHIFUBAO_TRANSATION", alipayTransaction);
		if (isCapturing()) {
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			Bundle b = new Bundle();
			b.putParcelable(MediaStore.EXTRA_OUTPUT, photoUri);
			b.putString("crop", photoPath);
			intent.putExtras(b);
		}
		intent.setClass(this, MakeFaceActivity.class);

		// Release of the camera is delayed before the new instance starts, because the new
		// instance will reopen it.
		CameraHolder.getInstance().delayRelease();

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setComponent(null);
			startActivity(intent);
		}
		// The hold animation hides the swap between the old and new instance before this one
		// finishes.
		overridePendingTransition(R.anim.hold, R.anim.hold);
		finish();
	}

	@Override
	public void onTipDismiss(TipDialogFragment fragment) {
		fragment.dismiss();
		// The tapped count is saved modulo 4 for the camera now open. For example, a count of 6
		// stores 2.
		if (CameraHolder.getInstance().getCameraId() == CameraHolder.getInstance().getBackCameraId()) {
			AppSettings.getInstance().setNewRearOrientation(mRotateDegree % 4);
			Logger.debug(TAG3, "onCameraCorrect rear value:" + mRotateDegree % 4);
		} else {
			AppSettings.getInstance().setNewFrontOrientation(mRotateDegree % 4);
			Logger.debug(TAG3, "onCameraCorrect front value:" + mRotateDegree % 4);
		}
		// -1 marks the end of the rotation step before the one-shot frame is taken.
		mRotateDegree = -1;

		requestOneShotPreview();
	}

	@Override
	public void onStartCorrect(SimpleDialogFragment fragment) {
		fragment.dismiss();
		// The count starts from the saved orientation of the open camera, so each tip tap turns a
		// quarter from there.
		if (CameraHolder.getInstance().isBackCameraOpen()) {
			mRotateDegree = AppSettings.getInstance().getNewRearOrientation();
			Logger.debug(TAG3, "startCorrect rear value:" + mRotateDegree);
		} else {
			mRotateDegree = AppSettings.getInstance().getNewFrontOrientation();
			Logger.debug(TAG3, "startCorrect rear value:" + mRotateDegree);
		}
		TipDialogFragment.newInstance().show(getSupportFragmentManager(), "preview");
	}

	@Override
	public void onCorrectionSelected(ThemePreviewDialogFragment fragment, int lastAngle) {
		fragment.dismiss();

		// The chosen angle is stored as the image orientation of the open camera.
		if (CameraHolder.getInstance().isBackCameraOpen()) {
			AppSettings.getInstance().setNewRearImageOrientation(lastAngle);

			Logger.debug(TAG3, "startCorrect rear value:" + lastAngle);
		} else {
			AppSettings.getInstance().setNewFrontImageOrientation(lastAngle);
			Logger.debug(TAG3, "startCorrect front value:" + lastAngle);
		}

		if (fromSettingPage) {
			postResetPreviewAlt();
		} else {
			postResetPreview();
		}
		// 200 ms after the preview reset is posted, a check-and-finish runnable runs.
		uiHandler.postDelayed(new MakeFaceCheckAndFinishRunnable(this), 200);
	}

	@Override
	public void onPreviewCallbackFailed() {
	}

	@Override
	public void onTipAction() {
		// One more quarter turn is saved modulo 4 at once. For example, 3 becomes 4 and stores 0,
		// after which the camera is released and reopened.
		mRotateDegree++;
		if (CameraHolder.getInstance().isBackCameraOpen()) {
			Logger.debug(TAG3, "onCameraIncorrect rear value:" + mRotateDegree);
			AppSettings.getInstance().setNewRearOrientation(mRotateDegree % 4);
		} else {
			Logger.debug(TAG3, "onCameraIncorrect front value:" + mRotateDegree);
			AppSettings.getInstance().setNewFrontOrientation(mRotateDegree % 4);
		}
		refreshCorrectionState(mRotateDegree);
	}

	private void refreshCorrectionState(int which) {
		// The argument is not read; the camera is released and set up again through doOnResume.
		releaseCameraResources();
		doOnResume();
	}

	@Override
	protected PreviewFrameListener createCameraController() {
		return this;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The state is set to 1 before the pausing check, so even a dropped frame marks the camera
		// as delivering frames.
		setCameraState(1);
		if (isPausing()) {
			return;
		}

		int previewWidth = camera.getParameters().getPreviewSize().width;
		int previewHeight = camera.getParameters().getPreviewSize().height;
		// In correction mode the frame becomes a bitmap for the preview dialog, and the camera
		// keeps previewing.
		if (cameraCorrect) {
			decodeCapturedFrame(data, previewWidth, previewHeight);
		} else {

			stopPreview();

			String path = null;
			if (isFromFaceMode()) {
				// This branch runs only in face mode outside correction, the same condition under
				// which isMeituKissDevice added mRightFragment.
				path = mRightFragment.getMaskPath();
				mRightFragment.reportClick();

				if(AppSettings.getInstance().isStickerHistoryEmpty()) {
				    AppSettings.getInstance().setStickerHistoryEmpty(false);
				}
			}
			mCam.setData(data);
			mCam.setDetectCount(1);
			mCam.setWidth(previewWidth);
			mCam.setHeight(previewHeight);
			mCam.setPath(path);
			// The has-face flag written to the shared state is whether the back camera is open,
			// not the detection result.
			mCam.setHasFace(CameraHolder.getInstance().isBackCameraOpen());
			// It must run after the shared state is filled, because the activity or dialog it
			// starts reads that state.
			configureCamera();
		}
	}

	private void decodeCapturedFrame(byte[] data, int width, int height) {
		mPreBitmap = YuvConverter.yuvToBitmap(data, width, height, CameraHolder.getInstance().isFrontCameraOpen());
		ThemePreviewDialogFragment.newInstance().show(getSupportFragmentManager(), "take");
	}
	
	private void configureCamera() {
		// Events are recorded by facing and by the last detection result. Face mode then starts
		// ProgressActivity, and the other mode starts a MakeFaceDialog.
		if (isFromFaceMode()) {
			if (CameraHolder.getInstance().isFrontCameraOpen()) {
				StatisticsReporter.recordEvent("222010102");
			} else {
				StatisticsReporter.recordEvent("222010103");
			}
			
			if (mHasFace) {
				StatisticsReporter.recordEvent("222010104");
			} else {
				StatisticsReporter.recordEvent("222010105");
			}
			
			Intent intent = new Intent(this, ProgressActivity.class);
			intent.putExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", fromAdActivity);
			intent.putExtra("ZHIFUBAO_TRANSATION", alipayTransaction);
			startActivity(intent);
		}else {
			if (CameraHolder.getInstance().isFrontCameraOpen()) {
				StatisticsReporter.recordEvent("2220202");
			} else {
				StatisticsReporter.recordEvent("2220203");
			}
			
			if (mHasFace) {
				StatisticsReporter.recordEvent("2220204");
			} else {
				StatisticsReporter.recordEvent("2220205");
			}
			MakeFaceDialog makeFaceDialog2 = new MakeFaceDialog(MakeFaceActivity.this, MakeFaceActivity.this, false, "努力分析人脸中...");
			makeFaceDialog2.start();
		}
	}

	private boolean hasTransactionId() {
		return !TextUtils.isEmpty(alipayTransaction);
	}

	private void showHeadPreview(String headPath) {
		// The displayed file sits beside the history head, with _show before .png.
		String showPath = headPath.replace(".png", "_show.png");
		Logger.info(TAG3, "showPath:" + showPath);
		Bitmap decodeFile = BitmapUtils.decodeFile(showPath);
		Matrix matrix = new Matrix();
		int imageWidth = mHistoryView.getWidth();
		int imageHeight = mHistoryView.getHeight();
		int bitmapWidth = decodeFile.getWidth();
		int bitmapHeight = decodeFile.getHeight();
		// Each axis is scaled on its own to 105% of the view, then the image is centred. For
		// example, a 200x100 view and a 400x400 bitmap give scales 0.525 and 0.2625, content of
		// 210x105, and offsets of -5 and -2.5.
		float newSizeWidth = (imageWidth * 1.05f) / bitmapWidth;
		float newSizeHeight = (imageHeight * 1.05f) / bitmapHeight;
		matrix.postScale(newSizeWidth, newSizeHeight);
		float newContentWidth = bitmapWidth * newSizeWidth;
		float newContentHeight = bitmapHeight * newSizeHeight;
		float dx = -(newContentWidth - imageWidth) / 2.0f;
		float dy = -(newContentHeight - imageHeight) / 2.0f;
		matrix.postTranslate(dx, dy);
		mHistoryView.setScaleType(ImageView.ScaleType.MATRIX);
		mHistoryView.setImageMatrix(matrix);
		mHistoryView.setImageBitmap(decodeFile);

		MakeFaceDismissableDialog makeFaceDialog = new MakeFaceDismissableDialog(MakeFaceActivity.this, MakeFaceActivity.this, false, "努力分析人脸中...");
		makeFaceDialog.start();
	}

	@Override
	protected FirstFrameListener getFirstFrameListener() {
		return this;
	}

	@Override
	public void onFirstPreviewFrame() {
		// Runs the intro once: the pref is cleared so later launches skip it. The views are hidden
		// when the animations end, and the animations, with fillAfter false, slide them a full screen height up
		// and down over 1500 ms.
		if (mFirstIn) {
			mFirstIn = false;
			PrefsUtils.putBoolean("KEY_NEED_DISPLAY_ANIM", false);
			hideCameraSwitch();
			Logger.info(TAG3, "firstPreviewFrameCallback:");
			final ImageView upImage = (ImageView) findViewById(R.id.up);
			final ImageView downImage = (ImageView) findViewById(R.id.down);
			int height = DeviceUtils.getScreenHeight();
			Animation upAnim = createUpwardAnimation(height);
			upAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					upImage.setVisibility(View.GONE);
					downImage.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			upImage.startAnimation(upAnim);
			downImage.startAnimation(createDownwardAnimation(height));
			// The ReenableTouchRunnable is posted for 1000 ms, before the 1500 ms slide ends.
			// Without the intro, the root layout stops intercepting touches at once.
			uiHandler.postDelayed(new ReenableTouchRunnable(this), 1000);
		} else {
			rootLayout.setIsInterceptTouchEvent(false);
		}
	}

	private Animation createUpwardAnimation(int height) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -height);
		animation.setDuration(1500);
		animation.setFillAfter(false);
		return animation;

	}

	private Animation createDownwardAnimation(int height) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height);
		animation.setDuration(1500);
		animation.setFillAfter(false);
		return animation;
	}

	@Override
	public void onFaceDetected(boolean hasFace) {
		// The result is stored even when there is no face view. With one, message 9 carries it as
		// a Boolean to the UI handler.
		mHasFace = hasFace;
		if (faceView != null) {
			Message msg = uiHandler.obtainMessage(9);
			if (hasFace) {
				msg.obj = Boolean.TRUE;
			} else {
				msg.obj = Boolean.FALSE;
			}
			msg.sendToTarget();
		}
	}


	@Override
	public Bitmap getPreviewBitmap() {
		// The bitmap is null until a correction-mode frame has been decoded.
		return mPreBitmap;
	}

	@Override
	public boolean shouldCloseOnSystemDialog() {
		// Returns true only when a transaction id is present.
		return hasTransactionId();
	}
}
