/*
 * Static helpers that prepare bitmaps and send shares through the WeChat SDK, plus one Alipay
 * reply. Each WeChat entry point builds an IWXAPI, registers the key from KeyHolder and stops
 * early via isWeixinAvailable, which toasts when the app is missing or too old. Thumbnails go
 * through extractThumbnail and then bitmapToThumbData, which can recycle the bitmap it encodes.
 * shareImage either shares a remote URL cached by UploadFileTable or shows the static
 * progressDialog and starts UploadThread; that thread, the cancel threads and ShareLinkTask
 * coordinate through the static cancelled flag, which is reset before each new upload starts.
 */
package com.renvozo.facefactory.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.android.api.AWResp;
import com.alipay.android.api.IAWAPI;
import com.renvozo.ad.iconad.NetTools;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.cache.UploadFileTable;
import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.util.log.Logger;
import com.renvozo.util.net.NetworkUtils;
import com.renvozo.util.stream.StreamUtils;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ShareUtil {
    private static final String TAG = "Share_Util";
    /**
     * Side length of the thumbnails that shareEmoji and shareImageMessage build before encoding.
     */
    private static final int THUMB_SIZE = 120;
    /**
     * Lowest getWXAppSupportAPI result that isWeixinAvailable accepts; anything lower gets the
     * same toast as a missing app.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Created by shareImage before UploadThread starts; UploadProgressListener and the thread's
     * success path read it without a null check, so it must be set first. The cancelled flag below
     * is set by CancelThread and CancelRequestThread and read and cleared by UploadThread and
     * ShareLinkTask once their network call returns.
     */
    static LoadingDialog progressDialog = null;
    // 取消上传
    static boolean cancelled = false;


    /**
     * Returns 1 when the package manager finds the package name and 0 when it throws
     * NameNotFoundException; isWeixinAvailable compares the result with 1.
     */
    public static int isPackageInstalled(Context context, String pn) {
        boolean ret = false; // assume package is NOT installed.
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pn, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // if package is installed, pi should only be NOT null
        if (pi != null) {
            ret = true;
        }

        return ret ? 1 : 0;
    }

    // ---------------Bitmap操作相关----------------------
    /**
     * 对图片进行圆角处理，然后返回 生成图片的内存大小： width*height*4 bytes
     */
    public static Bitmap toRoundedCorners(Bitmap bmpOriginal, int nRoundPixel,
            boolean bRecycle) {
        // Any exception is logged and whatever was built is returned: null if allocation failed,
        // or a partly drawn bitmap if a later step threw, with the original left unrecycled.
        Bitmap bmpRoundedCorners = null;
        try {
            int nWidth = bmpOriginal.getWidth();
            int nHeight = bmpOriginal.getHeight();

            // ARGB_8888 keeps an alpha channel, which the transparent corners depend on.
            bmpRoundedCorners = Bitmap.createBitmap(nWidth, nHeight,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmpRoundedCorners);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, nWidth, nHeight);
            RectF rectF = new RectF(rect);
            float fRoundPixel = nRoundPixel;

            paint.setAntiAlias(true);
            // Clearing to fully transparent means every pixel outside the rounded rectangle stays
            // transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            // The opaque rounded rectangle serves as a mask; only its alpha matters to the next
            // step, not its grey colour.
            canvas.drawRoundRect(rectF, fRoundPixel, fRoundPixel, paint);

            // SRC_IN keeps source pixels only where the destination already has alpha, so the
            // original shows inside the mask and the corners stay empty.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bmpOriginal, rect, rect, paint);

            // Recycling comes after drawing because the canvas reads from the original until then.
            if (bRecycle) {
                recycleBitmap(bmpOriginal);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return bmpRoundedCorners;
    }

    /**
     * 从文件解码图片，按 reqWidth/reqHeight 计算采样率，并根据 EXIF 方向旋转
     */
    public static Bitmap decodeSampledBitmap(final String pathName,
            int reqWidth, int reqHeight, Bitmap.Config dexConfig) {
        // Two passes over the file: bounds first, then a real decode. File and EXIF read failures
        // are logged and null is returned.
        File imgFile = new File(pathName);
        Bitmap bitmap = null;
        try {
            FileInputStream inFile = null;

            // first decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode allocates no pixels; it only fills outWidth and outHeight for
            // the sample size below.
            options.inJustDecodeBounds = true;
            inFile = new FileInputStream(imgFile);
            BitmapFactory.decodeStream(inFile, null, options);
            try {
                inFile.close();
            } catch (IOException e) {
                Logger.logException(e);
            }

            // calculate inSampleSize,获得Bitmap压缩的采样率
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            // Doubles the sample size while either side is still at least its requested size.
            // Example: 1000x800 with 300x300 requested goes to 500x400 (2), then 250x200 (4), and
            // stops at 4. The zero checks end the loop once a side halves to 0, which also covers
            // a requested size of 0 or less.
            while (height != 0 && width != 0 && (width >= reqWidth || height >= reqHeight)) {
                height /= 2;
                width /= 2;
                inSampleSize *= 2;
            }

            // Only this downsampled branch reads EXIF and rotates; a sample size of 1 takes the
            // plain full decode in the else branch.
            if (inSampleSize > 1) {
                // decode bit map with inSampleSize set
                final BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = inSampleSize;
                opts.inJustDecodeBounds = false;
                opts.inDither = false;
                opts.inPreferredConfig = dexConfig;

                inFile = new FileInputStream(imgFile);
                bitmap = BitmapFactory.decodeStream(inFile, null, opts);
                try {
                    inFile.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }

                int orientation = 0;
                ExifInterface exif = new ExifInterface(pathName);
                if (exif != null) {
                    orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, 0);

                    // Maps the three rotation tags to degrees; any other tag, flips included,
                    // leaves the bitmap as decoded.
                    switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                    default:
                        orientation = 0;
                        break;
                    }

                    if (orientation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(orientation);
                        // The rotated copy replaces bitmap; filter true smooths the resampled
                        // pixels, and for 90 or 270 width and height trade places.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), matrix,
                                true);
                    }
                }
            } else {
                // A sample size of 1 means the source was already below both requested sizes, so
                // it is decoded at full size.
                final BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inDither = false;
                opts.inPreferredConfig = dexConfig;
                bitmap = BitmapFactory.decodeFile(pathName, opts);
            }
        } catch (FileNotFoundException e) {
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        }
        return bitmap;
    }

    /**
     * 从一个文件路径得到缩略图，可居中裁剪、把透明部分填成白色并设置圆角；内存不足时以一半尺寸重试
     */
    public static Bitmap extractThumbnail(String path, int dstWidth,
            int dstHeight, boolean useCrop, int nRoundedCornersRadius,
            boolean bReplaceTransparentWithWhite) {
        Bitmap srcBitmap = null;
        Bitmap thumbBitmap = null;

        // The do-while(false) lets a failed decode or crop break out to the final return of
        // thumbBitmap.
        do {
            // A target side of 50 or less returns null; this also ends the out-of-memory retries
            // below, since each retry halves the sizes, e.g. 120 to 60 to 30.
            if (TextUtils.isEmpty("path") || dstWidth <= 50 || dstHeight <= 50) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            try {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                Log.d(TAG, "extractThumbNail: round=" + dstHeight + "x"
                        + dstWidth + ", crop=" + useCrop);

                // Each ratio compares a source side with a target side. Cropping takes the smaller
                // ratio so both scaled sides stay at least the target; fitting takes the larger so
                // the whole image fits. Example: 1000x600 into 120x120 gives 8.33 and 5, so a
                // sample size of 5 when cropping and 8 when fitting.
                final double beX = options.outWidth * 1.0 / dstHeight;
                final double beY = options.outHeight * 1.0 / dstWidth;

                Log.d(TAG, "extractThumbNail: extract beX = " + beX
                        + ", beY = " + beY);
                options.inSampleSize = (int) (useCrop ? (beY > beX ? beX : beY)
                        : beY < beX ? beX : beY);
                if (options.inSampleSize <= 1) {
                    options.inSampleSize = 1;
                }

                // NOTE: out of memory error
                while (options.outHeight * options.outWidth
                        / options.inSampleSize > 4608 * 600) {
                    options.inSampleSize++;
                }

                final int nDstWidth, nDstHeight;

                // Keeps the source aspect by fixing one side at the target and scaling the other
                // from it. Fitting 1000x600 into 120x120 gives nDstWidth 72 and nDstHeight 120,
                // and since the scale call passes nDstHeight as the width the result is 120x72;
                // cropping gives 120 and 200, producing 200x120.
                if (useCrop) {
                    if (beY > beX) {
                        nDstWidth = (int) (dstHeight * 1.0 * options.outHeight / options.outWidth);
                        nDstHeight = dstHeight;
                    } else {
                        nDstWidth = dstWidth;
                        nDstHeight = (int) (dstWidth * 1.0 * options.outWidth / options.outHeight);
                    }
                } else {
                    if (beY < beX) {
                        nDstWidth = (int) (dstHeight * 1.0 * options.outHeight / options.outWidth);
                        nDstHeight = dstHeight;
                    } else {
                        nDstWidth = dstWidth;
                        nDstHeight = (int) (dstWidth * 1.0 * options.outWidth / options.outHeight);
                    }
                }

                options.inJustDecodeBounds = false;
                Log.i(TAG, "bitmap required size=" + nDstHeight + "x"
                        + nDstWidth + ", orig=" + options.outWidth + "x"
                        + options.outHeight + ", sample=" + options.inSampleSize);
                srcBitmap = BitmapFactory.decodeFile(path, options);
                if (srcBitmap == null) {
                    Log.e(TAG, "bitmap decode failed");
                    break;
                }

                Log.i(TAG, "bitmap decoded size=" + srcBitmap.getWidth() + "x"
                        + srcBitmap.getHeight());

                thumbBitmap = Bitmap.createScaledBitmap(srcBitmap, nDstHeight,
                        nDstWidth, true);
                // createScaledBitmap can return the source itself when the size is unchanged, so
                // the source is recycled only when a new bitmap came back.
                if (thumbBitmap != null && srcBitmap != thumbBitmap) {
                    srcBitmap.recycle();
                } else {
                    thumbBitmap = srcBitmap;
                }

                // 从中间截取
                int x = 0, y = 0;
                if (useCrop) {
                    // Centres the crop window; for the 200x120 example x = (200 - 120) >> 1 = 40
                    // and y = 0, giving the middle 120x120.
                    x = (thumbBitmap.getWidth() - dstHeight) >> 1;
                    y = (thumbBitmap.getHeight() - dstWidth) >> 1;

                    srcBitmap = thumbBitmap;
                    thumbBitmap = Bitmap.createBitmap(srcBitmap, x, y,
                            dstHeight, dstWidth);
                    // If the crop yields nothing, the uncropped scaled bitmap is returned and the
                    // white fill and rounding are skipped.
                    if (thumbBitmap != null) {
                        srcBitmap.recycle();
                    } else {
                        thumbBitmap = srcBitmap;
                        break;
                    }
                    srcBitmap = thumbBitmap;
                    Log.i(TAG, "bitmap croped size=" + thumbBitmap.getWidth()
                            + "x" + thumbBitmap.getHeight());
                }
                srcBitmap = thumbBitmap;

                // flattenOnWhite and toRoundedCorners both recycle the bitmap they are given here,
                // so srcBitmap is reassigned rather than reused.
                if (bReplaceTransparentWithWhite) {
                    srcBitmap = flattenOnWhite(srcBitmap);
                }

                if (nRoundedCornersRadius > 0) {
                    return toRoundedCorners(srcBitmap, nRoundedCornersRadius, true);
                }
                thumbBitmap = srcBitmap;
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "decode bitmap failed: " + e.getMessage());
                if (srcBitmap != null) {
                    srcBitmap.recycle();
                }
                return extractThumbnail(path, dstWidth / 2, dstHeight / 2,
                        useCrop, nRoundedCornersRadius,
                        bReplaceTransparentWithWhite);
            }
        } while (false);

        return thumbBitmap;
    }

    /**
     * 不做圆角处理的缩略图
     */
    public static Bitmap extractThumbnail(String path, int diff, int diff2,
            boolean boo, boolean repString) {
        // Corner radius 0 turns rounding off; the other arguments pass through unchanged.
        return extractThumbnail(path, diff, diff2, boo, 0, repString);
    }

    // ---------------分享代码块------------------------
    public static String getTransaction(final Bundle bundle) {
        // Reads the transaction id of a WeChat request carried in the bundle, so shareEmoji or
        // shareImageMessage can answer that request; a null bundle gives null.
        final GetMessageFromWX.Req req = (bundle == null) ? null
                : new GetMessageFromWX.Req(bundle);
        return (req == null) ? null : req.transaction;
    }

    private static String buildTransaction(final String type) {
        // Tags a request with its type followed by the current time in milliseconds, so two
        // requests of one type differ when made in different milliseconds; a null type leaves just
        // the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    // 分享图片
    public static void shareImage(Activity context,String path, int campaignid,String shareText) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, KeyHolder
                .getKey(),false);
        api.registerApp(KeyHolder.getKey());

        if (!isWeixinAvailable(context,api)) {
            return;
        }

        // A null or missing file ends silently; when WeChat is the problem, the check above has
        // already shown its toast.
        if (path == null || !new File(path).exists()) {
            return;
        }

        // UploadThread saves each uploaded path's remote URL, so a path shared before is sent
        // straight away with no upload.
        String remoteFilePath = UploadFileTable.getRemotePath(path);
        Logger.logDebug(TAG, "remoteFilePath:" + remoteFilePath
                + " timeLineText:" + shareText);
        if (remoteFilePath != null) {
            // Fitting thumbnail with transparency flattened to white, since the webpage thumbnail
            // is encoded from it.
            Bitmap bmpThumb = extractThumbnail(path, 120, 120, false, true);
            if (!TextUtils.isEmpty(shareText)) {
                shareWebpage(context, remoteFilePath, bmpThumb, shareText);
            }else{
                shareWebpage(context, remoteFilePath, bmpThumb,
                        "这是我用表情工厂做的个性表情，好玩不？");
            }
        } else {

            // 网络不可用时提示错误
            int errCode = NetTools.checkNetConnection(context);
            // Only codes 1 and -5 from checkNetConnection let the upload go ahead; any other shows
            // the network error and stops.
            if (errCode != 1 && errCode != -5) {
                try {
                    NetworkUtils.showNetworkError(context, errCode);
                } catch (Exception e) {
                    Logger.logException(e);
                }

                return;
            }
            // The dialog goes into the static field before UploadThread starts because the thread
            // and its progress listener read it from there; CancelListener cancels the upload URL
            // when the dialog reports state 1.
            progressDialog = new LoadingDialog(context,
                    new CancelListener());
            // Resetting the flag before the thread starts keeps an earlier cancel from making the
            // new upload throw away its result.
            cancelled = false;
            progressDialog.setAnimating(false);
            progressDialog.show();
            new UploadThread(path,campaignid,shareText,context).start();
        }
    }
    // 分享APP网页
	public static void shareLink(Activity context,boolean isTest,ShareCallback callback) {
		String urlRequest=null;
		// The test flag only chooses which JSON share description is fetched; everything after is
		// the same.
		if(isTest){
        urlRequest = "http://test.api.example/json/weixin_android_test.json";
		}else{
		urlRequest= "http://api.example/json/weixin_android.json";
		}
        IWXAPI api = WXAPIFactory.createWXAPI(context, KeyHolder.getKey(),false);
        api.registerApp(KeyHolder.getKey());

        if (!isWeixinAvailable(context,api)) {
            return;
        }
        // The CancelDialogListener carries the same URL, so its cancel targets exactly the request
        // ShareLinkTask makes.
        new ShareLinkTask(context, true, "正在分享中...", urlRequest,callback,context).execute(new CancelDialogListener(urlRequest));
	}

    // check微信版本
    private static boolean isWeixinAvailable(Context context,IWXAPI api) {
        // True only when the app is installed and its supported API level reaches
        // TIMELINE_SUPPORTED_VERSION; both failures show the same toast, so callers just return.
        boolean isvaiable = false;
        if (isPackageInstalled(context, "com.tencent.mm") != 1) {
            Toast.makeText(context, context.getString(R.string.share_toast),
                    Toast.LENGTH_SHORT).show();
        } else if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            Toast.makeText(context, context.getString(R.string.share_toast),
                    Toast.LENGTH_SHORT).show();
        } else {
            isvaiable = true;
        }
        return isvaiable;
    }

    // 分享网页到朋友圈
    public static boolean shareWebpage(Context context, String shareUrl,
            Bitmap thumbImg, String content   ) {
        boolean succ = false;
        
        // thumbImg is dereferenced in this log line, so callers must pass a non-null bitmap.
        Logger.logDebug(TAG, "weixin shareUrl:" + shareUrl + " thumbImg:"
                + thumbImg+"thumb:"+
                thumbImg.getWidth()+thumbImg.getHeight()+"content:"+content);

        IWXAPI api = WXAPIFactory.createWXAPI(context, KeyHolder
                .getKey(),false);
        api.registerApp(KeyHolder.getKey());

        if (!isWeixinAvailable(context,api)) {
            return succ;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content;
        // With recycle true, a thumbImg whose PNG is already small enough is recycled during
        // encoding, so callers should not use it afterward.
        msg.thumbData = bitmapToThumbData(thumbImg, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The scene is fixed to the timeline, unlike shareImageMessage, which can choose a chat
        // instead.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // Returns whether the SDK accepted the request; the early return above gives false when
        // WeChat is unavailable.
        succ = api.sendReq(req);
        return succ;
    }

    // 分享表情
    public static boolean shareEmoji(Context context, String transaction,
            String editedFilePath) {
        boolean succ = false;
        IWXAPI api = WXAPIFactory.createWXAPI(context, KeyHolder
                .getKey(),false);
        api.registerApp(KeyHolder.getKey());

        if (!isWeixinAvailable(context,api)) {
            return succ;
        }

        WXEmojiObject emoji = new WXEmojiObject();
        emoji.emojiPath = editedFilePath;

        WXMediaMessage msg = new WXMediaMessage(emoji);

        Bitmap thumbBitmap = extractThumbnail(editedFilePath, THUMB_SIZE,
                THUMB_SIZE, false, false);
        msg.thumbData = bitmapToThumbData(thumbBitmap, true);
        Logger.logDebug(TAG, "thumbDta;"+msg.thumbData.length);
        // bitmapToThumbData may have recycled this bitmap already; recycleBitmap's isRecycled
        // check makes the second call harmless.
        recycleBitmap(thumbBitmap);

        // With no transaction the emoji goes out as a new chat message; with one it answers a
        // request WeChat started, reusing that request's transaction id.
        if (transaction == null) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("emoji");
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;
            succ = api.sendReq(req);
        } else {
            final GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();

            resp.transaction = transaction;
            resp.message = msg;
            succ = api.sendResp(resp);
        }

        return succ;
    }

    // 分享图片消息，可选择发到朋友圈
    public static boolean shareImageMessage(Context context, String transaction,
            String editedFilePath, boolean isTimline) {
        boolean succ = false;
        IWXAPI api = WXAPIFactory.createWXAPI(context, KeyHolder
                .getKey(),false);
        api.registerApp(KeyHolder.getKey());

        if (!isWeixinAvailable(context,api)) {
            return succ;
        }

        // 1 selects a chat and 2 the timeline; the value only picks the scene of a new request
        // below.
        int imgParams = 1;
        if (isTimline) {
            imgParams = 2;
        }

        WXImageObject img = new WXImageObject();
        img.setImagePath(editedFilePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = img;

        Bitmap thumbBitmap = extractThumbnail(editedFilePath, THUMB_SIZE,
                THUMB_SIZE, false, false);
        msg.thumbData = ShareUtil.bitmapToThumbData(thumbBitmap, true);
        ShareUtil.recycleBitmap(thumbBitmap);

        // Same request-or-response choice as shareEmoji; a response carries no scene, so isTimline
        // has no effect there.
        if (transaction == null) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = imgParams == 1 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            succ = api.sendReq(req);
        } else {
            final GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();

            resp.transaction = transaction;
            resp.message = msg;
            succ = api.sendResp(resp);
        }

        return succ;
    }

    public static boolean recycleBitmap(Bitmap bmp) {
        // Returns true only when it actually recycled; null or already recycled bitmaps give
        // false, so repeated calls are harmless.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            return true;
        }

        return false;
    }

    /**
     * 图片大小不能超过 32768
     */
    @SuppressWarnings("unused")
    public static byte[] bitmapToThumbData(final Bitmap bmp, boolean recycle) {
        byte[] data = new byte[0];

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect and the size is cut only by
        // shrinking the bitmap.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        data = out.toByteArray();
        Logger.logDebug(TAG, "bmpToByteArray:" + data.length + " max:32768");
        // Over 32768 bytes, each side is scaled to 95% and the method recurses until the PNG fits,
        // e.g. 120x120 to 114x114 to 108x108.
        if (data.length > 32768) {
            try {
                out.close();
                out = null;
                int nWidth = (int) (bmp.getWidth() * .95f);
                int nHeight = (int) (bmp.getHeight() * .95f);

                Bitmap thumbBitmap = Bitmap.createScaledBitmap(bmp, nWidth,
                        nHeight, true);
                // The larger bitmap is passed to BitmapUtils.recycle only when scaling produced a
                // new one, whatever the recycle flag says.
                if (thumbBitmap != bmp) {
                    BitmapUtils.recycle(bmp);
                }

                data = bitmapToThumbData(thumbBitmap, recycle);
            } catch (final Exception e) {
                e.printStackTrace();
                // Any exception while shrinking gives an empty array instead of thumbnail bytes.
                data = new byte[0];
            }
        } else if (recycle) {
            // Only the bitmap that finally fits is recycled here, and only when recycle is true.
            bmp.recycle();
        }

        return data;
    }

    public static Bitmap flattenOnWhite(Bitmap bitmap) {
        // RGB_565 has no alpha, so painting white first and the source over it turns transparent
        // pixels white and blends translucent ones onto white; the input is recycled and the new
        // bitmap returned.
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dstBitmap);

        canvas.drawColor(0xFFFFFFFF);
        canvas.drawBitmap(bitmap, 0, 0, null);

        recycleBitmap(bitmap);
        return dstBitmap;
    }

    
    public static boolean sendAlipayResponse(final Context context,String transaction, String theCopyThumbLocalPath) { 
        boolean bSucc = false;

        do {
            // An empty transaction or file path returns false without creating the API.
            if(TextUtils.isEmpty(transaction) || TextUtils.isEmpty(theCopyThumbLocalPath)){
                break;
            }

            IAWAPI api = IAWAPI.createAWAPI(context, 123L);

            AWResp resp = new AWResp();

            resp.errCode = 0;
            resp.transaction = transaction;
            try {
                // A file read failure returns false; null bytes still send the response, just with
                // no data set.
                byte[] data = StreamUtils.readFileBytes(theCopyThumbLocalPath);
                if(data != null){
                    resp.data = data;
                }

                bSucc = api.sendResp(resp);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        } while (false);

        return bSucc;
    }
    
}
