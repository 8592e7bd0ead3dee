package com.renvozo.facefactory.MaterialsCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.cache.ComicDbHelper;
import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.facefactory.support.CameraFileNames;
import com.renvozo.facefactory.support.MaterialManager;
import com.renvozo.stubserver.LocalServer;
import com.renvozo.util.net.NetClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The materials store, its details popup, the download service and the purchase gate. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsThemeActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private LocalServer server;
	private ActivityController<MaterialsThemeActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		ReflectionHelpers.setStaticField(ComicDbHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(NetClient.class, "instance", null);
		// what HomeActivity leaves behind: the screen measured, the material folders
		com.renvozo.util.app.DeviceUtils.initScreenInfo(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		MaterialThemeDao.getThemeById(0);
		new MaterialManager();
		clear(new File(AppConfig.materialDir));
		clear(new File(MaterialManager.stickerDir));
	}

	private static void clear(File f) {
		File[] in = f.listFiles();
		for (int i = 0; in != null && i < in.length; i++) {
			clear(in[i]);
		}
		f.delete();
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

	/**
	 * What the theme strip does before its tile is tapped (MaterialsManager.getRecommend: catalogue refresh, cover into
	 * the image cache), then the Intent ThemeListFragment.openMaterialCenter sends; waits until tab 1 lists the catalogue.
	 */
	private MaterialsThemeActivity openStore() throws InterruptedException {
		return openStore(false);
	}

	private MaterialsThemeActivity openStore(boolean recommended) throws InterruptedException {
		// off the main thread, as ThemeListFragment's ThumbnailLoadTask runs it
		Material[] got = new Material[1];
		Thread t = new Thread(() -> got[0] = MaterialsManager.getRecommend(app, false));
		t.start();
		waitFor(() -> !t.isAlive());
		Material rec = got[0];
		assertEquals(101, rec.getMaterialId());
		assertTrue(new File(rec.getLocalPath()).exists());
		Intent i = new Intent(app, MaterialsThemeActivity.class);
		if (recommended) {
			i.putExtra("recommendId", rec.getMaterialId());
		}
		controller = Robolectric.buildActivity(MaterialsThemeActivity.class, i).setup();
		MaterialsThemeActivity a = controller.get();
		waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() > 0);
		return a;
	}

	private static ListView list(MaterialsThemeActivity a) {
		return a.contentFragment.getView() == null ? null : a.contentFragment.getListView();
	}

	/** Row r's poster cell i of tab 1, as the list binds it. */
	private static View cell(MaterialsThemeActivity a, int r, int i) {
		ListView l = list(a);
		View row = l.getAdapter().getView(r, null, l);
		return row.findViewById(i == 0 ? R.id.item_0 : i == 1 ? R.id.item_1 : R.id.item_2);
	}

	private static String name(View cell) {
		return ((TextView) cell.findViewById(R.id.poster_name)).getText().toString();
	}

	private static int mark(View cell) {
		ImageView v = cell.findViewById(R.id.poster_status);
		return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Taps the poster of the material at row r, cell i and returns the popup's dialog. */
	private static Dialog popup(MaterialsThemeActivity a, int r, int i) throws InterruptedException {
		Thread.sleep(650);
		cell(a, r, i).findViewById(R.id.poster_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MaterialPosterDialog");
		// the user looks at it until its poster is there (the ring hides)
		waitFor(() -> f.getDialog().findViewById(R.id.mt_download_progress).getVisibility() == View.GONE);
		return f.getDialog();
	}

	private static String action(Dialog d) {
		return ((TextView) d.findViewById(R.id.buy_text)).getText().toString();
	}

	/** Runs the service command the screen started, as Android would. */
	private MaterialDownloadService runService() {
		Intent i = shadowOf(app).getNextStartedService();
		assertNotNull(i);
		return Robolectric.buildService(MaterialDownloadService.class, i).create().startCommand(0, 1).get();
	}

	private static void setWifi(boolean connected) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	private static File pkg(int id) {
		return new File(AppConfig.materialDir, "m" + id + ".zip");
	}

	/** Downloads a free material through the popup's button and the service; returns when it is marked downloaded. */
	private void download(MaterialsThemeActivity a, int r, int i, int id) throws InterruptedException {
		Dialog d = popup(a, r, i);
		assertEquals("下载", action(d));
		d.findViewById(R.id.buy_button).performClick();
		MaterialDownloadService s = runService();
		waitFor(() -> s.downloadIds.size() == 0 && server.count("material:" + id) == 1);
		assertTrue(MaterialThemeDao.getThemeById(id).hasFlagSixteen());
	}

	/** Tab 1: free section then paid/limited section, three posters a row, marks; tab 2 lists downloads, deletes after asking; back returns. */
	@Test
	public void storeTabsMarksAndDelete() throws Exception {
		MaterialsThemeActivity a = openStore();
		ListView l = list(a);
		// free header, free row (106, 102, 101), paid header, paid/limited row (105, 104, 103)
		assertEquals(4, l.getAdapter().getCount());
		assertEquals(3, l.getAdapter().getItemViewType(0));
		assertEquals("新版专享", name(cell(a, 1, 0)));
		assertEquals("萌宠乐园", name(cell(a, 1, 2)));
		assertEquals(4, l.getAdapter().getItemViewType(2));
		assertEquals("限时特惠", name(cell(a, 3, 0)));
		assertEquals(R.drawable.poster_status_new, mark(cell(a, 3, 0)));
		assertEquals(R.drawable.poster_status_update, mark(cell(a, 3, 2)));
		assertEquals(0, mark(cell(a, 1, 2)));

		download(a, 1, 2, 101);
		waitFor(() -> mark(cell(a, 1, 2)) == R.drawable.poster_status_downloaded);

		// tab 2: my materials
		a.findViewById(R.id.title_right_txt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我的素材", ((TextView) a.findViewById(R.id.title_msg)).getText().toString());
		waitFor(() -> list(a) != null && list(a).getAdapter().getCount() == 1);
		View row = list(a).getAdapter().getView(0, null, list(a));
		assertEquals("萌宠乐园", ((TextView) row.findViewById(R.id.poster_name)).getText().toString());
		Thread.sleep(650);
		row.findViewById(R.id.delete_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog ask = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MaterialDeleteDialog")).getDialog();
		assertEquals("确定要删除这个素材吗？", ((TextView) ask.findViewById(R.id.message_area)).getText().toString());
		assertTrue(pkg(101).exists());
		ask.findViewById(R.id.ok_button).performClick();
		waitFor(() -> list(a).getAdapter().getCount() == 0);
		assertFalse(pkg(101).exists());
		assertFalse(MaterialThemeDao.getThemeById(101).hasFlagSixteen());

		// back from tab 2 returns to tab 1, back from tab 1 closes
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, a.contentFragment.getMaterialType());
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_right_txt).getVisibility());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/** The popup shows the poster and one button, in the code's order: update app, owned, cancel, unlock ¥/free, download. */
	@Test
	public void popupButtonFollowsTheCodesOrder() throws Exception {
		// the recommended material's popup opens by itself; its poster lands in the image cache and is shown
		MaterialsThemeActivity a = openStore(true);
		Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MaterialPosterDialog")).getDialog();
		assertEquals("下载", action(d));
		ImageView poster = d.findViewById(R.id.poster_image_details);
		waitFor(() -> poster.getDrawable() != null && poster.getDrawable().getIntrinsicWidth() > 16);
		// the poster takes the room the 320x420 dp box leaves, so the button shows inside the box
		View buy = d.findViewById(R.id.buy_button);
		assertTrue(buy.getBottom() <= ((View) buy.getParent()).getHeight());
		d.findViewById(R.id.close_button).performClick();

		// without the image cache folder (a catalogue with no recommendation never makes it) the poster is still fetched
		clear(com.renvozo.facefactory.gif.DiskCachedBitmapLoader.getDiskCacheDir(app, "ImageCache"));
		assertEquals("此素材需要新版本才能使用", action(popup(a, 1, 0)));

		assertEquals("解锁 ¥6.00", action(popup(a, 3, 1)));
		assertEquals("免费解锁", action(popup(a, 3, 2)));

		// downloading (flag 32, progress) shows cancel before any unlock; downloaded shows owned, disabled
		MaterialThemeDao.updateStatus(MaterialThemeDao.getThemeById(104), 32);
		assertEquals("取消", action(popup(a, 3, 1)));
		MaterialThemeDao.updateStatus(MaterialThemeDao.getThemeById(104), 16);
		Dialog owned = popup(a, 3, 1);
		assertEquals("已拥有", action(owned));
		assertFalse(owned.findViewById(R.id.buy_button).isEnabled());

		// without a network the poster can't be fetched: icon_no_network
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ImageView none = popup(a, 3, 0).findViewById(R.id.poster_image_details);
		assertEquals(R.drawable.icon_no_network, shadowOf(none.getDrawable()).getCreatedFromResId());
	}

	/** Download: package into materialDir, unzipped, marked, statistics ping, refresh; the theme then shows in the strip. */
	@Test
	public void downloadUnzipsMarksAndPings() throws Exception {
		MaterialsThemeActivity a = openStore();
		download(a, 1, 1, 102);
		assertTrue(pkg(102).exists());
		File unzipped = new File(MaterialManager.stickerDir, CameraFileNames.md5(pkg(102).getAbsolutePath()));
		assertTrue(new File(unzipped, "sticker_a.plist").exists());
		assertEquals(1, server.count("material:102"));
		// the refresh broadcast reached the open store: its poster is marked downloaded
		waitFor(() -> mark(cell(a, 1, 1)) == R.drawable.poster_status_downloaded);
		assertEquals(unzipped.getPath(), MaterialThemeDao.getDownloadMaterials(true).get(0));

		// the sticker screen (as ProgressActivity leaves it: the built-ins unpacked, the head in the engine) lists it first
		ShadowJNI.setApkValid(true);
		assertTrue(new MaterialManager().extractMaterials(app.getAssets()));
		com.renvozo.core.ExpressionModule.initNative(app);
		File head = new File(app.getCacheDir(), "head.png");
		try (FileOutputStream o = new FileOutputStream(head)) {
			android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
		}
		assertTrue(com.renvozo.core.ExpressionModule.getInstance().initHeadDataByPath(head.getPath()));
		Intent choose = new Intent(app, com.renvozo.facefactory.ChooseFaceActivity.class).putExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", false);
		com.renvozo.facefactory.ChooseFaceActivity c = Robolectric.buildActivity(com.renvozo.facefactory.ChooseFaceActivity.class, choose).setup().get();
		com.renvozo.facefactory.widget.HorizontalListView strip = c.findViewById(R.id.listview);
		assertEquals(1 + 1 + 7, strip.getAdapter().getCount());
		assertEquals("节日快乐", ((TextView) strip.getAdapter().getView(1, null, strip).findViewById(R.id.tvThemeLabel)).getText().toString());
	}

	/** Cancel stops the download and clears the row, also while it connects; a 416 deletes the stale package and the row's marks. */
	@Test
	public void cancelAnd416() throws Exception {
		MaterialsThemeActivity a = openStore();
		Dialog d = popup(a, 1, 1);
		d.findViewById(R.id.buy_button).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		Intent cancel = new Intent(app, MaterialDownloadService.class).putExtra("isCancel", true).putExtra("materialId", 102);
		MaterialDownloadService s = Robolectric.buildService(MaterialDownloadService.class, start).create().get();
		// the cancel comes before the task takes its turn (it waits on the same lock)
		synchronized (s.downloadIds) {
			s.onStartCommand(start, 0, 1);
			s.onStartCommand(cancel, 0, 2);
		}
		Thread.sleep(300);
		assertEquals(0, s.downloadIds.size());
		assertFalse(pkg(102).exists());
		Material m = MaterialThemeDao.getThemeById(102);
		assertFalse(m.hasFlagSixteen() || m.hasFlagThirtyTwo());
		assertEquals(0, server.count("material:102"));

		// a stale package longer than the served one: the resumed request gets 416
		byte[] zip = server.file("http://expression.example/material/m101.zip");
		try (FileOutputStream o = new FileOutputStream(pkg(101))) {
			o.write(zip);
			o.write(new byte[2]);
		}
		s.onStartCommand(new Intent(app, MaterialDownloadService.class).putExtra("materialId", 101), 0, 3);
		waitFor(() -> s.downloadIds.size() == 0 && !pkg(101).exists());
		assertFalse(MaterialThemeDao.getThemeById(101).hasFlagSixteen());
		assertEquals(0, server.count("material:101"));

		// a cancel while the transfer connects (its onConnected still queued on the download thread) stays a cancel
		java.util.concurrent.CountDownLatch connecting = new java.util.concurrent.CountDownLatch(1);
		android.os.Handler net = new android.os.Handler(com.renvozo.library.net.HttpFactory.myLooper());
		net.post(() -> { try { connecting.await(10, java.util.concurrent.TimeUnit.SECONDS); } catch (InterruptedException e) { } });
		s.onStartCommand(new Intent(app, MaterialDownloadService.class).putExtra("materialId", 102), 0, 4);
		waitFor(() -> pkg(102).length() == server.file("http://expression.example/material/m102.zip").length);
		s.onStartCommand(cancel, 0, 5);
		connecting.countDown();
		java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
		net.post(drained::countDown);
		drained.await(10, java.util.concurrent.TimeUnit.SECONDS);
		Thread.sleep(500);
		assertEquals(0, s.downloadIds.size());
		assertFalse(MaterialThemeDao.getThemeById(102).hasFlagSixteen());
		assertEquals(0, server.count("material:102"));
	}

	/** A connectivity change resumes pending downloads over Wi-Fi only; without Wi-Fi they are marked failed. */
	@Test
	public void connectivityChangeResumesOverWifiOnly() throws Exception {
		MaterialsThemeActivity a = openStore();
		MaterialThemeDao.updateStatus(MaterialThemeDao.getThemeById(101), 32);
		setWifi(false);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		runService();
		Material failed = MaterialThemeDao.getThemeById(101);
		assertFalse(failed.hasFlagThirtyTwo() || failed.hasFlagSixteen());

		// still pending (its progress stays), it resumes on the next change over Wi-Fi
		setWifi(true);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		MaterialDownloadService s = runService();
		assertEquals("正在继续下载未完成的素材", ShadowToast.getTextOfLatestToast());
		waitFor(() -> s.downloadIds.size() == 0 && server.count("material:101") == 1);
		assertTrue(MaterialThemeDao.getThemeById(101).hasFlagSixteen());
	}

	/** A paid material re-reads its price and only toasts; a changed price warns; nothing downloads it. */
	@Test
	public void paidMaterialStaysLocked() throws Exception {
		MaterialsThemeActivity a = openStore();
		Dialog d = popup(a, 3, 1);
		d.findViewById(R.id.buy_button).performClick();
		waitFor(() -> "已选择该素材".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("104", server.received("/materials/show").get(0).get("id"));
		assertNull(shadowOf(app).getNextStartedService());

		server.setMaterialPrice(104, "8");
		Dialog again = popup(a, 3, 1);
		Thread.sleep(650);
		again.findViewById(R.id.buy_button).performClick();
		waitFor(() -> "素材价格已变动，请重新确认".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedService());
		Material m = MaterialThemeDao.getThemeById(104);
		assertEquals(8.0, m.getRealPrice(), 0);
		assertFalse(m.hasFlagEight() || m.hasFlagSixteen());
		assertFalse(pkg(104).exists());
	}

	/** Cancelling the wait for a material's details sends the store no further request. */
	@Test
	public void cancellingTheWaitSendsNoOtherRequest() throws Exception {
		MaterialsThemeActivity a = openStore();
		popup(a, 3, 1).findViewById(R.id.buy_button).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.received("/materials/show").size());
		MaterialsManager.recommendLoading = false; // raised for a load that may have ended before the cancel
	}

	/** The catalogue fetched twice at once (the exit's refresh, then the store's load): the first to end leaves the other's connection open. */
	@Test
	public void twoCatalogueFetchesAtOnceBothComplete() throws Exception {
		setWifi(true);
		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).get();
		byte[] json = new java.net.URL("http://expression.example/json/materials_android.json").openStream().readAllBytes();
		java.net.ServerSocket gate = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		gate.setSoTimeout(10000);
		System.setProperty("http.proxyPort", String.valueOf(gate.getLocalPort()));
		MaterialsFetchThread refresh = new MaterialsFetchThread(false);
		refresh.start();
		java.net.Socket first = acceptRequest(gate);
		boolean[] loaded = new boolean[1];
		Thread load = new Thread(() -> loaded[0] = MaterialsManager.updateThemesData(activity, false));
		load.start();
		java.net.Socket second = acceptRequest(gate);
		gate.close();
		answer(first, json);
		refresh.join();
		answer(second, json);
		load.join();
		assertTrue(loaded[0]);
	}

	private static java.net.Socket acceptRequest(java.net.ServerSocket gate) throws java.io.IOException {
		java.net.Socket s = gate.accept();
		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
		while (!in.readLine().isEmpty()) {
			// request line and headers
		}
		return s;
	}

	private static void answer(java.net.Socket s, byte[] body) throws java.io.IOException {
		try {
			s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes());
			s.getOutputStream().write(body);
		} catch (java.io.IOException e) {
			// the client closed this connection
		}
		s.close();
	}

	/** Rows served by the store pass the tamper check, also after a status write; a row changed afterwards is refused. */
	@Test
	public void tamperCheck() throws Exception {
		openStore();
		MaterialThemeDao.updateStatus(MaterialThemeDao.getThemeById(102), 32);
		for (int id = 101; id <= 106; id++) {
			assertNotNull(MaterialThemeDao.getThemeById(id));
		}
		ComicDbHelper.getInstance().execTransaction(new String[]{"update MATERIALSTHEME set PRICE='0' where ID=104"});
		assertNull(MaterialThemeDao.getThemeById(104));
		// the refusal resets the status of every row: 102 no longer matches its signature, 101 (no bits) still does
		assertNull(MaterialThemeDao.getThemeById(102));
		assertNotNull(MaterialThemeDao.getThemeById(101));
		assertNull(MaterialThemeDao.getMaterialList(1));
	}

	/** A first install's HomeActivity restores the backup file (its lines pass the DES stand-in as they are); a line changed after signing stops it. */
	@Test
	public void firstInstallRestoresTheBackup() throws Exception {
		ShadowJNI.setApkValid(true);
		app.getSharedPreferences("private_protocol_record", 0).edit().putString(app.getString(R.string.viewch), "1").commit();
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
		String device = app.getSystemService(android.telephony.TelephonyManager.class).getDeviceId();
		if (device == null) {
			device = android.provider.Settings.System.getString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}
		File backup = new File(AppConfig.rootDir, CameraFileNames.md5("backup" + device));
		backup.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(backup)) {
			o.write((line(201, "0", "0") + "\n" + line(202, "6", "0") + "\n").getBytes("UTF-8"));
		}

		Robolectric.buildActivity(com.renvozo.facefactory.HomeActivity.class).setup();
		waitFor(() -> !backup.exists());
		Material restored = MaterialThemeDao.getThemeById(201);
		assertEquals("备份201", restored.getName());
		assertTrue(restored.hasFlagSixteen());
		assertNull(MaterialThemeDao.getThemeById(202));
	}

	/** One backup line: a downloaded material signed on this device; 202's price is changed after signing. */
	private static String line(int id, String price, String signedPrice) throws Exception {
		String url = "http://expression.example/material/";
		Material m = new Material();
		m.setMaterialId(id);
		m.setName("备份" + id);
		m.setCoverUrl(url + "cover" + id + ".png");
		m.setFileMd5(url + "poster" + id + ".png");
		m.setDownloadUrl(url + "thumb" + id + ".png");
		m.setThumbnailUrl(url + "m" + id + ".zip");
		m.setPrice(signedPrice);
		m.setFlags(16);
		return new org.json.JSONObject().put("id", id).put("name", m.getName()).put("dynamic_thumbnail", m.getCoverUrl())
				.put("store_poster", m.getFileMd5()).put("store_thumbnail", m.getDownloadUrl()).put("material_package", m.getThumbnailUrl())
				.put("price", price).put("minimum_version", 0).put("status", 16).put("md5", m.computeSignature()).toString();
	}
}
