package com.elvevik.gou;

import static com.elvevik.gou.AccountTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.daemon.DaemonService;
import com.elvevik.gou.feedback.ContactActivity;
import com.elvevik.gou.feedback.ConversationActivity;
import com.elvevik.gou.util.AppUtils;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, feedback and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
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

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** The server's config, as the background service fetches it. */
	static void syncConfig() throws Exception {
		Robolectric.buildService(DaemonService.class, new Intent().putExtra("actiontype", 1)).create().startCommand(0, 1);
		waitFor(() -> AppUtils.getConfig(RuntimeEnvironment.getApplication(), "buy_help") != null);
	}

	@Test
	public void settingsPage() throws Exception {
		server.setLatestVersion(100);
		MainActivity main = GouBrowsing.openMenu("设置");
		TextView traffic = (TextView) main.findViewById(ViewIds.traffic_text);
		assertEquals("关闭省流量模式", traffic.getText().toString());
		assertFalse(AppUtils.canPreloadImages()); // saving on mobile data: no preloaded pictures
		main.findViewById(ViewIds.traffic_mode).performClick();
		assertEquals("开启省流量模式", traffic.getText().toString());
		assertTrue(AppUtils.canPreloadImages());
		assertTrue(AppUtils.isPushEnabled());
		main.findViewById(ViewIds.push_switch).performClick();
		assertFalse(AppUtils.isPushEnabled());
		assertEquals("开启消息推送", ((TextView) main.findViewById(ViewIds.push_text)).getText().toString());
		main.findViewById(ViewIds.clear_cache).performClick();
		assertEquals("缓存已经清除", ShadowToast.getTextOfLatestToast());
		main.findViewById(ViewIds.about).performClick();
		assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());
		main.findViewById(ViewIds.feedback).performClick();
		assertEquals(ConversationActivity.class.getName(), next().getComponent().getClassName());
		main.findViewById(ViewIds.legal).performClick();
		Intent legal = next();
		assertEquals(WebViewActivity.class.getName(), legal.getComponent().getClassName());
		assertEquals("http://api.gou.example/legal.html", legal.getStringExtra("url"));
		main.findViewById(ViewIds.check_update).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("130", server.received("/checkUpdate.do").get(0).get("version_code"));
	}

	@Test
	public void feedbackConversationAndContact() throws Exception {
		syncConfig();
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		waitFor(() -> server.received("/feedback.do").size() == 1); // the open-time sync asks for replies
		chat.findViewById(ViewIds.send).performClick();
		assertEquals("发送信息不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(ViewIds.replyEdit)).setText("怎么退货？");
		chat.findViewById(ViewIds.send).performClick();
		waitFor(() -> server.received("/feedback.do").size() == 2);
		String thread = server.received("/feedback.do").get(1).get("feedback_id");
		assertEquals("怎么退货？", server.received("/feedback.do").get(1).get("content"));
		server.replyFeedback(thread, "七天内可退");
		((EditText) chat.findViewById(ViewIds.replyEdit)).setText("谢谢");
		chat.findViewById(ViewIds.send).performClick();
		ListView list = (ListView) chat.findViewById(ViewIds.replyList);
		// header + 2 user replies + the developer's answer
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertTrue(((TextView) list.getAdapter().getView(3, null, list)).getText().toString().endsWith("七天内可退"));
		// a reply given later shows when the page is opened again, with nothing pending
		server.replyFeedback(thread, "已退款");
		ListView reopened = (ListView) Robolectric.buildActivity(ConversationActivity.class).setup().get().findViewById(ViewIds.replyList);
		waitFor(() -> reopened.getAdapter().getCount() == 5);
		assertTrue(((TextView) reopened.getAdapter().getView(4, null, reopened)).getText().toString().endsWith("已退款"));

		assertEquals(View.VISIBLE, chat.findViewById(ViewIds.buyHelp).getVisibility());
		chat.findViewById(ViewIds.buyHelp).performClick();
		assertEquals("http://api.gou.example/page/buy_help.html", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
		chat.findViewById(ViewIds.contact).performClick();
		Intent contactIntent = shadowOf(chat).getNextStartedActivity();
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, contactIntent).setup().get();
		((EditText) contact.findViewById(ViewIds.contactEdit)).setText("qq 12345");
		contact.findViewById(ViewIds.submit).performClick();
		assertTrue(contact.isFinishing());
		ContactActivity again = Robolectric.buildActivity(ContactActivity.class, contactIntent).setup().get();
		assertEquals("qq 12345", ((EditText) again.findViewById(ViewIds.contactEdit)).getText().toString());
	}

	private AlertDialog checkUpdate(UpdateActivity page, int checks) throws Exception {
		ShadowAlertDialog.reset();
		page.findViewById(ViewIds.updateButton).performClick();
		waitFor(() -> server.received("/checkUpdate.do").size() == checks);
		for (int i = 0; i < 10 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void updateDownloadsInstallsAndIgnores() throws Exception {
		server.setLatestVersion(200);
		UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		AlertDialog dialog = checkUpdate(page, 1);
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("最新版本：200"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = next()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(server.file("http://update.gou.example/apk/gou.apk"),
				java.nio.file.Files.readAllBytes(new java.io.File(install[0].getData().getPath()).toPath()));
		// checked again: the APK already downloaded is offered for install; "忽略该版" ignores this version
		dialog = checkUpdate(page, 2);
		assertTrue(shadowOf(dialog).getMessage().toString().contains("最新版本已下载，是否安装？"));
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(checkUpdate(page, 3));
		assertEquals(1, server.received("/apk/gou.apk").size());
	}
}
