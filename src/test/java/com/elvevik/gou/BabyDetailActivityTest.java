package com.elvevik.gou;

import static com.elvevik.gou.ProductPages.texts;
import static com.elvevik.gou.ProductPages.waitFor;
import static com.elvevik.gou.ProductPages.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.provider.BabyTable;
import com.elvevik.gou.view.photowall.PhotoWallView;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The product detail pages. */
@RunWith(RobolectricTestRunner.class)
public class BabyDetailActivityTest {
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

	private static View page(BabyDetailActivity activity, int position) {
		return activity.getPageItems().get(position).getView();
	}

	private static TextView text(View page, int id) {
		return (TextView) page.findViewById(id);
	}

	@Test
	public void nearTheEndThePagesAskTheOpeningListForItsNextPage() throws Exception {
		server.addProducts(10);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final PhotoWallView wall = (PhotoWallView) main.findViewById(ViewIds.photo_wall_view);
		waitFor(() -> wall.getAdapter() != null && wall.getAdapter().getCount() == 50);
		wall.performItemClick(null, wall.getHeaderViewsCount() + 47, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		final BabyDetailActivity detail = Robolectric.buildActivity(BabyDetailActivity.class, next).setup().get();
		// three pages from the tapped product on; swiping to one near the end asks the list for more
		assertEquals(3, detail.pagerAdapter.getCount());
		detail.selectPage(1);
		waitFor(() -> detail.pagerAdapter.getCount() == 11);
		List<Map<String, String>> sent = server.received("/productList.do");
		assertEquals(String.valueOf(1700000000000L - 49 * 3600000L), sent.get(1).get("maxTimeStamp"));
		detail.selectPage(3);
		// the first product of the list's next page
		waitFor(() -> page(detail, 3) != null && page(detail, 3).findViewById(ViewIds.baby_title) != null);
		assertEquals("百搭单肩包 3号", text(page(detail, 3), ViewIds.baby_title).getText().toString());
	}

	@Test
	public void detailPageShowsProductRecommendationsAndSimilarCountAndReportsViewTime() throws Exception {
		final BabyDetailActivity activity = openDetail("taobao10010", "taobao10002");
		View page = page(activity, 0);
		waitFor(() -> texts(page).contains("猜你喜欢 百搭") && texts(page).contains("件相似款"));
		assertEquals("商品详情", ((TextView) activity.findViewById(ViewIds.titleText)).getText().toString());
		assertEquals("复古靴子 10号", text(page, ViewIds.baby_title).getText().toString());
		TextView listPrice = text(page, ViewIds.original_price);
		assertEquals("￥289.35", listPrice.getText().toString());
		assertTrue((listPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("￥192.9", text(page, ViewIds.selling_price).getText().toString());
		assertEquals("复古靴子 10号，月销117，包邮", text(page, ViewIds.baby_description).getText().toString());
		// 63 favourites + 6 lately: above 50, shown
		assertEquals(View.VISIBLE, text(page, ViewIds.favorite_count).getVisibility());
		assertEquals("69", text(page, ViewIds.favorite_count).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(ViewIds.comment_button).getVisibility());
		assertEquals("3件相似款最低￥60.9", text(page, ViewIds.compare_info).getText().toString());
		// the price dipped below today's: no lowest-price tag; the second product is at its lowest today
		assertEquals(View.GONE, page.findViewById(ViewIds.lowest_price_tag).getVisibility());
		waitFor(() -> page(activity, 1) != null && page(activity, 1).findViewById(ViewIds.lowest_price_tag) != null);
		assertEquals(View.VISIBLE, page(activity, 1).findViewById(ViewIds.lowest_price_tag).getVisibility());

		page.findViewById(ViewIds.recommend_item1).performClick();
		Intent cluster = shadowOf(activity).getNextStartedActivity();
		assertEquals(BabyClusterActivity.class.getName(), cluster.getComponent().getClassName());
		assertEquals("guess1", cluster.getStringExtra("guessid"));

		// leaving the page reports how long it was seen
		activity.selectPage(1);
		waitFor(() -> server.received("/remainTime.do").size() == 1);
		assertEquals("taobao10010", server.received("/remainTime.do").get(0).get("productID"));
	}

	@Test
	public void failedDetailShowsRetryOrForASignedInUserTheBuyPage() throws Exception {
		ArrayList<Product> products = new ArrayList<Product>();
		products.add(Product.fromId("taobao99999"));
		Intent intent = new Intent(app, BabyDetailActivity.class).putExtra("products", products);
		final BabyDetailActivity activity = Robolectric.buildActivity(BabyDetailActivity.class, intent).setup().get();
		waitFor(() -> page(activity, 0) != null && texts(page(activity, 0)).contains("加载失败"));
		page(activity, 0).findViewById(ViewIds.message_text).performClick();
		waitFor(() -> server.received("/getItemInfo_2.do").size() == 2);

		AccountManager.onLoginSuccess(app);
		final BabyDetailActivity signedIn = Robolectric.buildActivity(BabyDetailActivity.class, intent).setup().get();
		waitFor(() -> page(signedIn, 0) != null && page(signedIn, 0).findViewById(ViewIds.webView) != null);
		WebView buy = (WebView) page(signedIn, 0).findViewById(ViewIds.webView);
		assertEquals("http://h5.m.taobao.com/awp/core/detail.htm?id=99999&ttid=elvevik&push=i", shadowOf(buy).getLastLoadedUrl());
	}

	@Test
	public void favouriteGoesToTheFavouritesTabWithATipOnlyTheFirstTime() throws Exception {
		BabyDetailActivity activity = openDetail("taobao10010");
		View page = page(activity, 0);
		page.findViewById(ViewIds.favorite_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("小主，你收藏的宝贝在降价促销时，会第一时间通知你哟", shadowOf(tip).getMessage().toString());
		assertTrue(page.findViewById(ViewIds.favorite_button).isSelected());
		assertEquals("70", text(page, ViewIds.favorite_count).getText().toString());
		Cursor row = app.getContentResolver().query(BabyTable.CONTENT_URI, null, "baby_id=?", new String[] {"taobao10010"}, null);
		assertTrue(row.moveToFirst());
		assertEquals("复古靴子 10号", row.getString(row.getColumnIndex("title")));
		row.close();

		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", 0)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		String favourites = texts(main.findViewById(ViewIds.main_content));
		assertTrue(favourites, favourites.contains("阿卡|￥192.90|"));

		// removed again; a second add shows no tip
		page.findViewById(ViewIds.favorite_button).performClick();
		assertFalse(page.findViewById(ViewIds.favorite_button).isSelected());
		assertEquals(0, app.getContentResolver().query(BabyTable.CONTENT_URI, null, null, null, null).getCount());
		tip.dismiss();
		page.findViewById(ViewIds.favorite_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void shareMenuSignsInWithSinaOrSavesThePicture() throws Exception {
		BabyDetailActivity activity = openDetail("taobao10010");
		activity.findViewById(ViewIds.actionButton).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, menu.getListView().getCount());
		shadowOf(menu).clickOnItem(0);
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		assertEquals(AuthorityActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals("sina", signIn.getStringExtra("loginType"));
		// the sign-in page answers: not bound to an account
		AuthorityActivity authority = Robolectric.buildActivity(AuthorityActivity.class, signIn).setup().get();
		shadowOf(authority.webView).getWebViewClient().shouldOverrideUrlLoading(authority.webView, "http://api.gou.example/success.html?isBind=0");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("暂时无法分享，请稍候重试", ShadowToast.getTextOfLatestToast());

		waitFor(() -> ImageLoader.getCachedImage("babydetail", "http://img.gou.example/p/taobao10010.jpg") != null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(ViewIds.actionButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		File saved = new File(Environment.getExternalStorageDirectory(), "样例商城/_阿卡taobao10010.jpg");
		assertEquals("图片已保存，请在手机相册【样例商城】中查看", ShadowToast.getTextOfLatestToast());
		assertTrue(saved.exists());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
	}
}
