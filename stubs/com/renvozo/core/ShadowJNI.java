/*
 * Stand-in for the native face engine behind com.renvozo.core.JNI (libfaceppapi, libexpression_jni), which can't be
 * had: a Robolectric shadow, registered with shadows=com.renvozo.core.ShadowJNI. A small engine in plain Java:
 * detection finds one face centred in the frame; the head picture is kept in memory; expression frames are the head
 * over the material GIF's frames (or over a colour that changes per frame); GIFs are written (GIF89a) and read back.
 * APKValidate refuses (-1) unless a test calls setApkValid(true); the DES calls hand their input back unchanged.
 */
package com.renvozo.core;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(JNI.class)
public class ShadowJNI {
	/**
	 * The engine's state belongs to one application: Robolectric makes a new one for each test, so each test starts
	 * with a fresh engine that refuses the APK (Robolectric calls @Resetter only for shadows a ShadowProvider lists).
	 */
	static class Engine {
		final Object app;
		boolean apkValid;
		String cacheDir;
		Bitmap head;
		final Map<String, Gif> expressions = new ConcurrentHashMap<String, Gif>();
		Gif reading;
		int readIndex;
		Engine(Object app) { this.app = app; }
	}

	private static Engine engine;

	private static synchronized Engine e() {
		Object app = ActivityThread.currentApplication();
		if (engine == null || engine.app != app) engine = new Engine(app);
		return engine;
	}

	/** Frames of one GIF: canvas size, ARGB pixels per frame, delay per frame in 1/100 s. */
	static class Gif {
		final int w, h;
		final List<int[]> px = new ArrayList<int[]>();
		final List<Integer> delay = new ArrayList<Integer>();
		Gif(int w, int h) { this.w = w; this.h = h; }
	}

	/** Only tests call this: a test's own call makes APKValidate answer valid for that test. */
	public static void setApkValid(boolean valid) { e().apkValid = valid; }

	@Resetter
	public static synchronized void reset() { engine = null; }

	@Implementation protected static void __staticInitializer__() {}

	@Implementation protected static int APKValidate(Context context) { return e().apkValid ? 1 : -1; }

	@Implementation protected static String DesEncodeWithKeyIndex(String str, int key_index) { return str; }
	@Implementation protected static String desVsEncode(String str, boolean encodeFlag) { return str; }
	@Implementation protected static String mtDesEncode(String str, boolean encodeFlag) { return str; }

	@Implementation protected static int setCachePathOnSD(String str) { e().cacheDir = str; return 0; }

	@Implementation protected static boolean NDKIsSupportNeon(boolean neonFromJava) { return System.getProperty("os.arch", "").startsWith("aarch64"); }

	@Implementation protected static int NDKCheckColorARGB8888Index(Bitmap bitmap) { return bitmap != null && bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? 0 : -1; }

	@Implementation protected static boolean isInalized() { return e().cacheDir != null; }
	/** Native state counts as cleared while the engine has not been set up. */
	@Implementation protected static boolean isNativeCleaned() { return e().cacheDir == null; }

	@Implementation protected static boolean doNativeBackUp() {
		Engine e = e();
		return e.head != null && e.cacheDir != null && writePng(e.head, e.cacheDir + "/head_backup.png");
	}

	@Implementation protected static boolean doNativeRestore() { return e().cacheDir != null && initHeadDataByPath(e().cacheDir + "/head_backup.png"); }

	@Implementation protected static void onReleaseMemory() { e().head = null; e().expressions.clear(); }

	/** One face centred in the frame (rotated by type): {left, top, right, bottom}; {0} for no face. */
	@Implementation protected static int[] faceDetectWithTracking(byte[] data, int width, int height, int type, boolean isFrontCamera) {
		if (data == null || width <= 0 || height <= 0 || data.length < width * height) return new int[]{0};
		return type % 180 == 90 ? centredFace(height, width) : centredFace(width, height);
	}

	@Implementation protected static int[] maxFaceDetectWithImage(Bitmap model) {
		if (model == null || model.isRecycled()) return new int[]{0};
		return centredFace(model.getWidth(), model.getHeight());
	}

	private static int[] centredFace(int w, int h) {
		int s = Math.min(w, h) / 4;
		return s == 0 ? new int[]{0} : new int[]{w / 2 - s, h / 2 - s, w / 2 + s, h / 2 + s};
	}

