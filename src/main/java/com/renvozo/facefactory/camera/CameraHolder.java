/*
 * Shares one android.hardware.Camera across callers with a reference count: openCamera opens or
 * reconnects the device and counts up, closeCameraIfOpen stops preview and counts down, and
 * releaseCamera frees it. If delayRelease set a deadline, a handler on a background thread retries
 * later and releases only once the count is zero. Setters such as setZoom, setFocusMode and
 * setPictureParameters edit only the cached mParameters until commitParameters pushes them, while
 * setFlashMode and applyOptimalPreviewSize apply at once. Camera ids and facing info are read once
 * at construction.
 */
package com.renvozo.facefactory.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CameraProfile;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.renvozo.facefactory.camera.capture.CameraUtil;
import com.renvozo.facefactory.camera.capture.ResourceUtil;
import com.renvozo.util.log.Logger;

import java.io.IOException;
import java.util.List;

public class CameraHolder
{
    /**
     * 默认打开前置摄像头
     */
    public static boolean defaultOpenFrontCamera = false;

    /**
     * Runs at class load, so the application instance that CameraDefaults reads resources from
     * must exist by then.
     */
    static
    {
        defaultOpenFrontCamera = CameraDefaults.isFrontCameraDefault();
    }

    private static CameraHolder sInstance;
    private final Handler mHandler;
    private Camera mCamera;
    /**
     * Time in ms before which releaseCamera defers the real release; set by delayRelease and reset
     * to 0 by openCamera.
     */
    private long mReleaseDeadline = 0;
    /**
     * mParameters is the working copy that the setters edit and applyParameters pushes;
     * mCachedParameters only holds the last fetchParameters snapshot.
     */
    private Camera.Parameters mParameters, mCachedParameters;
    /**
     * Opens not yet matched by a close; package-visible so CameraHolderHandler can check it under
     * the holder's lock.
     */
    int mOpenCount = 0;
    private int mCameraId = -1;
    /**
     * First back- and front-facing ids found at construction, or -1 if no camera faces that way.
     */
    private int mBackCameraId = -1;
    private int mFrontCameraId = -1;
    private int mCameraCount;
    private Camera.CameraInfo[] mCameraInfos;

