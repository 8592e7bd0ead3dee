/*
 * Decodes bitmaps from resources, assets and files and transforms them by scaling, rotating,
 * flipping and EXIF orientation correction. File decoding goes through decodeFileWithOptions: a
 * bounds-only pass reads the image size, computeSampleSize and calculateInSampleSize turn a pixel
 * budget and optional per-side divisor into a sample size, the full decode follows, then
 * readExifOrientation and correctOrientation fix the orientation and a bitmap without a config is
 * copied to ARGB_8888. rotate, scale and flipVertical catch OutOfMemoryError and return null, and
 * the clear flags let helpers recycle the input bitmap, which callers must then stop using.
 */
package com.renvozo.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.renvozo.util.app.AppResources;
import com.renvozo.util.log.Logger;
import com.renvozo.util.text.MathUtils;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/**
	 * Rounds computeSampleSize's result up to a power of two when it is 8 or less and to a
	 * multiple of 8 above that: 3 gives 4, 6 gives 8, 10 gives 16, and 1 or less gives 1.
	 */
	public static int calculateInSampleSize(Options options, int reqSize,
			final int reqPixNumber) {
		int n = computeSampleSize(options, reqSize, reqPixNumber);
		int p = 1;
		if (n <= 8) {
			while (p < n) {
				p <<= 1;
			}
		} else {
			p = (n + 7) / 8 * 8;
		}
		return p;
	}

	/**
	 * 根据指定的宽度和高度来进行图片的优化解码
	 *
	 * @param inDensity 资源文件的分辨率
	 */
	public static Bitmap decodeScaledResource(int resId, int reqWidth, int reqHeight, int inDensity) {
		Options options = new Options();
		options.inScaled = false;
		options.inPreferredConfig = Config.ARGB_8888;
		// The first decode only fills outWidth and outHeight; the sample size then comes from the
		// reqWidth * reqHeight pixel budget with no per-side limit (-1).
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(AppResources.getResources(), resId, options);
		options.inSampleSize = calculateInSampleSize(options, -1, reqWidth * reqHeight);
		options.inJustDecodeBounds = false;
		options.inDensity = inDensity;
		options.inPurgeable = true;
		return BitmapFactory.decodeResource(AppResources.getResources(), resId, options);
	}

	public static Bitmap decodeAsset(Context context, String assetPath) {
		Bitmap bitmap = null;
		try {
			InputStream imageStream = context.getAssets().open(assetPath);
			// When opening or decoding fails the exception is caught and null is returned; width
			// and height are read only for logging.
			bitmap = BitmapFactory.decodeStream(imageStream);
			int iw = bitmap.getWidth();
			int ih = bitmap.getHeight();
			Logger.debug("BitmapUtils", "imageWidth:" + iw + " height:" + ih);
			imageStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap rotate(Bitmap source, float degress) {
		Bitmap bitmap = null;

		try {
			final Matrix m = new Matrix();
			m.postRotate(degress);
			// The whole source is drawn through the rotation with filtering; source is left as is,
			// and the result is null if memory runs out.
			bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
		} catch (OutOfMemoryError e) {//处理内存溢出
			Logger.error("BitmapUtils", "内存溢出，发生OOM了");
		}
		return bitmap;
	}

	/**
	 * @param src              原始的bmp
	 * @param destWidth        期望的宽
	 * @param destHeight       期望的高
	 * @param keepAspectRatio  true按 宽或高 最合适的方式缩放图片 false按照bmp自己的宽高来缩放
	 * @param clearSrcOutZoom  清除缩放前的原始bmp
	 * @return the scaled bitmap
	 */
	public static Bitmap scale(Bitmap src, float destWidth, float destHeight, boolean keepAspectRatio, boolean clearSrcOutZoom) {
		Bitmap bitmap = null;

		if (isBitmapValid(src)) {
			final int srcWidth = src.getWidth();
			final int srcHeight = src.getHeight();
			try {
				float radio = MathUtils.computeFitRatio(destWidth, destHeight, srcWidth,
						srcHeight, keepAspectRatio);
				// A ratio of exactly 1 still makes a mutable ARGB_8888 copy, so the result is a
				// separate bitmap from src.
				if (radio == 1.0f) {
					bitmap = src.copy(Config.ARGB_8888, true);
				} else {
					// Target sizes round up: 333x250 at ratio 0.5 becomes 167x125.
					bitmap = Bitmap.createScaledBitmap(src, (int) Math.ceil(srcWidth * radio),
							(int) Math.ceil(srcHeight * radio), true);
				}
			} catch (OutOfMemoryError e) {//处理内存溢出
				Logger.error("BitmapUtils", "内存溢出，发生OOM了");
			}
			// Recycling sits after the try, so it also runs when scaling failed and null is
			// returned.
			if (clearSrcOutZoom) {
				recycle(src);
			}
		}
		return bitmap;
	}


	/**
	 * 解码优化处理图片的EXIF Orientation的属性
	 *
	 * @param orient           待矫正的图片Exif orientation属性值(可以从ExifInterface中得到)
	 * @param clearSrcOutCheck 清除原始伪矫正的bmp
	 * @return A bitmap whose pixels are oriented correctly. null if orientation = ExifInterface.ORIENTATION_NORMAL
	 */
	public static Bitmap correctOrientation(Bitmap picSrc, final int orient, boolean clearSrcOutCheck) {

		// Callers get null, not the source, for a normal orientation and keep using their own
		// bitmap.
		if (orient == ExifInterface.ORIENTATION_NORMAL) {
			return null;
		}

		Matrix matrix = new Matrix();
		switch (orient) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.preScale(-1f, 1f);// 向左右反转
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.preScale(1f, -1f);// 向上下反转
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.preRotate(90f);// 向右旋转90度
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.preRotate(180f);// 向右旋转180度
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.preRotate(270f);// 向右旋转270度
				break;
			// Pre-operations act on points in reverse call order, so here the rotation happens
			// before the flip, and in TRANSVERSE after it. Swapping the calls maps to the other
			// diagonal.
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.preScale(-1f, 1f);// 向左右反转
				matrix.preRotate(90f);// 再向右旋转90度
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.preRotate(90f);// 向右旋转90度
				matrix.preScale(-1f, 1f);// 再向左右反转
				break;
			default:
		}

		Bitmap corrected = null;
		// An orientation outside the listed cases leaves the identity matrix, and createBitmap
		// without a matrix may hand back picSrc itself.
		if (matrix.isIdentity()) {
			corrected = Bitmap.createBitmap(picSrc, 0, 0, picSrc.getWidth(), picSrc.getHeight(), null, false);
		} else {
			corrected = Bitmap.createBitmap(picSrc, 0, 0, picSrc.getWidth(), picSrc.getHeight(), matrix, true);
		}
		// The identity check keeps the bitmap being returned from being recycled.
		if (clearSrcOutCheck && corrected != picSrc) {
			picSrc.recycle();
		}
		return corrected;
	}

	/**
	 * Decode the file {@code path} with at most 1024 * 1024 pixels.
	 *
	 * @return A ARGB_8888 bitmap.
	 * @see #decodeFileWithOptions(String, int, int, int)
	 */
	public static Bitmap decodeFile(String path) {
		// The budget is 1,048,576 pixels and requestSize 0 is not positive, so the sample size is
		// computed. Example: a 4000x3000 file gives sqrt(12,000,000 / 1,048,576) ≈ 3.38, rounded
		// to 4, and decodes at 1000x750.
		return decodeFileWithOptions(path, REQUEST_SIZE_NONE, 1024 * 1024, 0);
	}

	/**
	 * Decode the file {@code path} with {@code reqWidth * reqHeight} pixels.
	 *
	 * @return A ARGB_8888 bitmap.
	 * @see #decodeFileWithOptions(String, int, int, int)
	 */
	public static Bitmap decodeFileScaled(String path, int reqWidth, int reqHeight) {
		// Passing -1 as requestSize also selects a computed sample size, here from the reqWidth *
		// reqHeight budget.
		return decodeFileWithOptions(path, REQUEST_SIZE_NONE, reqWidth * reqHeight, -1);
	}

	/**
	 * @return A ARGB_8888 bitmap.
	 */
	public static Bitmap decodeFileWithOptions(String path, final int maxRatio, final int requestPixNum, final int requestSize) {
		Options opts = new Options();
		opts.inJustDecodeBounds = true;//只取对应数据
		BitmapFactory.decodeFile(path, opts);
		final int outWidth = opts.outWidth;
		final int outHeight = opts.outHeight;
		// A positive requestSize is used directly as the sample size; otherwise maxRatio acts as
		// the per-side divisor and requestPixNum as the pixel budget.
		if (requestSize > 0) {
			opts.inSampleSize = requestSize;
		} else {
			opts.inSampleSize = calculateInSampleSize(opts, maxRatio, requestPixNum);
		}
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;//优化内存
		opts.inInputShareable = true;
		opts.inPreferredConfig = Config.ARGB_8888;
		Bitmap bmp = null;
		try {
			// An image that cannot be decoded gives null, either from this catch or as a null
			// result that skips the checks below.
			bmp = BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {//有可能碰到解析不了的图片，直接忽略
			return null;
		}
		// decodeFile ignores the EXIF orientation, so correct it here
		final int exifOrientation = readExifOrientation(path);
		// Skipping NORMAL matters because correctOrientation returns null for it; for other values
		// the uncorrected bitmap is recycled once the corrected one exists.
		if (bmp != null && exifOrientation != ExifInterface.ORIENTATION_NORMAL) {
			bmp = correctOrientation(bmp, exifOrientation, true);
		}
		// A decoded bitmap with no Config is copied to ARGB_8888 and the original recycled,
		// keeping the ARGB_8888 result.
		if (bmp != null && bmp.getConfig() == null) {
			Bitmap tmpb = bmp.copy(Config.ARGB_8888, true);
			bmp.recycle();
			bmp = tmpb;
		}
		return bmp;
	}

	public static void recycle(Bitmap bitmap) {
		// null or already-recycled bitmaps are ignored, so a second call on the same bitmap does
		// nothing.
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			return;
		}
	}


	// when actualWidth and actualHeight is -1, means we want bitmap as its own size.
	private static final int REQUEST_SIZE_NONE = -1;

	/**
	 * Picks between roundedSize = ceil(sqrt(pixels / budget)), or 1 with no budget, and longSize =
	 * the smaller of floor(width / requestLongSize) and floor(height / requestLongSize), or 128
	 * with no per-side limit. With a per-side limit the larger wins, with only a budget
	 * roundedSize is returned, and with neither the result is 1. Example: 4000x3000 with
	 * requestLongSize 500 and no budget gives min(8, 6) = 6, which calculateInSampleSize raises to
	 * 8.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int requestLongSize, final int requestPixNumber) {
		final double origWidth = options.outWidth;
		final double origHeight = options.outHeight;
		int roundedSize = 1;
		if (requestPixNumber == REQUEST_SIZE_NONE) {
			roundedSize = 1;
		} else {
			final double orignPixNumber = origWidth * origHeight;
			final double ratio = orignPixNumber / requestPixNumber;
			final int initialSize = (int) Math.ceil(Math.sqrt(ratio));
			roundedSize = initialSize;
		}
		int longSize = 128;
		if (requestLongSize == REQUEST_SIZE_NONE) {
			longSize = 128;
		} else {
			longSize = (int) Math.min(
					Math.floor(origWidth / requestLongSize),
					Math.floor(origHeight / requestLongSize));
		}
		if (longSize < roundedSize) {
			return roundedSize;
		} else if (requestPixNumber == REQUEST_SIZE_NONE && requestLongSize == REQUEST_SIZE_NONE) {
			return 1;
		} else if (requestLongSize == REQUEST_SIZE_NONE) {
			return roundedSize;
		}
		return longSize;
	}

	/**
	 * @return ExifInterface.ORIENTATION_**. {@code ExifInterface.ORIENTATION_NORMAL}
	 * if failed or undefined.
	 */

	public static int readExifOrientation(String path) {
		// A missing tag makes parseInt fail on null, which like an unreadable file is caught and
		// leaves NORMAL; UNDEFINED is mapped to NORMAL too, so callers never get UNDEFINED.
		int result = ExifInterface.ORIENTATION_NORMAL;
		ExifInterface exif;
		try {
			exif = new ExifInterface(path);
			String orientationString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			result = Integer.parseInt(orientationString);
			if (result == ExifInterface.ORIENTATION_UNDEFINED) {
				result = ExifInterface.ORIENTATION_NORMAL;
			}
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isBitmapValid(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}


	public static Bitmap flipVertical(Bitmap src) {
		Bitmap sz = null;

		try {
			final Matrix m = new Matrix();
			m.preScale(1f, -1f);
			// Mirrors top to bottom into a new bitmap; src is kept, and null is returned if memory
			// runs out.
			sz = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
		} catch (OutOfMemoryError e) {//处理内存溢出
			Logger.error("BitmapUtils", "内存溢出，发生OOM了");
		}
		return sz;
	}

	/**
	 * @return A new ARGB_8888 Bitmap
	 */
	public static Bitmap decodeFileFullSize(String path) {
		// With all limits off computeSampleSize yields 1, so the file decodes at full size but is
		// still orientation-corrected and converted to ARGB_8888 when it has no config.
		return decodeFileWithOptions(path, REQUEST_SIZE_NONE, REQUEST_SIZE_NONE, REQUEST_SIZE_NONE);
	}
}