	@Implementation protected static boolean initHeadDataFromImage2(Bitmap headBitmap, int width, int height, float ldx, float ldy, float rdx, int expectedDegree) {
		if (headBitmap == null || headBitmap.isRecycled()) return false;
		e().head = rotate(headBitmap.copy(Bitmap.Config.ARGB_8888, false), expectedDegree, false);
		return true;
	}

	@Implementation protected static boolean initHeadDataByPath(String headPath) {
		Bitmap b = headPath == null ? null : BitmapFactory.decodeFile(headPath);
		if (b != null) e().head = b;
		return b != null;
	}

	/** The head is the luminance of the NV21 frame inside headRect (fractions of the frame), turned upright by fdSmooth, an EXIF orientation (1-8). */
	@Implementation protected static boolean initHeadDataFromCamera(byte[] nv12Buffer, int width, int height, float[] headRect, int fdSmooth, boolean isfront, String outputPath) {
		if (nv12Buffer == null || width <= 0 || height <= 0 || nv12Buffer.length < width * height) return false;
		int l = (int) (headRect[0] * width), t = (int) (headRect[1] * height);
		int w = Math.max(1, (int) (headRect[2] * width) - l), h = Math.max(1, (int) (headRect[3] * height) - t);
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int v = nv12Buffer[(t + y) * width + l + x] & 0xff;
				px[y * w + x] = 0xff000000 | v << 16 | v << 8 | v;
			}
		// EXIF 1 as is, 3 180°, 6 90° clockwise, 8 270°; 2, 4, 5 and 7 are those turns mirrored
		e().head = rotate(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888), new int[]{0, 0, 180, 180, 90, 90, 270, 270}[fdSmooth - 1], fdSmooth == 2 || fdSmooth == 4 || fdSmooth == 5 || fdSmooth == 7);
		return outputPath == null || writePng(e().head, outputPath);
	}

	private static Bitmap rotate(Bitmap b, int degree, boolean mirror) {
		if (degree % 360 == 0 && !mirror) return b;
		Matrix m = new Matrix(); m.postRotate(degree);
		if (mirror) m.postScale(-1, 1);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	}

	/** Writes the stored head to outputPath as PNG. */
	@Implementation protected static boolean onCreateExpressBlendHead(float[] targeRect, String headPath, boolean isAsset, String outputPath) { return e().head != null && writePng(e().head, outputPath); }

	@Implementation protected static boolean onInvokeExpression() { return e().head != null; }

	/**
	 * Frames of the expression: the material's own frames if it is a GIF, otherwise 8 frames of 120x160 in a colour
	 * that changes per frame, each with the stored head drawn over its centre. They are kept under savePath and, once
	 * the cache path is set, written as cacheDir/savePath + index + ".png". Answers {frameCount, firstFrameDelay}.
	 */
	@Implementation protected static int[] onCreateExpressionGif(String type, String dataPath, boolean isAsset) {
		Gif g = read(type);
		if (g == null) {
			g = new Gif(120, 160);
			for (int i = 0; i < 8; i++) {
				int[] px = new int[g.w * g.h];
				java.util.Arrays.fill(px, 0xff000000 | (0x406080 + i * 0x1f3d5b) & 0xffffff);
				g.px.add(px);
				g.delay.add(10);
			}
		}
		Bitmap hb = e().head;
		int hw = hb == null ? 0 : hb.getWidth(), hh = hb == null ? 0 : hb.getHeight();
		int[] hp = hb == null ? null : new int[hw * hh];
		if (hb != null) hb.getPixels(hp, 0, hw, 0, 0, hw, hh);
		for (int f = 0; f < g.px.size(); f++) {
			int[] px = g.px.get(f);
			// head scaled to fit half the frame, centred, nearest neighbour
			float s = hp == null ? 0 : Math.min(g.w / 2f / hw, g.h / 2f / hh);
			int dw = (int) (hw * s), dh = (int) (hh * s), x0 = (g.w - dw) / 2, y0 = (g.h - dh) / 2;
			for (int y = 0; y < dh; y++)
				for (int x = 0; x < dw; x++) {
					int c = hp[(int) (y / s) * hw + (int) (x / s)];
					if (c >>> 24 != 0) px[(y0 + y) * g.w + x0 + x] = c;
				}
			if (e().cacheDir != null) writePng(toBitmap(g, f), e().cacheDir + "/" + dataPath + f + ".png");
		}
		e().expressions.put(dataPath, g);
		return new int[]{g.px.size(), g.delay.get(0)};
	}

	@Implementation protected static Bitmap getExpressionGifFrameWidthIndex(String path, int index) {
		Gif g = e().expressions.get(path);
		return g == null || index < 0 || index >= g.px.size() ? null : toBitmap(g, index);
	}

	/** Writes the frames kept under framePath to outputpath as a GIF. */
	@Implementation protected static boolean onSaveExpressionGif(String framePath, String outputpath) {
		Gif g = e().expressions.get(framePath);
		if (g == null) return false;
		try (OutputStream o = new FileOutputStream(outputpath)) {
			o.write(encode(g));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** {frameCount, width, height, delay of each frame in 1/100 s}, or null if path is no readable GIF. */
	@Implementation protected static int[] onReadGifInfo(String path) {
		Engine e = e();
		e.reading = read(path);
		e.readIndex = 0;
		if (e.reading == null) return null;
		int[] info = new int[3 + e.reading.px.size()];
		info[0] = e.reading.px.size(); info[1] = e.reading.w; info[2] = e.reading.h;
		for (int i = 0; i < info[0]; i++) info[3 + i] = e.reading.delay.get(i);
		return info;
	}

	@Implementation protected static Bitmap onReadNextFrame(int[] delay) {
		Engine e = e();
		if (e.reading == null || e.readIndex >= e.reading.px.size()) return null;
		delay[0] = e.reading.delay.get(e.readIndex);
		return toBitmap(e.reading, e.readIndex++);
	}

	@Implementation protected static void onReadGifClose() { e().reading = null; e().readIndex = 0; }

	private static Bitmap toBitmap(Gif g, int f) { return Bitmap.createBitmap(g.px.get(f), g.w, g.h, Bitmap.Config.ARGB_8888); }

	private static Gif read(String path) {
		try {
			return decode(Files.readAllBytes(new File(path).toPath()));
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean writePng(Bitmap b, String path) {
		File f = new File(path);
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		try (OutputStream o = new FileOutputStream(f)) {
			return b.compress(Bitmap.CompressFormat.PNG, 100, o);
		} catch (IOException e) {
			return false;
		}
	}

	private static int u16(byte[] b, int p) { return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8; }

	private static void le16(ByteArrayOutputStream o, int v) { o.write(v & 0xff); o.write(v >> 8 & 0xff); }

	/** GIF89a, 3-3-2 colour palette, LZW with 9-bit codes only (a clear code every 250 pixels keeps the table small). */
	static byte[] encode(Gif g) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write('G'); o.write('I'); o.write('F'); o.write('8'); o.write('9'); o.write('a');
		le16(o, g.w); le16(o, g.h); o.write(0xf7); o.write(0); o.write(0);
		for (int i = 0; i < 256; i++) { o.write((i >> 5) * 255 / 7); o.write((i >> 2 & 7) * 255 / 7); o.write((i & 3) * 85); }
		for (int f = 0; f < g.px.size(); f++) {
			o.write(0x21); o.write(0xf9); o.write(4); o.write(0); le16(o, g.delay.get(f)); o.write(0); o.write(0);
			o.write(0x2c); le16(o, 0); le16(o, 0); le16(o, g.w); le16(o, g.h); o.write(0); o.write(8);
			ByteArrayOutputStream d = new ByteArrayOutputStream();
			int[] px = g.px.get(f);
			int[] st = new int[2];
			for (int i = 0; i < px.length; i++) {
				if (i % 250 == 0) code9(d, st, 256);
				code9(d, st, (px[i] >> 16 & 0xe0) | (px[i] >> 11 & 0x1c) | (px[i] >> 6 & 3));
			}
			code9(d, st, 257);
			if (st[1] > 0) d.write(st[0]);
			byte[] db = d.toByteArray();
			for (int p = 0; p < db.length; p += 255) { int n = Math.min(255, db.length - p); o.write(n); o.write(db, p, n); }
			o.write(0);
		}
		o.write(0x3b);
		return o.toByteArray();
	}

	/** st = {bits pending, their count} */
	private static void code9(ByteArrayOutputStream d, int[] st, int code) {
		st[0] |= code << st[1];
		for (st[1] += 9; st[1] >= 8; st[1] -= 8) { d.write(st[0] & 0xff); st[0] >>>= 8; }
	}

	/**
	 * Any GIF: frames drawn in turn onto one canvas (no disposal), transparency and interlace honoured; null if none,
	 * or if the file is damaged (a block that is no GIF block, or cut short before the trailer).
	 */
	static Gif decode(byte[] b) {
		if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') return null;
		Gif g = new Gif(u16(b, 6), u16(b, 8));
		int p = 13, delay = 0, trans = -1;
		int[] gct = null, canvas = null;
		try {
			if ((b[10] & 0x80) != 0) { gct = palette(b, p, 2 << (b[10] & 7)); p += 3 * (2 << (b[10] & 7)); }
			for (int c; (c = b[p++] & 0xff) != 0x3b; ) {
				if (c == 0x21) {
					if ((b[p++] & 0xff) == 0xf9) { delay = u16(b, p + 2); trans = (b[p + 1] & 1) != 0 ? b[p + 4] & 0xff : -1; }
					for (int n; (n = b[p++] & 0xff) != 0; p += n) ;
				} else if (c == 0x2c) {
					int x0 = u16(b, p), y0 = u16(b, p + 2), w = u16(b, p + 4), h = u16(b, p + 6), fl = b[p + 8] & 0xff;
					p += 9;
					int[] pal = gct;
					if ((fl & 0x80) != 0) { pal = palette(b, p, 2 << (fl & 7)); p += 3 * (2 << (fl & 7)); }
					int min = b[p++] & 0xff;
					ByteArrayOutputStream d = new ByteArrayOutputStream();
					for (int n; (n = b[p++] & 0xff) != 0; p += n) d.write(b, p, n);
					byte[] idx = lzw(d.toByteArray(), min, w * h);
					if (canvas == null) canvas = new int[g.w * g.h];
					int[] rows = new int[h];
					int r = 0;
					if ((fl & 0x40) != 0) { for (int[] s : new int[][]{{0, 8}, {4, 8}, {2, 4}, {1, 2}}) for (int y = s[0]; y < h; y += s[1]) rows[r++] = y; }
					else for (; r < h; r++) rows[r] = r;
					for (int i = 0; i < w * h && pal != null; i++) {
						int v = idx[i] & 0xff, x = x0 + i % w, y = y0 + rows[i / w];
						if (v != trans && v < pal.length && x < g.w && y < g.h) canvas[y * g.w + x] = pal[v];
					}
					g.px.add(canvas.clone()); g.delay.add(delay);
					delay = 0; trans = -1;
				} else return null;
			}
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
		return g.px.isEmpty() ? null : g;
	}

	private static int[] palette(byte[] b, int p, int n) {
		int[] pal = new int[n];
		for (int i = 0; i < n; i++) pal[i] = 0xff000000 | (b[p + 3 * i] & 0xff) << 16 | (b[p + 3 * i + 1] & 0xff) << 8 | (b[p + 3 * i + 2] & 0xff);
		return pal;
	}

	private static byte[] lzw(byte[] d, int min, int n) {
		byte[] out = new byte[n], suffix = new byte[4096], first = new byte[4096];
		int[] prefix = new int[4096], len = new int[4096];
		int clear = 1 << min, size = min + 1, next = clear + 2, prev = -1, o = 0, acc = 0, bits = 0;
		for (int i = 0; i < clear; i++) { suffix[i] = first[i] = (byte) i; len[i] = 1; }
		for (int i = 0; o < n; ) {
			for (; bits < size && i < d.length; bits += 8) acc |= (d[i++] & 0xff) << bits;
			if (bits < size) break;
			int code = acc & ((1 << size) - 1);
			acc >>>= size; bits -= size;
			if (code == clear) { size = min + 1; next = clear + 2; prev = -1; continue; }
			if (code == clear + 1) break;
			if (prev != -1 && next < 4096) {
				prefix[next] = prev; first[next] = first[prev]; len[next] = len[prev] + 1;
				suffix[next] = code < next ? first[code] : first[prev];
				if (++next == 1 << size && size < 12) size++;
			}
			if (code >= next) break;
			for (int c = code, k = o + len[code] - 1; k >= o; k--, c = prefix[c]) if (k < n) out[k] = suffix[c];
			o += len[code];
			prev = code;
		}
		return out;
	}
}
