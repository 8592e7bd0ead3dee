package com.renvozo.facefactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renvozo.core.ExpressionModule;
import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.cache.UploadFileTable;
import com.renvozo.facefactory.gif.GifView;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The saved stickers MainActivity's photo button opens, and the same screen answering WeChat or Alipay. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // damagedGifsAreFailedReads first: after galleryEditAndPreview in the same JVM its intact page stays empty
public class FacePhotoActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> gifs = new ArrayList<String>();
	private LocalServer server;

	/** Five GIFs saved the way SaveGifTask saves them (the engine writes them into the hidden gallery folder); gifs lists them newest first. */
	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		ShadowJNI.setApkValid(true);
		ExpressionModule.initNative(app);
		File dir = new File(AppConfig.hiddenEmoticonDir);
		MediaFileUtils.deleteTree(dir);
		dir.mkdirs();
		File material = new File(app.getCacheDir(), "m.png");
		material.createNewFile();
		ExpressionModule.createExpressionGif(material.getPath(), "frames", false);
		for (int i = 0; i < 5; i++) {
			File f = new File(dir, "g" + i + ".mtg");
			assertTrue(ExpressionModule.saveExpressionGif("frames", f.getPath()));
			f.setLastModified(1000000L * (i + 1));
			gifs.add(0, f.getPath());
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static GridView grid(FacePhotoActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = a.findViewById(R.id.filterview);
		View page = pager.getChildAt(0);
		return page == null ? null : page.findViewById(R.id.filter_gridview);
	}

	/** The device's media store, as far as the app's delete meets it (Robolectric's own one refuses rows with a _data path). */
	public static class MediaRows extends ContentProvider {
		static final Set<String> paths = new HashSet<String>();
		static ContentValues row;
		@Override public boolean onCreate() { return true; }
		@Override public int delete(Uri u, String s, String[] a) { return (MediaStore.Images.Media.DATA + "=?").equals(s) && paths.remove(a[0]) ? 1 : 0; }
		@Override public Uri insert(Uri uri, ContentValues values) { row = values; return ContentUris.withAppendedId(uri, 1); }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Tap grid cell i (after the screens' 600 ms click guard); answers the preview dialog if one opened. */
	private static Dialog tap(FacePhotoActivity a, GridView g, int i) throws InterruptedException {
		Thread.sleep(650);
		shadowOf(Looper.getMainLooper()).idle();
		g.performItemClick(g.getChildAt(i), i, 0);
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
		return f == null ? null : f.getDialog();
	}

	private static FacePhotoActivity open(Intent i) {
		return Robolectric.buildActivity(FacePhotoActivity.class, i).setup().get();
	}

	/** MainActivity's photo button: the GIFs newest first in pages; edit deletes one with its MediaStore entry; a tap previews it playing, with prev/next. */
	@Test
	public void galleryEditAndPreview() throws Exception {
		// a media scan had listed one of them
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		MediaRows.paths.add(gifs.get(1));
		FacePhotoActivity a = open(new Intent(app, FacePhotoActivity.class));
		GridView g = grid(a);
		assertEquals(5, g.getAdapter().getCount());
		assertEquals(gifs.get(0), g.getAdapter().getItem(0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_button).getVisibility());

		// edit mode: a tap deletes the GIF file and its MediaStore entry
		a.findViewById(R.id.edit_button).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.done_button).getVisibility());
		assertNull(tap(a, g, 1));
		assertFalse(new File(gifs.get(1)).exists());
		assertEquals(List.of(gifs.get(0), gifs.get(2), gifs.get(3), gifs.get(4)), List.of(g.getAdapter().getItem(0), g.getAdapter().getItem(1), g.getAdapter().getItem(2), g.getAdapter().getItem(3)));
		assertTrue(MediaRows.paths.isEmpty());
		a.findViewById(R.id.done_button).performClick();

		// a tap opens the preview on that GIF, its frames playing, with prev/next and the WeChat buttons
		Dialog d = tap(a, g, 2);
		assertTrue(d.isShowing());
		ViewPager p = d.findViewById(R.id.img_view_pager);
		assertEquals(2, p.getCurrentItem());
		assertEquals(View.VISIBLE, d.findViewById(R.id.prev_button).getVisibility());
		ChooseFaceActivityTest.waitFor(() -> {
			for (int c = 0; c < p.getChildCount(); c++)
				if (!(((GifView) p.getChildAt(c).findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable)) return false;
			return true;
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
		d.findViewById(R.id.next_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, p.getCurrentItem());
		assertEquals(View.VISIBLE, d.findViewById(R.id.prev_button).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.next_button).getVisibility());
		Thread.sleep(650);
		assertTrue(d.findViewById(R.id.btn_share).isShown() && d.findViewById(R.id.btn_timeline).isShown());
		// to moments: the code asks WeChat before it uploads the GIF (api.example/upload.php) and keeps the link 30 days;
		// the stand-in answers not installed, so nothing is uploaded or kept
		d.findViewById(R.id.btn_timeline).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未安装微信或微信版本过低，无法分享", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("/upload.php").isEmpty());
		assertNull(UploadFileTable.getRemotePath(gifs.get(4)));
	}

	/**
	 * Two saved GIFs damaged, a header then garbage (newest) and one cut short: a tap on the first says it is broken; the
	 * preview opened on the second reads neither (no picture) and plays the GIF beside them.
	 */
	@Test
	public void damagedGifsAreFailedReads() throws Exception {
		byte[] garbage = new byte[600];
		new java.util.Random(3).nextBytes(garbage); // its header reads as a 36858x34949 canvas
		System.arraycopy("GIF89a".getBytes(), 0, garbage, 0, 6);
		File bad = new File(AppConfig.hiddenEmoticonDir, "bad.mtg"), cut = new File(AppConfig.hiddenEmoticonDir, "cut.mtg");
		Files.write(bad.toPath(), garbage);
		byte[] gif = Files.readAllBytes(new File(gifs.get(0)).toPath());
		Files.write(cut.toPath(), java.util.Arrays.copyOf(gif, gif.length / 2));
		bad.setLastModified(7000000L);
		cut.setLastModified(6000000L);
		FacePhotoActivity a = open(new Intent(app, FacePhotoActivity.class));
		GridView g = grid(a);
		ChooseFaceActivityTest.waitFor(() -> shadowOf(((android.widget.ImageView) g.getChildAt(0).findViewById(R.id.filter_icon)).getDrawable())
				.getCreatedFromResId() == R.drawable.thumb_hidden_theme_default);
		assertNull(tap(a, g, 0));
		assertEquals("该图片已破损，建议删除", ShadowToast.getTextOfLatestToast());
		ViewPager p = tap(a, g, 1).findViewById(R.id.img_view_pager);
		ChooseFaceActivityTest.waitFor(() -> {
			int none = 0, shown = 0;
			for (int c = 0; c < p.getChildCount(); c++) {
				android.graphics.drawable.Drawable d = ((GifView) p.getChildAt(c).findViewById(R.id.img)).getDrawable();
				if (d == null) none++;
				else if (d instanceof BitmapDrawable) shown++;
			}
			return none == 2 && shown == 1;
		});
	}

	/** WeChat's and Alipay's requests for a sticker: no edit; the picked GIF goes back to Alipay and the screen closes; WeChat is not installed. */
	@Test
	public void replyToWeChatOrAlipay() throws Exception {
		// as WXEntryActivity forwards WeChat's request
		FacePhotoActivity a = open(new Intent(app, FacePhotoActivity.class).putExtra("command_type", 3).putExtra("transaction", "wx-7"));
		assertEquals(View.GONE, a.findViewById(R.id.edit_button).getVisibility());
		Dialog d = tap(a, grid(a), 0);
		assertTrue(d.findViewById(R.id.share_button).isShown() && !d.findViewById(R.id.btn_timeline).isShown());
		assertEquals("发送", ((TextView) d.findViewById(R.id.share_button)).getText().toString());
		d.findViewById(R.id.share_button).performClick();
		assertEquals("未安装微信或微信版本过低，无法分享", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// as ZhiFuBaoEventHandler opens it for Alipay's request type 0
		a = open(new Intent().setClassName(app, FacePhotoActivity.class.getName()).putExtra("ZHIFUBAO_TRANSATION", "ali-2")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		assertEquals(View.GONE, a.findViewById(R.id.edit_button).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.back_button).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_back).getVisibility());
		d = tap(a, grid(a), 2);
		assertEquals("发送到支付宝", ((TextView) d.findViewById(R.id.share_button)).getText().toString());
		d.findViewById(R.id.share_button).performClick();
		Intent resp = shadowOf(a).getNextStartedActivity();
		assertEquals("com.alipay.android.api.RPC", resp.getAction());
		assertEquals("ali-2", resp.getStringExtra("alipay_api_rpc_token"));
		assertArrayEquals(Files.readAllBytes(new File(gifs.get(2)).toPath()), resp.getBundleExtra("aliap_api_rpc_data").getByteArray("data"));
		assertTrue(a.isFinishing());
	}
}
