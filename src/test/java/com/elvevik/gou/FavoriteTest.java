package com.elvevik.gou;

import static com.elvevik.gou.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvevik.gou.bind.IDS;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.provider.BabyTable;
import com.elvevik.gou.provider.CartTable;
import com.elvevik.gou.provider.MessageProviderContract;
import com.elvevik.gou.provider.ShopContract;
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

/** The Taobao pages read after binding, their import, and the favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
	private LocalServer server;
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private int count(Uri uri, String where) {
		Cursor c = resolver.query(uri, new String[] {"_id"}, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The hidden WebView loads each Taobao page; Robolectric loads none, so the page's html is handed to its JS bridge. */
	private static void page(WebView web, String url, String html) throws Exception {
		waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		((ReportTaobaoDataService.TransferData) shadowOf(web).getJavascriptInterface("handler")).transferData(url, html);
	}

	/** Reads the favourites, products and cart pages, then imports the collected products into favourites. */
	private void importFromTaobao() throws Exception {
		ReportTaobaoDataService service = Robolectric.buildService(ReportTaobaoDataService.class, new Intent()).create().startCommand(0, 1).get();
		WebView web = service.webView;
		page(web, "http://h5.m.taobao.com/fav/index.htm?#!shop/queryColShop-1", "<script>var nick=\"tb小购\";</script><a shopId=\"101\">");
		page(web, "http://h5.m.taobao.com/fav/index.htm?#!shop/queryColShop-2", "<p>none</p>");
		page(web, "http://h5.m.taobao.com/fav/index.htm#!goods/queryColGood-1", "<a itemId=\"10001\"></a><a itemId=\"10002\"></a>");
		page(web, "http://h5.m.taobao.com/fav/index.htm#!goods/queryColGood-2", "<p>none</p>");
		page(web, "http://h5.m.taobao.com/cart/index.htm#cart", "<a itemId=\"10003\"></a>");
		waitFor(() -> count(CartTable.CONTENT_URI, "type=1") == 2);
		assertEquals("101", server.received("/shop.do").get(0).get("shop_id"));
		assertEquals("tb小购", RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).getString("taobao_nickname", null));

		ImportBabyActivity imp = Robolectric.buildActivity(ImportBabyActivity.class).setup().get();
		waitFor(() -> ((ListView) imp.findViewById(ViewIds.listView)).getAdapter().getCount() == 2);
		imp.findViewById(ViewIds.importButton).performClick();
		assertTrue(imp.isFinishing());
		assertEquals("成功导入2件淘宝宝贝", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(CartTable.CONTENT_URI, "type=1"));
		assertEquals(2, count(BabyTable.CONTENT_URI, null));
	}

	private ListView favourites(MainActivity main) throws Exception {
		waitFor(() -> main.findViewById(ViewIds.baby_list) != null
				&& ((ListView) main.findViewById(ViewIds.baby_list)).getChildCount() == 2);
		return (ListView) main.findViewById(ViewIds.baby_list);
	}

	@Test
	public void taobaoItemsImportIntoFavourites() throws Exception {
		importFromTaobao();
		// the shop ids uploaded come back as the shops to import (Taobao shop 101 is the server's shop1)
		waitFor(() -> count(CartTable.CONTENT_URI, "type=0") == 1);
		ImportShopActivity shops = Robolectric.buildActivity(ImportShopActivity.class).setup().get();
		waitFor(() -> ((ListView) shops.findViewById(ViewIds.listView)).getChildCount() == 1);
		assertEquals("韩都衣舍", ((TextView) ((ListView) shops.findViewById(ViewIds.listView)).getChildAt(0)).getText().toString());
		shops.findViewById(ViewIds.importButton).performClick();
		assertEquals("成功导入1家淘宝店铺", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(ShopContract.CONTENT_URI, "app_name='shop1' and entrance_name='韩都衣舍'"));
		assertEquals(0, count(CartTable.CONTENT_URI, "type=0"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 0)).setup().get();
		ListView list = favourites(main);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(BabyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(list.getChildAt(0).getTag(), ((java.util.List<com.elvevik.gou.model.Product>) detail.getSerializableExtra("products")).get(0).id);
	}

	/** A price notice marks its product until it is opened; the long-press menu opens the related products. */
	@Test
	public void unreadMarkerClearsWhenOpenedAndContextMenu() throws Exception {
		importFromTaobao();
		ContentValues notice = new ContentValues();
		notice.put("type", 0);
		notice.put("readed", 0);
		notice.put("value", "taobao10001");
		resolver.insert(MessageProviderContract.CONTENT_URI, notice);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 0)).setup().get();
		ListView list = favourites(main);
		View row = list.findViewWithTag("taobao10001");
		assertTrue(((TextView) row.findViewById(android.R.id.text1)).getText().toString().startsWith("[降价] "));
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, 0);
		assertEquals(BabyDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, count(MessageProviderContract.CONTENT_URI, "readed=1 and value='taobao10001'"));
		waitFor(() -> !((TextView) list.findViewWithTag("taobao10001").findViewById(android.R.id.text1)).getText().toString().startsWith("["));

		assertTrue(list.showContextMenuForChild(list.findViewWithTag("taobao10002")));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("相关推荐", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		Intent related = shadowOf(main).getNextStartedActivity();
		assertEquals(BabyRefRecmdActivity.class.getName(), related.getComponent().getClassName());
		assertEquals("taobao10002", related.getStringExtra("product_id"));
	}

	@Test
	public void editModeDeletesOnlyTheSelection() throws Exception {
		importFromTaobao();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 0)).setup().get();
		ListView list = favourites(main);
		TextView edit = (TextView) main.findViewById(R.id.gou_favorite_edit);
		View delete = main.findViewById(R.id.gou_favorite_delete);
		// nothing selected: delete removes nothing and leaves edit mode
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(2, count(BabyTable.CONTENT_URI, null));
		assertEquals("编辑", edit.getText().toString());
		// a tap in edit mode selects (twice unselects) instead of opening the product
		edit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Object picked = list.getChildAt(0).getTag();
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 1);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		delete.performClick();
		assertEquals("删除了1个宝贝", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(BabyTable.CONTENT_URI, "baby_id='" + picked + "'"));
		assertEquals(1, count(BabyTable.CONTENT_URI, null));
		assertEquals(View.GONE, delete.getVisibility());
	}

	@Test
	public void favouriteShopsTabAndItsEditMode() throws Exception {
		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("subappname", "shop2")).setup().get();
		waitFor(() -> shop.shopInfo != null);
		shop.findViewById(IDS.btn_favorite).performClick();
		assertEquals(1, count(ShopContract.CONTENT_URI, "app_name='shop2'"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 0)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) main.findViewById(R.id.gou_tab_strip)).getChildAt(1).performClick();
		waitFor(() -> main.findViewById(ViewIds.shop_list) != null && ((ListView) main.findViewById(ViewIds.shop_list)).getChildCount() == 1);
		ListView list = (ListView) main.findViewById(ViewIds.shop_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("shop2", shadowOf(main).getNextStartedActivity().getStringExtra("subappname"));
		main.findViewById(R.id.gou_favorite_edit).performClick();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.gou_favorite_delete).performClick();
		assertEquals("删除了1个店铺", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(ShopContract.CONTENT_URI, null));
	}
}
