package com.elvevik.gou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevik.gou.application.ElveVikApplication;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.AdRequest;
import com.elvevik.gou.util.ShopItem;
import com.elvevik.gou.util.ShopStore;
import com.elvevik.gou.view.AdvertiseViewPager;
import com.elvevik.gou.view.photowall.PhotoWallView;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		AdRequest.cachedAds = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Starts the home feed and waits until its first page is on the wall. */
	private PhotoWallView homeFeed() throws Exception {
		MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		final PhotoWallView wall = (PhotoWallView) activity.findViewById(ViewIds.photo_wall_view);
		waitFor(() -> wall.getAdapter().getCount() > 0);
		return wall;
	}

	private static View textView(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
				return v;
			}
			View found = v instanceof ViewGroup ? textView((ViewGroup) v, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger on the wall from (x, fromY) to (x, toY) in steps, then lifted (a tap when fromY == toY). */
	private static void drag(View wall, float x, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		wall.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10 && fromY != toY; i++) {
			wall.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		wall.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, toY, 0));
	}

	private static String param(List<Map<String, String>> requests, int i, String key) {
		return requests.get(i).get(key);
	}

	@Test
	public void opensOnHomeFeedWithProductsAndAdCarousel() throws Exception {
		PhotoWallView wall = homeFeed();
		MainActivity activity = (MainActivity) wall.getContext();
		List<Map<String, String>> sent = server.received("/productList.do");
		assertEquals("Combine_Default", param(sent, 0, "domainName"));
		assertEquals(String.valueOf(Long.MAX_VALUE), param(sent, 0, "maxTimeStamp"));
		assertEquals(48, wall.getAdapter().getCount());
		assertEquals(View.VISIBLE, wall.getVisibility());
		// newest first, as the user sees it: the first cell shows the newest product
		assertNotNull(textView(wall, "韩版连衣裙 1号"));
		assertTrue(activity.findViewById(ViewIds.main_tab_home).isSelected());

		final AdvertiseViewPager ads = (AdvertiseViewPager) activity.findViewById(ViewIds.ad_pager);
		waitFor(() -> ads.getCount() == 3);
		assertEquals("3", server.received("/getAds.do").get(0).get("adType"));
		assertEquals(View.VISIBLE, ads.getVisibility());
		ViewPager pager = (ViewPager) ads.findViewById(ViewIds.view_pager);
		assertEquals(0, pager.getCurrentItem());
		// the pages show the ads' pictures (the server draws 60x80 ones)
		waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
				&& ((ImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth() == 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void pullRefreshesAndScrollingLoadsOlderPages() throws Exception {
		server.addProducts(10);
		PhotoWallView wall = homeFeed();
		assertEquals(50, wall.getAdapter().getCount());
		drag(wall, 100, 250, 450);
		assertNotNull(textView(wall, "正在刷新..."));
		waitFor(() -> textView(wall, "正在刷新...") == null);
		List<Map<String, String>> sent = server.received("/productList.do");
		// a refresh asks only for what is newer than the newest shown, so nothing is shown twice
		assertEquals("1700000000000", param(sent, 1, "minTimeStamp"));
		assertEquals(50, wall.getAdapter().getCount());

		// scrolling to the end loads the next page, older than the oldest shown (products an hour apart), then finds no more
		for (int i = 0; i < 100 && server.received("/productList.do").size() < 4; i++) {
			drag(wall, 100, 400, 50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitFor(() -> server.received("/productList.do").size() == 4);
		sent = server.received("/productList.do");
		assertEquals(String.valueOf(1700000000000L - 49 * 3600000L), param(sent, 2, "maxTimeStamp"));
		assertEquals(String.valueOf(1700000000000L - 57 * 3600000L), param(sent, 3, "maxTimeStamp"));
		assertEquals(58, wall.getAdapter().getCount());
		assertEquals("taobao10051", ((Product) wall.getAdapter().getItem(50)).id);
		assertEquals("taobao10058", ((Product) wall.getAdapter().getItem(57)).id);
		// nothing older: the load-more footer goes away
		waitFor(() -> textView(wall, "正在加载...") == null && textView(wall, "点击加载更多") == null);
	}

	@Test
	public void networkFailureShowsRetryThenKeepsTheFeed() throws Exception {
		server.stop();
		MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		PhotoWallView wall = (PhotoWallView) activity.findViewById(ViewIds.photo_wall_view);
		TextView message = (TextView) activity.findViewById(ViewIds.message_text);
		// nothing on screen yet: the error (1001, host unreachable) replaces the wall
		waitFor(() -> message.isShown() && "加载失败，点击重新加载".contentEquals(message.getText()));
		assertFalse(wall.isShown());
		server = LocalServer.start();
		message.performClick();
		waitFor(() -> wall.getAdapter().getCount() == 48);
		assertTrue(wall.isShown());
		// with products on screen a failed refresh only says so and keeps them
		server.stop();
		drag(wall, 100, 250, 450);
		waitFor(() -> textView(wall, "正在刷新...") == null);
		assertEquals("内容加载失败，请检查网络后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(48, wall.getAdapter().getCount());
		assertTrue(wall.isShown());
	}

	@Test
	public void tapOnProductOpensItsDetail() throws Exception {
		PhotoWallView wall = homeFeed();
		MainActivity activity = (MainActivity) wall.getContext();
		Product second = (Product) wall.getAdapter().getItem(1);
		View cell = (View) textView(wall, second.title).getParent();
		drag(wall, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, cell.getTop() + cell.getHeight() / 2f);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BabyDetailActivity.class.getName(), next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<Product> products = (ArrayList<Product>) next.getSerializableExtra("products");
		// the tapped product and the ones after it
		assertEquals(second.id, products.get(0).id);
		assertEquals(47, products.size());
		BabyDetailActivity detail = Robolectric.buildActivity(BabyDetailActivity.class, next).setup().get();
		waitFor(() -> !server.received("/getItemInfo_2.do").isEmpty());
		assertEquals(second.id, server.received("/getItemInfo_2.do").get(0).get("id"));
		assertNotNull(textView((ViewGroup) detail.getWindow().getDecorView(), "商品详情"));
	}

	@Test
	public void drawerButtonOpensSideMenu() throws Exception {
		MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(ViewIds.main_drawer);
		ViewGroup menu = (ViewGroup) activity.findViewById(ViewIds.main_menu);
		assertFalse(textView(menu, "频道").isShown());
		activity.findViewById(ViewIds.rl_open_drawer).performClick();
		GouBrowsing.frames(activity);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// the side menu's first page: the list of the module's pages
		assertTrue(textView(menu, "频道").isShown());
		activity.onBackPressed();
		GouBrowsing.frames(activity);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void menuOpensMainAndSidePagesAndBackReturnsToTheList() throws Exception {
		MainActivity activity = GouBrowsing.openMenu("排行榜");
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(ViewIds.main_drawer);
		ViewGroup content = (ViewGroup) activity.findViewById(ViewIds.main_content);
		ViewGroup menu = (ViewGroup) activity.findViewById(ViewIds.main_menu);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertNotNull(GouBrowsing.find(content, "排行榜"));
		assertTrue(activity.findViewById(ViewIds.main_tab_home).isSelected());
		// the page's back returns to the home feed
		GouBrowsing.tap(content, "返回");
		assertNotNull(content.findViewById(ViewIds.photo_wall_view));
		assertFalse(activity.isFinishing());

		// side pages open in the menu; their back returns to its list, the login page's (signed out) too
		GouBrowsing.openMenu(activity, "淘宝");
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		GouBrowsing.tap(menu, "返回");
		GouBrowsing.openMenu(activity, "个人资料");
		assertNotNull(GouBrowsing.find(menu, "快速注册"));
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		assertNull(GouBrowsing.find(menu, "快速注册"));
		assertNotNull(GouBrowsing.find(menu, "个人资料"));
	}

	@Test
	public void homeFeedIsShownAgainAfterAMenuPage() throws Exception {
		MainActivity activity = (MainActivity) homeFeed().getContext();
		GouBrowsing.openMenu(activity, "排行榜");
		GouBrowsing.tap(activity.findViewById(ViewIds.main_content), "返回");
		waitFor(() -> server.received("/productList.do").size() == 2);
		final PhotoWallView wall = (PhotoWallView) activity.findViewById(ViewIds.photo_wall_view);
		waitFor(() -> wall.getAdapter().getCount() > 0 || GouBrowsing.find(wall.getRootView(), "没有数据") != null);
		assertEquals(48, wall.getAdapter().getCount());
	}

	@Test
	public void indexZeroShowsFavourites() throws Exception {
		ShopItem item = new ShopItem();
		item.productId = "taobao10001";
		item.price = "29.90";
		item.shopName = "韩都衣舍";
		ShopStore.addFavorite(RuntimeEnvironment.getApplication(), item, null, 101);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent.putExtra("index", 0)).setup();
		MainActivity activity = controller.get();
		ViewGroup content = (ViewGroup) activity.findViewById(ViewIds.main_content);
		waitFor(() -> textView(content, "韩都衣舍") != null);
		assertNotNull(textView(content, "￥29.90"));
		assertTrue(activity.findViewById(ViewIds.main_tab_favorite).isSelected());
		assertFalse(activity.findViewById(ViewIds.main_tab_home).isSelected());
		assertTrue(server.received("/productList.do").isEmpty());
		// the home tab, then back to favourites as BaseActivity.finish() asks (index 0 on a new intent)
		activity.findViewById(ViewIds.main_tab_home).performClick();
		waitFor(() -> server.received("/productList.do").size() == 1);
		assertTrue(activity.findViewById(ViewIds.main_tab_home).isSelected());
		controller.newIntent(new Intent(intent).putExtra("index", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(ViewIds.main_tab_favorite).isSelected());
		assertNotNull(textView(content, "韩都衣舍"));
	}

	@Test
	public void exitBroadcastFinishesEveryScreen() throws Exception {
		PhotoWallView wall = homeFeed();
		MainActivity main = (MainActivity) wall.getContext();
		Intent detailIntent = new Intent(main, BabyDetailActivity.class);
		ArrayList<Product> products = new ArrayList<Product>();
		products.add((Product) wall.getAdapter().getItem(0));
		detailIntent.putExtra("products", products);
		BabyDetailActivity detail = Robolectric.buildActivity(BabyDetailActivity.class, detailIntent).setup().get();
		ElveVikApplication.exitApp();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(detail.isFinishing());
	}
}
