/*
 * Process-wide holder for one captured image: bitmap, raw bytes, size, path, name, face flag,
 * landmarks and a detect count. Callers fill it with setters and read it back through getInstance;
 * reset swaps in a new instance, so references obtained earlier keep the old state. setBitmap and
 * recycle free the held bitmap, and toString dumps every declared field by reflection.
 */
package com.renvozo.facefactory.camera;

import android.graphics.Bitmap;

import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.util.log.Logger;

import java.lang.reflect.Field;

public class CameraImageState
{
	@SuppressWarnings("unused")
    private static final String LOG_TAG = CameraImageState.class.getSimpleName();

    /**
     * Eager singleton; it is reassigned by reset, so it can't be final.
     */
    private static CameraImageState sInstance = new CameraImageState();

    /**
     * Starts at 1 for every fresh instance, including after reset.
     */
    private int       mDetectCount = 1;
    private Bitmap    mBitmap;
    private int       mWidth;
    private int       mHeight;
    private boolean   mHasFace;
    private String    mPath;
    private float[]   mLandmarks = null;
    private byte[]    mData;
    private String    mName;

    public static CameraImageState getInstance()
    {
        return sInstance;
    }

    public static void reset()
    {
        sInstance = new CameraImageState();
    }

    public void setDetectCount(int ct)
    {
        mDetectCount = ct;
    }

    public void setBitmap(Bitmap b)
    {
        // Recycles the old bitmap only if it is still valid and differs from the new one, so
        // setting the same bitmap again does not free it.
        if(BitmapUtils.isBitmapValid(mBitmap) && mBitmap != b)
        {
            BitmapUtils.recycle(mBitmap);
        }
        mBitmap = b;
    }

    public void setPath(String p)
    {
        mPath = p;
    }

    public void setHasFace(boolean b)
    {
        mHasFace = b;
    }

    public void setData(byte[] d)
    {
        mData = d;
    }

    public void setLandmarks(float[] lm)
    {
        mLandmarks = lm;
    }

    public void setWidth(int w)
    {
        mWidth = w;
    }

    public void setName(String n)
    {
        mName = n;
    }

    public void setHeight(int h)
    {
        mHeight = h;
    }

    public float[] getLandmarks()
    {
        return mLandmarks;
    }

    public int getDetectCount()
    {
        return mDetectCount;
    }

    public Bitmap getBitmap()
    {
        return mBitmap;
    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }

    public boolean hasFace()
    {
        return mHasFace;
    }

    public String getPath()
    {
        return mPath;
    }

    public byte[] getData()
    {
        return mData;
    }

    public String getName()
    {
        return mName;
    }

    public void recycle()
    {
        mData = null;
        // The reference is kept, so getBitmap afterwards returns the recycled object.
        if(BitmapUtils.isBitmapValid(mBitmap))
        {
            BitmapUtils.recycle(mBitmap);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        String result = null;
        try
        {
        	// Static fields such as sInstance are listed too, and a field holding this object
        	// prints as "this" instead of recursing; if reflection fails, the error is logged and
        	// null is returned.
        	Class<?> cls = this.getClass();
            Field[] fields = cls.getDeclaredFields();
            for (Field filed : fields)
            {
                Object value = filed.get(this);
                sb.append(filed.getName() + "=" + (value == this ? "this" : value) + "  ");
            }

            result = sb.toString();
        }
        catch (Exception e)
        {
            Logger.error(e);
        }

        return result;
    }
}
