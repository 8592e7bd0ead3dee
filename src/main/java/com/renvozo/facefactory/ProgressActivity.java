/*
 * Shows a loading animation while a head image is built and expression work runs in the
 * background, then opens ChooseFaceActivity. onCreate reads the detect count from the shared
 * CameraImageState to pick one of three sources: camera frame data, a head file, or a bitmap with
 * landmarks. Each source writes the head bitmap into the view and starts ProgressBasicDownThread.
 * finish2, the Finishable callback given to the loading view, starts a 150 ms timer. Once at least
 * 3000 ms have passed and the worker has set loadingDone, the timer marks finished and posts
 * message 1, which opens the next screen on the main thread. The volatile fields are shared by the
 * main thread, the timer thread and the worker.
 */
package com.renvozo.facefactory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.renvozo.core.ExpressionModule;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.camera.CameraImageState;
import com.renvozo.facefactory.camera.capture.CameraUtil;
import com.renvozo.facefactory.gif.GifStateCache;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.support.CameraFileNames;
import com.renvozo.facefactory.support.MaterialManager;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.facefactory.widget.Finishable;
import com.renvozo.facefactory.widget.LoadingGifView;
import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.util.log.Logger;
import com.renvozo.widget.ToastHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ProgressActivity extends AppBaseActivity implements Finishable {
    
    static final String LOG_TAG = ProgressActivity.class.getSimpleName();
    
    /**
     * Found in initLoadingView before any processing, because every source path writes the head
     * bitmap into it.
     */
    LoadingGifView gifView;

    /**
     * Created by finish2 and cancelled in onDestroy. It stays null if finish2 never runs.
     */
    private Timer timer = null;
    
    /**
     * Raised by 150 on every timer tick from the timer thread. isMinimumTimeReached compares it
     * with 3000, so 20 ticks are needed.
     */
    volatile long elapsedMillis = 0L;
    
    /**
     * Set by the timer task when it hands off. The worker checks it to stop early, and the timer
     * checks it to stop ticking.
     */
    volatile boolean finished = false;
    
    /**
     * Set by the worker once invokeExpression and the material lookup are done; the timer waits
     * for it.
     */
    volatile boolean loadingDone = false;
    
    /**
     * Taken in initCameraAndStart. The worker later calls recycle on it.
     */
    CameraImageState cameraController;
    
    private boolean fromAdActivity = false;
    protected String zhifubaoTransation = null;
    
    /**
     * Filled on the worker thread by collectStickerPaths with the sticker files that exist.
     */
    ArrayList stickerPaths;
    /**
     * Assigned by the worker before loadingDone, and forwarded to ChooseFaceActivity only when
     * non-empty.
     */
    ArrayList materialInfos;
    
    /**
     * -1 means no timing is running; see logElapsedTime.
     */
    long startTime = -1L;
    /**
     * A Thread starts only once, and each source path calls startBasicDownThread a single time.
     */
    private Thread basicDownThread = new ProgressBasicDownThread(this);

    /**
     * Made while the activity is being built on the main thread, so message 1 from the timer is
     * handled on the main thread.
     */
    Handler handler = new ProgressMessageHandler(this);
    
    /**
     * Null or empty paths are skipped. Otherwise the file name of the path is the cache key, and
     * the frames computed are not kept here.
     */
    final void processBitmap(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            Logger.debug(LOG_TAG, "processBitmap : " + imagePath);  
            computeFaceFrames(imagePath, MediaFileUtils.getFileName(imagePath));
        }
    }
    
    // Frame info is cached per face name
    private int[] computeFaceFrames(String gifFile, String faceName) {
        GifStateCache staticStateCache = GifStateCache.getInstance();
        int[] frames = staticStateCache.getFrameInfo(faceName);
        // On a cache miss the frames come from ExpressionModule and are stored, so later calls
        // with the same face name reuse them.
        if (frames == null) {
            frames = ExpressionModule.createExpressionGif(gifFile, faceName, fromAdActivity);
            staticStateCache.putFrameInfo(faceName, frames);
        }
        return frames;
    }
    
    private void initCameraAndStart() {
        cameraController = CameraImageState.getInstance();
        dispatchProcessing();
    }
    
    private void dispatchProcessing() {
        // 1 reads camera frames, 2 a head file named in the state, and 3 a bitmap with landmarks.
        // Any other count starts no worker, so loadingDone stays false and the timer never hands
        // off.
        switch(cameraController.getDetectCount()) {
            case 1:
                processCameraFrames();
                break;
            case 2:
                processFileImage();
                break;
            case 3:
                processPhotoFace();
                break;
        }
    }
    
    private void processPhotoFace() {
        // The history directory must exist before a result path inside it is made.
        MediaFileUtils.ensureDirectory(AppConfig.stickerHistoryDir);
        String faceResultPath = CameraFileNames.createHistoryFilePath();
        
        Bitmap bmp = cameraController.getBitmap();
        float[] landmarks = cameraController.getLandmarks();
        // Without landmarks the activity shows a toast and finishes without starting the worker.
        if (landmarks == null) {
            ToastHelper.show("数据丢失，请重新操作");
            this.finish();
        } else {
            // At least four landmark values are read: [2] and [3] form the point, and [0] and [1],
            // the second cut to int, are the next two arguments.
            PointF facePoint = new PointF(landmarks[2],landmarks[3]);
            Bitmap faceBlendBmp = null;
            try {
                faceBlendBmp = ExpressionModule.getInstance().createBlendedHead(bmp, facePoint,
                                                                                 landmarks[0],(int)landmarks[1],
                                                                                 cameraController.getPath(),true,faceResultPath);
            } catch (Exception e) {
                // If the first call throws, the native module is initialized and the call is tried
                // once more; a second failure propagates.
                ExpressionModule.initNative(this);
                faceBlendBmp = ExpressionModule.getInstance().createBlendedHead(bmp, facePoint,
                                                                                 landmarks[0], (int)landmarks[1],
                                                                                 cameraController.getPath(), true, faceResultPath);
            }
            
            gifView.setHeadBmpPath(faceBlendBmp);
            startBasicDownThread();
        }
    }

    private void processCameraFrames() {
        // Together with the call after blending, this logs how long the blend took.
        logElapsedTime();

        int expressionRotation = CameraUtil.getExifOrientation(!cameraController.hasFace());
        Logger.debug(LOG_TAG, "exifRotate:"+expressionRotation);
        
        MediaFileUtils.ensureDirectory(AppConfig.stickerHistoryDir);
        String faceResultPath = CameraFileNames.createHistoryFilePath();
        String oriFilePath = null;
        boolean isSaveOri = AppSettings.getInstance().isSaveOri();
        // An original-photo path is made only when that setting is on; otherwise null is passed to
        // the blend.
        if (isSaveOri) {
            oriFilePath = CameraFileNames.createCameraFilePath();
        }
        Bitmap faceBlendBmp = null;
        try {
            faceBlendBmp = ExpressionModule.getInstance().createBlendedHeadFromCamera(cameraController.getData(), cameraController.getWidth(), cameraController.getHeight(), 
                            expressionRotation, cameraController.getPath(), true, faceResultPath, oriFilePath, !cameraController.hasFace());
        } catch (Exception e) {
            // Same single retry after native initialization as in processPhotoFace.
            ExpressionModule.initNative(this);
            faceBlendBmp = ExpressionModule.getInstance().createBlendedHeadFromCamera(cameraController.getData(), cameraController.getWidth(), cameraController.getHeight(), 
                            expressionRotation, cameraController.getPath(), true, faceResultPath, oriFilePath, !cameraController.hasFace());
        }
        Logger.debug(LOG_TAG, " isSaveOri;"+ isSaveOri + " --path:"+oriFilePath);
        if (isSaveOri) {
            // The saved original is inserted into the MediaStore and scanned so media queries can
            // find it.
            MediaFileUtils.insertImageToMediaStore(oriFilePath, this);
            MediaFileUtils.scanMediaFile(oriFilePath, this);
        }
        logElapsedTime();
        // A null blend shows a toast and finishes without starting the worker.
        if (faceBlendBmp == null) {
            ToastHelper.show("数据丢失，请重新拍照");
            this.finish();
        } else {
            gifView.setHeadBmpPath(faceBlendBmp);
            startBasicDownThread();   
        }
    }
    
    private void processFileImage() {
        String imagePath = cameraController.getName();
        // The same stored path supplies both the bitmap shown and the head data passed to
        // ExpressionModule.
        Bitmap headbmp = BitmapUtils.decodeFileFullSize(imagePath);
        gifView.setHeadBmpPath(headbmp);
        
        try {
            ExpressionModule.getInstance().initHeadDataByPath(cameraController.getName());
        } catch (Exception e) {
            ExpressionModule.initNative(this);
            ExpressionModule.getInstance().initHeadDataByPath(cameraController.getName());
        }
        startBasicDownThread();
    }
    
    private void startBasicDownThread() {
        // Calling this a second time would throw IllegalThreadStateException, since a Thread
        // starts only once.
        basicDownThread.start();
    }

    // Alternates between starting a measurement and logging its duration
    final void logElapsedTime() {
        // Example: the first call stores a start time, and a call 1200 ms later logs 1200 and puts
        // startTime back to -1.
        if (startTime != -1) {
            long endtime = System.currentTimeMillis();
            Logger.debug(LOG_TAG, "time end: costTime ---- " + (endtime - startTime));
            startTime = -1;
        } else {
            startTime = System.currentTimeMillis();
            Logger.debug(LOG_TAG, "time start:");
        }
        
    }
    
    private void initLoadingView() {
        gifView = (LoadingGifView) findViewById(R.id.loading_view);
        // Registering this activity lets the view call finish2, which starts the frame timer.
        gifView.setLoadCallback(this);
    }

    final void openChooseFace() {
        try {
            // Runs on the main thread through the handler. The worker may still be building
            // sticker frames after loadingDone, so the join waits for it to return.
            basicDownThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The finally block still runs after this return, so an interrupted join also opens
            // ChooseFaceActivity and finishes.
            return;
        } finally {
            Intent intent = new Intent(this, ChooseFaceActivity.class);
            intent.putExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", fromAdActivity);
            intent.putExtra("ZHIFUBAO_TRANSATION", zhifubaoTransation);
            // The extra is added only for a non-empty list, so ChooseFaceActivity may receive no
            // extra at all.
            if (materialInfos != null && materialInfos.size() > 0) {
                intent.putStringArrayListExtra("MATERAL_DOWNLOAD_INFOS", materialInfos);
            }
            startActivity(intent);
            this.finish();
        }
    }
    
    final void collectStickerPaths() {
        stickerPaths = new ArrayList();
        // Seven names are tried, indexes 0 to 6 after dt01_0; for example, index 3 gives
        // .../material/sticker/dt01_03.EFC. Missing files are skipped.
        for (int index = 0; index < 7; index++) {
            String base = MaterialManager.cacheRootDir + "/material/sticker/dt01_0";
            String path = base + index + ".EFC";
            if (MediaFileUtils.fileExists(path)) {
                stickerPaths.add(path);
            }
        }
    }
    
    final boolean isMinimumTimeReached() {
        // Reached after 20 timer ticks of 150 ms, since elapsedMillis grows only in the timer
        // task.
        return elapsedMillis >= 3000L;
    }
    
    @Override
    public void finish2() {
        TimerTask frameTask = new ProgressFrameTimerTask(this);
        timer = new Timer();
        // The first tick runs at once, then one every 150 ms on the Timer's own thread.
        timer.scheduleAtFixedRate(frameTask, 0L, 150L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
    
        // A fresh start reads the ad flag and transaction from the intent; a recreated activity
        // reads them from saved state.
        if (savedInstanceState == null) {
            fromAdActivity = getIntent().getBooleanExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", false);
            zhifubaoTransation = getIntent().getStringExtra("ZHIFUBAO_TRANSATION");
        } else {
            fromAdActivity = savedInstanceState.getBoolean("EXTRA_CAMERA_FROM_AD_ACTIVITY", false);
            zhifubaoTransation = savedInstanceState.getString("ZHIFUBAO_TRANSATION");
        }
        // The view must exist before initCameraAndStart, because every source path writes into it.
        initLoadingView();
        initCameraAndStart();
    
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(LOG_TAG,"onDestory:"+System.currentTimeMillis());
        if (timer != null) {
            // The timer is null when finish2 never ran, so it is checked first.
            timer.cancel();
        }
        if (gifView != null) {
            gifView.recycleBitmaps();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore both values after recreation.
        outState.putBoolean("EXTRA_CAMERA_FROM_AD_ACTIVITY", fromAdActivity);
        outState.putString("ZHIFUBAO_TRANSATION", zhifubaoTransation);
    }

}
