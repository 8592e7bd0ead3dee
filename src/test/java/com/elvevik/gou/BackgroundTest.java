package com.elvevik.gou;

import static com.elvevik.gou.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.Preference;

import com.elvevik.gou.bind.BindReceiver;
import com.elvevik.gou.config.ServerConfig;
import com.elvevik.gou.daemon.DaemonService;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.GuessBabyInfo;
import com.elvevik.gou.util.AppUtils;
import com.renvozo.stubserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Receivers and services of the shopping module, the scheme entry and the debug screen. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	private LocalServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String pref(String key) {
		return String.valueOf(PreferenceManager.getDefaultSharedPreferences(app).getAll().get(key));
	}

	@Test
	public void pushPayloadIsStored() {
		app.sendBroadcast(new Intent("com.igexin.sdk.action.ZPEWwO3OPIAfWh2qjX5ta2").putExtra("action", 10001)
				.putExtra("payload", "{\"type\":\"1\",\"content\":\"taobao10001\"}".getBytes()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("{\"type\":\"1\",\"content\":\"taobao10001\"}", pref("push_payload"));
	}

	@Test
	public void userPresentSchedulesTheDaemonWhichSyncsTheConfig() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<Integer> types = new ArrayList<Integer>();
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			types.add(shadowOf(a.operation).getSavedIntent().getIntExtra("actiontype", -1));
		}
		assertTrue(types.toString(), types.containsAll(java.util.Arrays.asList(1, 4, 512)));
		assertTrue(Long.parseLong(pref("last_user_present")) > 0);

		// the alarm's intent, as the daemon receives it: type 1 fetches the server's config
		server.setConfig("forceupdate", new JSONObject().put("enable", true).put("version", 200).put("description", "请升级"));
		Intent first = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
		Robolectric.buildService(DaemonService.class, new Intent(first).putExtra("actiontype", 1)).create().startCommand(0, 1);
		waitFor(() -> AppUtils.getConfig(app, "forceupdate") != null);
		assertEquals("请升级", new JSONObject(AppUtils.getConfig(app, "forceupdate")).getString("description"));
		assertEquals("true", AppUtils.getConfig(app, "taobaologin"));
	}

	@Test
	public void guessOverlayShowsFiveSecondsNotAgainWithinAMinute() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		GuessBabyInfo guess = new GuessBabyInfo();
		guess.id = "guess1";
		guess.name = "韩版连衣裙";
		GuessFindService service = Robolectric.buildService(GuessFindService.class).create().get();
		service.onStart(new Intent().putExtra("data", guess), 1);
		assertNotNull(service.overlayView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNotNull(service.overlayView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(service.overlayView);
		// not again within the minute
		service.onStart(new Intent().putExtra("data", guess), 2);
		assertNull(service.overlayView);
	}

	@Test
	public void bindReceiverReportsInstallsAndInstallsTheApk() throws Exception {
		// Robolectric registers manifest receivers by action only, so broadcasts carrying data go to the receiver directly
		new BindReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.elvevik.gou")));
		new BindReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.elvevik.gou")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("true", pref("add_report"));
		assertEquals("true", pref("remove_report"));
		java.io.File apk = new java.io.File(app.getFilesDir(), "gou.apk");
		java.nio.file.Files.write(apk.toPath(), new byte[] {'P', 'K'});
		app.sendBroadcast(new Intent("com.elvevik.bind.install").putExtra("filePath", apk.getPath()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void schemeOpensTheProduct() {
		SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("meiligou://10001.htm"))).setup().get();
		assertTrue(scheme.isFinishing());
		Intent detail = shadowOf(scheme).getNextStartedActivity();
		assertEquals(BabyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("taobao10001", ((List<Product>) detail.getSerializableExtra("products")).get(0).id);
	}

	@Test
	public void secretCodeOpensTheDebugScreenWhichSwitchesServersAndLogging() {
		new DebugModeReceiver().onReceive(app, new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://77585210")));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("http://api.gou.example/", ServerConfig.serverUrl);
		assertEquals(DebugActivity.class.getName(), open.getComponent().getClassName());
		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, open).setup().get();
		Preference test = debug.findPreference("switch_test_server");
		test.getOnPreferenceClickListener().onPreferenceClick(test);
		assertEquals("http://test-api.gou.example/", ServerConfig.dataServer);
		Preference formal = debug.findPreference("switch_formal_server");
		formal.getOnPreferenceClickListener().onPreferenceClick(formal);
		assertEquals("http://api.gou.example/", ServerConfig.dataServer);
		Preference logable = debug.findPreference("logable");
		logable.getOnPreferenceChangeListener().onPreferenceChange(logable, "false");
		assertFalse(LoggerFactory.enabled);
		logable.getOnPreferenceChangeListener().onPreferenceChange(logable, "true");
		assertTrue(LoggerFactory.enabled);
	}
}
