package com.elvevik.gou;

import static com.elvevik.gou.ProductPages.openDetail;
import static com.elvevik.gou.ProductPages.syncConfig;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvevik.gou.bind.ViewIds;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

/** Buying a product. */
@RunWith(RobolectricTestRunner.class)
public class TaoBaoBuyActivityTest {
	private LocalServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** An app on the device that answers this intent. */
	private void install(Intent intent, String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	private Intent buy(BabyDetailActivity detail) {
		ProductPages.page(detail).getView().findViewById(ViewIds.buy_button).performClick();
		return shadowOf(detail).getNextStartedActivity();
	}

	private String enqueued() {
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		String uri = null;
		for (long id = 0; id <= shadowOf(dm).getRequestCount(); id++) {
			uri = shadowOf(dm).getRequest(id) == null ? uri : shadowOf(shadowOf(dm).getRequest(id)).getUri().toString();
		}
		return uri;
	}

	@Test
	public void buyLoadsTheBuyPageAndItsChatButtonSignsInThenChatsOrOffersThePlugin() throws Exception {
		server.setConfig("wangwang_plugin", Map.of("url", "http://update.gou.example/apk/wangwang.apk"));
		syncConfig("wangwang_plugin", "wangwang.apk");
		Intent intent = buy(openDetail("taobao10010"));
		assertEquals(TaoBaoBuyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://h5.m.taobao.com/awp/core/detail.htm?id=10010", intent.getStringExtra("buyurl"));
		TaoBaoBuyActivity buy = Robolectric.buildActivity(TaoBaoBuyActivity.class, intent).setup().get();
		WebView page = (WebView) buy.findViewById(ViewIds.webView);
		assertEquals("http://h5.m.taobao.com/awp/core/detail.htm?id=10010&ttid=gou_android&push=i", shadowOf(page).getLastLoadedUrl());

		// not signed in to Taobao: its login page first
		buy.findViewById(ViewIds.chatButton).performClick();
		Intent login = shadowOf(buy).getNextStartedActivity();
		assertEquals(TaobaoLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("http://login.m.taobao.com/login.htm", login.getStringExtra("url"));
		TaobaoLoginActivity taobao = Robolectric.buildActivity(TaobaoLoginActivity.class, login).setup().get();
		WebView loginPage = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) taobao.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		shadowOf(loginPage).getWebViewClient().shouldOverrideUrlLoading(loginPage, "http://login.m.taobao.com/success.html?userId=tb42");
		// signed in, no chat app: the plugin is offered for download
		shadowOf(buy).receiveResult(login, Activity.RESULT_OK, null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲，为了更好地与卖家联系，需要安装手机旺旺通讯插件，是否下载？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://update.gou.example/apk/wangwang.apk", enqueued());

		// the seller is named by the Taobao page, not by a page of another site
		pageHands(page, "http://h5.m.taobao.com/awp/core/detail.htm?id=10010", "<i>nick:'淘宝小店'</i>");
		pageHands(page, "http://other.example/", "<i>nick:'冒名者'</i>");

		// with the chat app: the chat with the seller about this item
		install(new Intent("com.taobao.wangxin.action.CHAT"), "com.taobao.wangxin");
		buy.findViewById(ViewIds.chatButton).performClick();
		Intent chat = shadowOf(buy).getNextStartedActivity();
		assertEquals("com.taobao.wangxin.action.CHAT", chat.getAction());
		assertEquals("tb42", chat.getStringExtra("userid"));
		assertEquals("10010", chat.getStringExtra("itemid"));
		assertEquals("淘宝小店", chat.getStringExtra("to_user"));
	}

	/** What the WebView does for a page: starts it, then its script hands the page to the bridge. */
	private static void pageHands(WebView page, String url, String html) throws Exception {
		shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
		Object bridge = shadowOf(page).getJavascriptInterface("handler");
		java.lang.reflect.Method transfer = bridge.getClass().getMethod("transferData", String.class, String.class);
		transfer.setAccessible(true);
		transfer.invoke(bridge, "buy", html);
	}

	@Test
	public void forcedUpdateComesFirstThenTheTaobaoAppOrItsDownload() throws Exception {
		server.setConfig("forceupdate", Map.of("enable", true, "version", 99999, "description", "请先升级到新版"));
		syncConfig("forceupdate", "99999");
		BabyDetailActivity detail = openDetail("taobao10010");
		Intent update = buy(detail);
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
		UpdateActivity updateActivity = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
		assertEquals("请先升级到新版", ((TextView) updateActivity.findViewById(ViewIds.updateDescription)).getText().toString());

		// Taobao app wanted but not installed: offered for download with the configured text
		server.setConfig("forceupdate", Map.of("enable", false));
		server.setConfig("jumptaobao", Map.of("enable", true, "force", true, "url", "http://update.gou.example/apk/taobao.apk",
				"des", "请在淘宝客户端中完成交易", "host", "http://s.click.taobao.com/t?pid=mm_1&e=x", "params", Arrays.asList("pid", "unid")));
		syncConfig("jumptaobao", "taobao.apk");
		ProductPages.page(detail).getView().findViewById(ViewIds.buy_button).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请在淘宝客户端中完成交易", shadowOf(prompt).getMessage().toString());
		assertEquals("下载", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://update.gou.example/apk/taobao.apk", enqueued());

		// installed: the item opens in the Taobao app, with the configured parameters found in the host
		Uri item = Uri.parse("taobao://item.taobao.com/item.htm?id=10010&pid=mm_1");
		install(new Intent(Intent.ACTION_VIEW, item), "com.taobao.taobao");
		Intent app = buy(detail);
		assertEquals(item, app.getData());
	}
}
