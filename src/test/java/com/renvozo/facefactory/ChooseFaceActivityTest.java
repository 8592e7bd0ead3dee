package com.renvozo.facefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.core.ExpressionModule;
import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.MaterialsCenter.MaterialsThemeActivity;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.cache.ImageInfoTable;
import com.renvozo.facefactory.gif.GifMtView;
import com.renvozo.facefactory.gif.GifStateCache;
import com.renvozo.facefactory.setting.LittleSecretActivity;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.support.MaterialManager;
import com.renvozo.facefactory.theme.ThemeItemFragment;
import com.renvozo.facefactory.widget.HorizontalListView;
import com.renvozo.facefactory.wxapi.WXEntryActivity;
import com.renvozo.library.net.DownloadService;
import com.renvozo.stubserver.LocalServer;
import com.renvozo.util.io.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The sticker screen ProgressActivity opens — theme strip, sticker pager, locks, share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ChooseFaceActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private LocalServer server;

	/** What HomeActivity and ProgressActivity leave behind: the built-in materials unpacked and the user's head in the engine. */
	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		ShadowJNI.setApkValid(true);
		// a fresh process: the settings singleton reads this test's preferences
		ReflectionHelpers.setStaticField(AppSettings.class, "sInstance", null);
		GifStateCache.getInstance().clear();
		assertTrue(new MaterialManager().extractMaterials(app.getAssets()));
		ExpressionModule.initNative(app);
		File head = new File(app.getCacheDir(), "head.png");
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xffe0b090);
		try (FileOutputStream o = new FileOutputStream(head)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		assertTrue(ExpressionModule.getInstance().initHeadDataByPath(head.getPath()));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The Intent ProgressActivity.openChooseFace sends. */
	private ChooseFaceActivity open(String zhifubaoTransation) {
		Intent i = new Intent(app, ChooseFaceActivity.class);
		i.putExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", false);
		i.putExtra("ZHIFUBAO_TRANSATION", zhifubaoTransation);
		return Robolectric.buildActivity(ChooseFaceActivity.class, i).setup().get();
	}

	/** Sticker cell n (1..4) of page p of theme t once it shows its first frame; the pager is swiped to that page first. */
	private static View cell(ChooseFaceActivity a, int page, int t, int p, int n) throws InterruptedException {
		ViewPager pager = a.findViewById(R.id.theme_pager);
		pager.setCurrentItem(page, false);
		View[] cell = new View[1];
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			for (Fragment f : a.getSupportFragmentManager().getFragments())
				if (f instanceof ThemeItemFragment && f.getView() != null && f.getArguments().getInt("THEME_INDEX") == t
						&& f.getArguments().getInt("PAGE_INDEX") == p)
					cell[0] = f.getView().findViewById(a.getResources().getIdentifier("rLayout_parent_" + n, "id", a.getPackageName()));
			GifMtView gif = cell[0] == null ? null : cell[0].findViewById(a.getResources().getIdentifier("gif_view_" + n, "id", a.getPackageName()));
			return gif != null && gif.isDecodeOver() && gif.getDrawable() instanceof BitmapDrawable;
		});
		return cell[0];
	}

	private static Dialog shown(ChooseFaceActivity a, String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		return f == null ? null : f.getDialog();
	}

	/** The strip lists theme1..7 after the store tile, the last one locked; the pager plays the user's GIFs 4 a page; the tile opens the store. */
	@Test
	public void stripPagerAndStore() throws Exception {
		ChooseFaceActivity a = open(null);
		HorizontalListView strip = a.findViewById(R.id.listview);
		assertEquals(1 + 7, strip.getAdapter().getCount());
		assertEquals("萌萌哒", ((TextView) strip.getChildAt(1).findViewById(R.id.tvThemeLabel)).getText().toString());
		assertEquals("神秘表情", ((TextView) strip.getAdapter().getView(7, null, strip).findViewById(R.id.tvThemeLabel)).getText().toString());

		// theme1 has 7 stickers: 2 pages, 2 dots, and the one-time flip tip
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.theme_dots)).getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.theme_flip_tip).getVisibility());
		GifMtView gif = cell(a, 0, 0, 0, 1).findViewById(R.id.gif_view_1);
		Bitmap first = ((BitmapDrawable) gif.getDrawable()).getBitmap();
		// the head the engine holds is drawn in the middle of each frame
		assertEquals(0xffe0b090, first.getPixel(first.getWidth() / 2, first.getHeight() / 2));
		waitFor(() -> ((BitmapDrawable) gif.getDrawable()).getBitmap() != first);

		// flipping to theme1's second page hides the tip for good
		cell(a, 1, 0, 1, 3);
		assertEquals(View.GONE, a.findViewById(R.id.theme_flip_tip).getVisibility());
		assertFalse(PrefsUtils.getBoolean("KEY_TIPS_FLIP", true));

		// the tile shows the store's recommended material and hands its id to the store once
		waitFor(() -> ((TextView) a.findViewById(R.id.materialtext)).getVisibility() == View.GONE);
		strip.getChildAt(0).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(MaterialsThemeActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(101, store.getIntExtra("recommendId", 0));
		strip.getChildAt(0).performClick();
		assertFalse(shadowOf(a).getNextStartedActivity().hasExtra("recommendId"));
	}

	/** Lock codes 1 and 4 open UnlockDialog (4 then downloads the camera app, on Wi-Fi only, and opens its installer), the locked theme asks how to add it, and nothing unlocks on its own. */
	@Test
	public void locks() throws Exception {
		ChooseFaceActivity a = open(null);
		// theme2 (pages 2-3): its 5th sticker has lock code 1
		cell(a, 3, 1, 1, 1).performClick();
		Dialog d = shown(a, "lockDialog");
		assertEquals(View.GONE, d.findViewById(R.id.theme_action_btn).getVisibility());
		// sharing to moments to unlock stops at WeChat, which is not installed
		d.findViewById(R.id.action_button).performClick();
		assertEquals("未安装微信或微信版本过低，无法分享", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.close).performClick();
		assertNull(shown(a, "lockDialog"));

		// theme4 (pages 6-7): code 4, the camera app is neither installed nor downloaded -> UnlockDialog(4);
		// on mobile data (no APN proxy) its button downloads nothing, on Wi-Fi it does
		Thread.sleep(650);
		cell(a, 7, 3, 1, 1).performClick();
		d = shown(a, "lockDialog");
		assertEquals(View.GONE, d.findViewById(R.id.action_button).getVisibility());
		setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
		System.clearProperty("http.proxyHost");
		d.findViewById(R.id.theme_action_btn).performClick();
		System.setProperty("http.proxyHost", "127.0.0.1");
		assertNull(shadowOf(app).getNextStartedService());
		downloadCameraApp(a, wifiAndDownloadService());

		// the locked last theme: UnlockDialog(3) "怎么添加" -> LittleSecretActivity
		HorizontalListView strip = a.findViewById(R.id.listview);
		strip.performItemClick(strip.getAdapter().getView(7, null, strip), 7, 0);
		d = shown(a, "lockDialog");
		assertEquals("怎么添加", ((TextView) d.findViewById(R.id.action_button)).getText().toString());
		d.findViewById(R.id.action_button).performClick();
		assertEquals(LittleSecretActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		AppSettings s = AppSettings.getInstance();
		assertFalse(s.isUnlockWeixin() || s.isUnlockWeibo() || s.isUnlockMyxj() || s.isUnlockFujian());
	}

	/** A screen that is left unregisters its download client, so the next screen downloads the camera app too. */
	@Test
	public void secondScreenDownloadsAgain() throws Exception {
		ServiceController<DownloadService> service = wifiAndDownloadService();
		for (int i = 0; i < 2; i++) {
			ActivityController<ChooseFaceActivity> c = Robolectric.buildActivity(ChooseFaceActivity.class, new Intent(app, ChooseFaceActivity.class)).setup();
			downloadCameraApp(c.get(), service);
			c.pause().stop().destroy();
			new File(com.renvozo.facefactory.app.AppUtils.getApkPath()).delete(); // not installed, and the package was deleted
		}
	}

	private void setActiveNetwork(int type) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** On Wi-Fi, with the library's DownloadService there to bind. */
	private ServiceController<DownloadService> wifiAndDownloadService() {
		setActiveNetwork(ConnectivityManager.TYPE_WIFI);
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.get().onBind(null));
		return service;
	}

	/** Theme4's code 4 lock: UnlockDialog(4)'s button downloads the camera app through DownloadService, which then opens its installer. */
	private void downloadCameraApp(ChooseFaceActivity a, ServiceController<DownloadService> service) throws Exception {
		Thread.sleep(650);
		cell(a, 7, 3, 1, 1).performClick();
		shadowOf(app).clearStartedServices(); // Robolectric lists an earlier screen's bind among them
		shown(a, "lockDialog").findViewById(R.id.theme_action_btn).performClick();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals("http://dl.example/camera.apk", download.getStringExtra(DownloadService.INTENT_EXTRA_URL));
		service.withIntent(download).startCommand(0, 1);
		File apk = new File(com.renvozo.facefactory.app.AppUtils.getApkPath());
		waitFor(() -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		});
		assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
		assertTrue(apk.length() > 0);
	}

	/** Save to album writes the GIF to the gallery folder and records it; WeChat is not installed, so the code's own message shows; a share result reaches the sheet. */
	@Test
	public void shareSheetSavesAndTellsWeChatMissing() throws Exception {
		ChooseFaceActivity a = open(null);
		cell(a, 0, 0, 0, 1).performClick();
		Dialog d = shown(a, "gifDialog");
		// the sheet is wide enough for its three buttons to share the row, each with its label on at most two lines
		for (int id : new int[] {R.id.weixin, R.id.circle, R.id.save}) {
			TextView b = d.findViewById(id);
			assertTrue(b.getWidth() > 3 * b.getTextSize() && b.getLayout().getLineCount() <= 2);
		}
		File dir = new File(AppConfig.hiddenEmoticonDir);
		List<String> before = dir.exists() ? Arrays.asList(dir.list()) : List.of();
		d.findViewById(R.id.save).performClick();
		File[] saved = new File[1];
		waitFor(() -> {
			for (File f : dir.listFiles()) if (!before.contains(f.getName())) saved[0] = f;
			return saved[0] != null && "已保存到相册".equals(((TextView) d.findViewById(R.id.save)).getText().toString());
		});
		byte[] head = new byte[6];
		try (FileInputStream in = new FileInputStream(saved[0])) {
			in.read(head);
		}
		assertEquals("GIF89a", new String(head, "US-ASCII"));
		assertEquals("dt01_00", ImageInfoTable.getMaterial(saved[0].getPath()));
		assertFalse(d.findViewById(R.id.save).isEnabled());

		Thread.sleep(650);
		d.findViewById(R.id.weixin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未安装微信或微信版本过低，无法分享", ShadowToast.getTextOfLatestToast());
		// a WeChat share result comes in through WXEntryActivity and reaches the sheet's receiver
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtra("command_type", 2)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** Unlocks the code allows: the camera app installed opens code 4; after WeChat has called the app in, the mystery theme opens. */
	@Test
	public void unlocksTheRulesAllow() throws Exception {
		shadowOf(app.getPackageManager()).installPackage(packageInfo("com.renvozo.meiyancamera"));
		Intent fromWeChat = new Intent(app, WXEntryActivity.class).putExtra("command_type", 3);
		Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
		// theme5's first sticker carries a Weibo lock (as a theme's plist may); it sits on the page next to theme4's camera-app lock
		File plist = new File(MaterialManager.stickerDir, "theme5/sticker_a.plist");
		Files.writeString(plist.toPath(), Files.readString(plist.toPath()).replace("dt05_00.EFC\"", "dt05_00.EFC\" lock=\"2\""));
		ChooseFaceActivity a = open(null);
		View c = cell(a, 7, 3, 1, 1);
		assertEquals(View.VISIBLE, c.findViewById(R.id.lock_1).getVisibility());
		c.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你已安装美颜相机，解锁成功！", ShadowToast.getTextOfLatestToast());
		assertNull(shown(a, "lockDialog"));
		assertTrue(AppSettings.getInstance().isUnlockMyxj());
		assertEquals(View.GONE, c.findViewById(R.id.lock_1).getVisibility());
		assertEquals(View.VISIBLE, cell(a, 8, 4, 0, 1).findViewById(R.id.lock_1).getVisibility());
		cell(a, 7, 3, 1, 1);
		Thread.sleep(650);
		c.performClick();
		assertNotNull(shown(a, "gifDialog"));

		HorizontalListView strip = a.findViewById(R.id.listview);
		View item = strip.getAdapter().getView(7, null, strip);
		strip.performItemClick(item, 7, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("主题包解锁成功", ShadowToast.getTextOfLatestToast());
		assertEquals("微信专享", ((TextView) item.findViewById(R.id.tvThemeLabel)).getText().toString());
		assertTrue(AppSettings.getInstance().isUnlockFujian());
		assertFalse(AppSettings.getInstance().isUnlockWeixin() || AppSettings.getInstance().isUnlockWeibo());
	}

	/** A WeChat unlock (code 1) refreshes the live pages: a code 4 sticker beside it keeps its lock cover. */
	@Test
	public void weChatUnlockKeepsOtherLocksCovered() throws Exception {
		File plist = new File(MaterialManager.stickerDir, "theme2/sticker_a.plist");
		Files.writeString(plist.toPath(), Files.readString(plist.toPath()).replace("dt02_00.EFC\"", "dt02_00.EFC\" lock=\"4\""));
		ActivityController<ChooseFaceActivity> c = Robolectric.buildActivity(ChooseFaceActivity.class, new Intent(app, ChooseFaceActivity.class)).setup();
		View locked = cell(c.get(), 2, 1, 0, 1);
		cell(c.get(), 3, 1, 1, 1).performClick();
		assertNotNull(shown(c.get(), "lockDialog"));
		// WeChat answers the moments share with success, and the screen comes back
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtra("command_type", 2)).setup();
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppSettings.getInstance().isUnlockWeixin());
		assertEquals(View.VISIBLE, locked.findViewById(R.id.lock_1).getVisibility());
	}

	private static PackageInfo packageInfo(String name) {
		PackageInfo p = new PackageInfo();
		p.packageName = name;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = name;
		return p;
	}

	/** Answering an Alipay request: every sticker is free, the locked theme is left out, and "yes" sends the GIF back and closes. */
	@Test
	public void alipayConfirm() throws Exception {
		ChooseFaceActivity a = open("tx-42");
		HorizontalListView strip = a.findViewById(R.id.listview);
		assertEquals(1 + 6, strip.getAdapter().getCount());
		cell(a, 3, 1, 1, 1).performClick();
		assertNull(shown(a, "lockDialog"));
		Dialog d = shown(a, "gifDialog");
		assertEquals(View.VISIBLE, d.findViewById(R.id.confirm_panel).getVisibility());
		d.findViewById(R.id.dialog_yes).performClick();
		waitFor(() -> a.isFinishing());
		Intent resp = shadowOf(a).getNextStartedActivity();
		assertEquals("com.alipay.android.api.RPC", resp.getAction());
		assertEquals("tx-42", resp.getStringExtra("alipay_api_rpc_token"));
	}
}
