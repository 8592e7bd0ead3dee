package com.elvevik.gou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.ViewIds;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** The module's web pages (GET or the encrypted POST envelope) and the callbacks they watch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPagesTest.PostingWebView.class)
public class WebPagesTest {
	private LocalServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	/** Robolectric's WebView loads nothing; this one also keeps what it was asked to POST. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		String postedUrl;
		String postedData;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			postedData = new String(data);
		}
	}

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		SettingsTest.syncConfig();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static PostingWebView web(Activity a, int id) {
		return (PostingWebView) Shadow.extract(a.findViewById(id));
	}

	@Test
	public void webViewActivityPostsAndActsOnItsCallbacks() throws Exception {
		Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "api.gou.example/page/my_order.html").putExtra("title", "我的订单");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		PostingWebView web = web(page, ViewIds.webview);
		assertEquals("我的订单", ((TextView) page.findViewById(ViewIds.title)).getText().toString());
		assertEquals("http://api.gou.example/page/my_order.html", web.postedUrl);
		assertTrue(web.postedData, web.postedData.matches("edata=[^&]+&encryType=1"));

		// the page's bridge hands over the Taobao nickname
		((WebViewActivity.TransferData) web.getJavascriptInterface("handler")).transferData("{}", "<i>nick:'淘宝小购'</i>");
		assertEquals("淘宝小购", app.getSharedPreferences("account", 0).getString("taobao_nickname", null));
		// a koudai:// link asks for the account: a script callback, or a POST to a callback url
		WebView view = page.webView;
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "koudai://login?platform=taobao&callback=onLogin"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript: onLogin(\"taobao\",\"\",\"\")", web.getLastLoadedUrl());
		web.getWebViewClient().shouldOverrideUrlLoading(view, "koudai://login?platform=taobao&callbackUrl=" + Uri.encode("http://api.gou.example/page/bound.html"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://api.gou.example/page/bound.html?platform=taobao&name=&token=", web.postedUrl);

		// the Taobao register page shows the register button, which leads to Taobao
		web.getWebViewClient().onPageFinished(view, "http://api.gou.example/page/taobao_reg.html?from=ad");
		assertEquals(View.VISIBLE, page.findViewById(ViewIds.regTaobao).getVisibility());
		page.findViewById(ViewIds.regTaobao).performClick();
		Intent reg = shadowOf(page).getNextStartedActivity();
		RegTaobaoActivity regPage = Robolectric.buildActivity(RegTaobaoActivity.class, reg).setup().get();
		assertEquals("注册淘宝账号，购物更方便", ((TextView) regPage.findViewById(Ids.reg_taobao_desc)).getText().toString());
		regPage.findViewById(Ids.reg_taobao_button).performClick();
		assertEquals(Uri.parse("http://m.taobao.com"), shadowOf(regPage).getNextStartedActivity().getData());
	}

	@Test
	public void helpBuyAndAdvertisePages() throws Exception {
		Intent get = new Intent(app, HelpBuyActivity.class).putExtra("url", "http://api.gou.example/page/buy_help.html").putExtra("title", "购买帮助");
		HelpBuyActivity help = Robolectric.buildActivity(HelpBuyActivity.class, get).setup().get();
		assertEquals("http://api.gou.example/page/buy_help.html", web(help, ViewIds.webView).getLastLoadedUrl());
		Intent post = new Intent(get).putExtra("isGetRequesst", false);
		PostingWebView posted = web(Robolectric.buildActivity(HelpBuyActivity.class, post).setup().get(), ViewIds.webView);
		assertEquals("http://api.gou.example/page/buy_help.html", posted.postedUrl);
		assertTrue(posted.postedData.matches("edata=[^&]+&encryType=1"));

		Intent ad = new Intent(app, AdvertiseActivity.class).putExtra("url", "api.gou.example/page/ad1.html").putExtra("title", "活动");
		AdvertiseActivity adPage = Robolectric.buildActivity(AdvertiseActivity.class, ad).setup().get();
		PostingWebView adWeb = web(adPage, ViewIds.webView);
		assertEquals("http://api.gou.example/page/ad1.html", adWeb.getLastLoadedUrl());
		View reg = adPage.findViewById(ViewIds.regTaobao);
		adWeb.getWebViewClient().onPageFinished((WebView) adPage.findViewById(ViewIds.webView), "http://api.gou.example/page/taobao_reg.html");
		assertEquals(View.VISIBLE, reg.getVisibility());
		adWeb.getWebViewClient().onPageFinished((WebView) adPage.findViewById(ViewIds.webView), "http://login.m.taobao.com/login.htm");
		assertEquals(View.GONE, reg.getVisibility());
		// back from a product reached through the click redirect does not land on the redirect
		adWeb.pushEntryToHistory("http://s.click.taobao.com/t?e=x");
		adWeb.pushEntryToHistory("http://h5.m.taobao.com/awp/core/detail.htm?id=10010");
		adPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, adWeb.getGoBackInvocations());
	}

	@Test
	public void sharePageAndTaobaoShortcuts() throws Exception {
		ShareData data = new ShareData();
		data.id = "taobao10001";
		data.type = "1";
		data.title = "韩版连衣裙";
		Intent share = new Intent(app, ShareActivity.class).putExtra("loginType", "sina").putExtra("shareInfo", data).putExtra("reqID", "req7");
		ShareActivity page = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		PostingWebView web = web(page, ViewIds.share_web_view);
		String url = web.getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://api.gou.example/shareStart.do?token=null&type=1&id=taobao10001&platform=android&title="));
		assertTrue(url, url.contains("&third_platform=sina&reqID=req7&mac="));
		web.getWebViewClient().onPageFinished(page.webView, url);
		assertEquals(View.VISIBLE, page.webView.getVisibility());
		web.getWebViewClient().onPageFinished(page.webView, "http://api.gou.example/page/share.html"); // a page without a query
		assertEquals(View.VISIBLE, page.webView.getVisibility());
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "sms:?body=好物分享"));
		assertEquals("好物分享", shadowOf(page).getNextStartedActivity().getStringExtra("sms_body"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());

		MainActivity main = GouBrowsing.openMenu("淘宝");
		main.findViewById(ViewIds.cartButton).performClick();
		Intent cart = shadowOf(main).getNextStartedActivity();
		assertEquals("http://d.m.taobao.com/my_bag.htm", cart.getStringExtra("url"));
		assertEquals("购物车", cart.getStringExtra("title"));
		WebViewActivity cartPage = Robolectric.buildActivity(WebViewActivity.class, cart).setup().get();
		assertEquals("http://d.m.taobao.com/my_bag.htm", web(cartPage, ViewIds.webview).postedUrl);
	}
}