    /**
     * Lazy singleton; class-level synchronization keeps concurrent first calls from creating two
     * holders.
     */
    public static synchronized CameraHolder getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new CameraHolder();
        }
        return sInstance;
    }

    private CameraHolder()
    {
        // The dedicated thread's looper runs delayed-release messages off the caller's thread.
        final HandlerThread thread = new HandlerThread("CameraHolder");
        thread.start();
        mHandler = new CameraHolderHandler(this, thread.getLooper());
        mCameraCount = Camera.getNumberOfCameras();
        mCameraInfos = new Camera.CameraInfo[mCameraCount];

        // Only the first match per facing is kept: with ids 0 back, 1 front, 2 back, the back id
        // is 0 and the front id is 1.
        for (int index = 0; index < mCameraCount; index++)
        {
            mCameraInfos[index] = new Camera.CameraInfo();
            Camera.getCameraInfo(index, mCameraInfos[index]);

            if (mBackCameraId == -1 && mCameraInfos[index].facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                mBackCameraId = index;
            }

            if (mFrontCameraId == -1 && mCameraInfos[index].facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                mFrontCameraId = index;
            }
        }
    }

    /**
     * Falls back to the cached mParameters when the device returns null or the call throws, e.g.
     * because mCamera is null or released.
     */
    private Camera.Parameters getSafeParameters()
    {
        Camera.Parameters lastParameters;
        try
        {
            lastParameters = mCamera.getParameters();
            if (lastParameters == null)
            {
                lastParameters = mParameters;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lastParameters = mParameters;
        }
        return lastParameters;
    }

    /**
     * The dialog can't be cancelled, so the only way out is the button, which closes the activity
     * through ActivityExitListener.
     */
    public static void showErrorDialog(Activity activity, int messageID)
    {
        ActivityExitListener listener = new ActivityExitListener(activity);
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(ResourceUtil.getStringId("camera_error_title"))
                .setMessage(messageID)
                .setNeutralButton(ResourceUtil.getStringId("camera_dialog_ok"), listener)
                .show();
    }

    /**
     * Rejections are printed and swallowed; mParameters is not rolled back, so it can then differ
     * from the device's settings.
     */
    private void applyParameters(Camera.Parameters parameters)
    {
        try
        {
            mCamera.setParameters(parameters);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Preview is stopped before release, and a stopPreview failure does not prevent the release
     * step.
     */
    private synchronized void closeCamera()
    {
        CameraUtil.setUseFrontCamera(mOpenCount == 1);
        mOpenCount--;
        try
        {
            mCamera.stopPreview();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        releaseCamera();
    }

    /**
     * Inside the delay window it reposts message 1 for the remaining time instead of freeing;
     * otherwise it releases the device and clears the id and parameters.
     */
    final synchronized void releaseCamera()
    {
        Logger.debug("CameraHolder", "releaseCamera~~~");
        CameraUtil.setUseFrontCamera(mOpenCount == 0);
        CameraUtil.setUseFrontCamera(mCamera != null);

        long now = System.currentTimeMillis();
        if (now < mReleaseDeadline)
        {
            // E.g. with the deadline 3000 ms after delayRelease and this call 1000 ms later, the
            // message waits 2000 ms, and the handler then releases only if the count is 0.
            mHandler.sendEmptyMessageDelayed(1, mReleaseDeadline - now);
        }
        else
        {
            mCamera.release();
            mCamera = null;
            mParameters = null;
            mCameraId = -1;
        }
    }

    /**
     * A different id releases the held device first; the same id reconnects and reapplies the
     * cached parameters. Success raises the count, cancels queued delayed releases and clears the
     * deadline.
     */
    public synchronized Camera openCamera(int cameraId) throws CameraOpenException
    {
        CameraUtil.setUseFrontCamera(mOpenCount == 0);
        if (mCamera != null && this.mCameraId != cameraId)
        {
            mCamera.release();
            mCamera = null;
            mCameraId = -1;
        }
        if (mCamera == null)
        {
            try
            {
                Logger.info("CameraHolder", "open camera " + cameraId);
                // Camera.open throws RuntimeException when the device is unavailable; it is
                // wrapped and the count stays unchanged.
                mCamera = Camera.open(cameraId);
                mCameraId = cameraId;
            }
            catch (RuntimeException re)
            {
                Logger.error("CameraHolder", "fail to connect Camera");
                throw new CameraOpenException(re);
            }
            mParameters = mCamera.getParameters();
        }
        else
        {
            try
            {
                mCamera.reconnect();
            }
            catch (IOException ioe)
            {
                Logger.error("CameraHolder", "reconnect failed.");
                throw new CameraOpenException(ioe);
            }
            mCamera.setParameters(mParameters);
        }
        mOpenCount++;
        mHandler.removeMessages(1);
        mReleaseDeadline = 0;
        return mCamera;
    }

    /**
     * Applies the supported preview size CameraUtil picks for the ratio given as radio, but only
     * if it differs from the current one; needs mParameters set by openCamera.
     */
    public void applyOptimalPreviewSize(double radio, Activity activity)
    {
        List<Camera.Size> sizes = mParameters.getSupportedPreviewSizes();
        Logger.trace("CameraHolder", "idea radio = " + radio);
        for (Camera.Size s : sizes)
        {
            Logger.trace("CameraHolder", "Camera PreviewSize support s.width = " + s.width + " s.height = " + s.height);
        }
        Camera.Size optimalSize = CameraUtil.getOptimalPreviewSize(activity, sizes, radio);
        Camera.Size original = mParameters.getPreviewSize();
        Logger.trace("CameraHolder", "Camera PreviewSize optimalSize.width = " + optimalSize.width + " optimalSize.height = " + optimalSize.height);
        Logger.trace("CameraHolder", "Camera PreviewSize original.width = " + original.width + " original.height = " + original.height);
        if (!original.equals(optimalSize))
        {
            mParameters.setPreviewSize(optimalSize.width, optimalSize.height);
            applyParameters(mParameters);
        }
        mParameters.getPreviewSize();
    }

    public void autoFocus(Camera.AutoFocusCallback cameraFocusCallback)
    {
        try
        {
            if (mCamera != null)
            {
                mCamera.autoFocus(cameraFocusCallback);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setErrorCallback(Camera.ErrorCallback errorCallback)
    {
        if (mCamera != null)
        {
            mCamera.setErrorCallback(errorCallback);
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback)
    {
        if (mCamera != null)
        {
            mCamera.setPreviewCallback(previewCallback);
        }
    }

    public void setPreviewDisplay(SurfaceHolder holder)
    {
        Logger.trace("CameraHolder", "setPreviewDisplay");
        try
        {
            if (mCamera != null)
            {
                mCamera.setPreviewDisplay(holder);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 设置闪光灯模式
     */
    public void setFlashMode(String flash_mode)
    {
        try
        {
            if (mCamera != null)
            {
                // Leaving torch first applies an off state, then the requested mode is set and
                // applied; any exception, such as from a null current mode, is logged.
                if (mParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH))
                {
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    applyParameters(mParameters);
                }
                Logger.trace("CameraHolder", "setFlashMode = " + flash_mode);
                mParameters.setFlashMode(flash_mode);
                applyParameters(mParameters);
            }
        }
        catch (Exception e)
        {
            Logger.error("设置闪光灯模式出错", e);
        }
    }

    /**
     * Keeps the device for 3000 ms: a releaseCamera inside that window defers freeing, e.g.
     * delayRelease at t and a close at t+500 release near t+3000 if nothing reopened.
     */
    public synchronized void delayRelease()
    {
        CameraUtil.setUseFrontCamera(mOpenCount == 1 || mOpenCount == 0);
        mReleaseDeadline = System.currentTimeMillis() + 3000;
    }

    /**
     * On engineering builds (Build.TYPE "eng") a failure is rethrown unchecked; on other builds
     * the checked exception passes through.
     */
    public void openCameraChecked(int cameraId) throws CameraOpenException
    {
        try
        {
            openCamera(cameraId);
        }
        catch (CameraOpenException e)
        {
            if ("eng".equals(Build.TYPE))
            {
                throw new RuntimeException("openCamera failed", e);
            }
            else
            {
                throw e;
            }
        }
    }

    /**
     * 设置只回调一次的预览回调
     */
    public void setOneShotPreviewCallback(Camera.PreviewCallback previewCallback)
    {
        // Unlike the other callback setters this has no null check, so a camera must be open.
        mCamera.setOneShotPreviewCallback(previewCallback);
    }

    /**
     * 设置对焦模式
     */
    public void setFocusMode(String continuousPicture)
    {
        try
        {
            // Edits only the cache; nothing reaches the device until commitParameters.
            mParameters.setFocusMode(continuousPicture);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 设置图片质量
     */
    public void setPictureParameters()
    {
        try
        {
            // Stores the high-quality JPEG level for the held camera id, plus the JPEG format, in
            // the cache only.
            int quality = CameraProfile.getJpegEncodingQualityParameter(getInstance()
                    .getCameraId(), CameraProfile.QUALITY_HIGH);
            mParameters.setJpegQuality(quality);
            mParameters.setPictureFormat(ImageFormat.JPEG);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setDisplayOrientation(int degrees)
    {
        try
        {
            mCamera.setDisplayOrientation(degrees);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 设置camera的放大倍数
     */
    public void setZoom(int index)
    {
        try
        {
            // Cache only, like setFocusMode; the value is a zoom step from 0 to getMaxZoom().
            mParameters.setZoom(index);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Identify whether the camera is closed
     */
    public boolean closeCameraIfOpen()
    {
        // Detaches the zoom, error and preview callbacks so none fire during release; returns
        // false without side effects when nothing is held or the count is already 0.
        if (mCamera != null && mOpenCount > 0)
        {
            mCamera.setZoomChangeListener(null);
            mCamera.setErrorCallback(null);
            mCamera.setPreviewCallback(null);
            closeCamera();
            return true;
        }
        return false;
    }

    /**
     * 开启预览
     */
    public void startPreview()
    {
        try
        {
            if (mCamera != null)
            {
                mCamera.startPreview();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview()
    {
        try
        {
            mCamera.stopPreview();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 是否支持闪光灯模式
     */
    public boolean isFlashOnSupported()
    {
        try
        {
            // getSupportedFlashModes returns null on cameras without flash, which counts as
            // unsupported; a true result needs FLASH_MODE_ON to be listed.
            if (mCamera != null && getSafeParameters().getSupportedFlashModes() != null)
            {
                return getSafeParameters().getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public void cancelAutoFocus()
    {
        if (isBackCameraOpen())
        {
            try
            {
                mCamera.cancelAutoFocus();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void cancelContinuousFocus()
    {
        String focusMode = mParameters.getFocusMode();
        if ("continuous-picture".equals(focusMode))
        {
            cancelAutoFocus();
        }
    }

    /**
     * 刷新参数并判断后置摄像头是否支持缩放
     */
    public boolean refreshAndCheckZoom()
    {
        // Replaces the cache with fresh parameters, then requires zoom support and the back
        // camera; false when no parameters are available at all.
        mParameters = getSafeParameters();
        return mParameters != null && mParameters.isZoomSupported() && isBackCameraOpen();
    }

    /**
     * 刷新mParameters
     */
    public void refreshParametersIfOpen()
    {
        if (mCamera != null)
        {
            mParameters = getSafeParameters();
        }
    }

    /**
     * 重新应用camera.parameters
     */
    public void commitParameters()
    {
        applyParameters(mParameters);
    }

    /**
     * 获取mParameters
     */
    public void reloadParameters()
    {
        // Has no null guard, unlike refreshParametersIfOpen; with no device, getSafeParameters
        // keeps the existing cache.
        mParameters = getSafeParameters();
    }

    public Camera.Parameters fetchParameters()
    {
        // Leaves mParameters untouched, so edits on the returned object are not pushed by
        // commitParameters.
        mCachedParameters = getSafeParameters();
        return mCachedParameters;
    }

    public int getBackCameraId()
    {
        return mBackCameraId;
    }

    public int getFrontCameraId()
    {
        return mFrontCameraId;
    }

    public int getCameraId()
    {
        return mCameraId;
    }

    public boolean hasMultipleCameras()
    {
        return mCameraCount > 1;
    }

    public boolean isFrontCameraOpen()
    {
        // Compares ids only: with no camera held, -1 also matches a device that has no front
        // camera.
        return mCameraId == mFrontCameraId;
    }

    public boolean isBackCameraOpen()
    {
        return mCameraId == mBackCameraId;
    }

    public int getCameraCount()
    {
        return mCameraCount;
    }

    public Camera.CameraInfo[] getCameraInfos()
    {
        return mCameraInfos;
    }

    public int getDefaultCameraId()
    {
        // Front id only when the resource default asks for it and more than one camera exists;
        // otherwise the back id, which is -1 on a front-only device.
        return defaultOpenFrontCamera && hasMultipleCameras() ? mFrontCameraId : mBackCameraId;
    }

    public Camera getCamera()
    {
        return mCamera;
    }
}
