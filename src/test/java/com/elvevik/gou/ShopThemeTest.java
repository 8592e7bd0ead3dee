package com.elvevik.gou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevik.gou.application.ElveVikApplication;
import com.elvevik.gou.bind.IDS;
import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.provider.FavoriteShops;
import com.elvevik.gou.util.AppUtils;
import com.renvozo.stubserver.LocalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Themes and shops. */
public class ShopThemeTest extends GouBrowsing {
	@Test
	public void themeListOpensAPagedThemeDetail() throws Exception {
		final MainActivity main = openMenu("主题");
		waitFor(() -> find(root(main), "主题 全部") != null);
		tap(root(main), "主题 全部");
		final ThemeDetailActivity detail = start(ThemeDetailActivity.class, next(main, ThemeDetailActivity.class));
		assertEquals("th5", last("/themeDetail.do").get("theme_id"));
		final View list = detail.findViewById(ViewIds.listView);
		waitFor(() -> rows(list) == 24);
		loadMore(list);
		waitFor(() -> rows(list) == 48);
		assertEquals("2", last("/themeDetail.do").get("page"));
		String title = find(list, "号").getText().toString();
		tap(list, title);
		assertEquals(title, ((Product) ((List<?>) next(detail, BabyDetailActivity.class).getSerializableExtra("products")).get(0)).title);
		// the activity form lists the same themes
		final ThemeListActivity themes = start(ThemeListActivity.class, new Intent().putExtra("source", "channel"));
		waitFor(() -> find(root(themes), "主题 全部") != null);
		assertEquals("channel", last("/themeList.do").get("fr"));
	}

	@Test
	public void themeListIsShownAgainAfterAnotherMenuPage() throws Exception {
		final MainActivity main = openMenu("主题");
		waitFor(() -> find(root(main), "主题 全部") != null);
		main.toggleMenu();
		frames(main);
		openMenu(main, "排行榜");
		tap(main.findViewById(ViewIds.main_content), "返回");
		waitFor(() -> server.received("/themeList.do").size() == 2);
		waitFor(() -> find(root(main), "主题 全部") != null);
	}

	private static int favourites(String app) {
		Cursor c = AppUtils.getContext().getContentResolver().query(FavoriteShops.CONTENT_URI, null, "app_name=?", new String[] {app}, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void shopDetailShowsTheShopTogglesFavouriteSharesAndFilters() throws Exception {
		final ShopDetailActivity shop = start(ShopDetailActivity.class, new Intent().putExtra("subappname", "shop1"));
		final View wall = shop.findViewById(IDS.photo_wall);
		waitFor(() -> rows(wall) == 10);
		assertTrue(find(root(shop), "韩都衣舍") != null && find(root(shop), "描述相符") != null);
		assertEquals("4.9", ((TextView) shop.findViewById(ViewIds.service_score)).getText().toString());
		assertEquals("浙江省杭州市西湖区", ((TextView) shop.findViewById(ViewIds.shop_address)).getText().toString());
		shop.findViewById(IDS.btn_favorite).performClick();
		assertTrue(shop.findViewById(IDS.btn_favorite).isSelected());
		assertEquals(1, favourites("shop1"));
		shop.findViewById(IDS.btn_favorite).performClick();
		assertFalse(shop.findViewById(IDS.btn_favorite).isSelected());
		assertEquals(0, favourites("shop1"));
		// sharing to Weibo asks for the Weibo login first
		shop.findViewById(IDS.btn_share).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		next(shop, AuthorityActivity.class);
		// the filter narrows the wall to one category
		shop.findViewById(IDS.btn_coupon).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("c1");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.received("/shopProducts.do").size() > 0 && rows(wall) > 0 && find(root(shop), "正在加载") == null);
		assertEquals("c1", last("/shopProducts.do").get("taobaoCategoryId"));
		assertTrue(rows(wall) < 10);
	}

	@Test
	public void aShopReloadedAfterAFailedFilterShowsItsRatingsOnce() throws Exception {
		final ShopDetailActivity shop = start(ShopDetailActivity.class, new Intent().putExtra("subappname", "shop1"));
		waitFor(() -> rows(shop.findViewById(IDS.photo_wall)) == 10);
		server.stop();
		shop.findViewById(IDS.btn_coupon).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> find(root(shop), "加载失败，点击重新加载") != null);
		server = LocalServer.start();
		tap(root(shop), "加载失败，点击重新加载");
		waitFor(() -> rows(shop.findViewById(IDS.photo_wall)) == 10);
		// three ratings and the two dividers between them
		assertEquals(5, ((ViewGroup) shop.findViewById(ViewIds.dsr_layout)).getChildCount());
	}

	@Test
	public void shopListsOpenTheShopAndTheGoodShopTabsReloadOnSync() throws Exception {
		final GroupShopListActivity group = start(GroupShopListActivity.class, new Intent().putExtra("shopgroupid", "g1")
				.putExtra("shopgroupname", "好店").putExtra("shopgrouptype", 1));
		waitFor(() -> find(root(group), "七格格") != null);
		tap(root(group), "韩都衣舍");
		Intent intent = next(group, ShopDetailActivity.class);
		assertEquals("shop1", intent.getStringExtra("subappname"));
		assertEquals("getAppsByGroup.do", intent.getStringExtra("refer"));

		final GuessShopListActivity guess = start(GuessShopListActivity.class, new Intent().putExtra("id", "shop2").putExtra("name", "猜你喜欢的店"));
		waitFor(() -> find(root(guess), "茵曼旗舰店") != null);
		tap(root(guess), "茵曼旗舰店");
		assertEquals("getGuessShopWithCluster.do", next(guess, ShopDetailActivity.class).getStringExtra("refer"));

		final ExcelentPagerActivity good = start(ExcelentPagerActivity.class, new Intent().putExtra("shopgroupid", "g1"));
		waitFor(() -> good.getCurrentFragment().getView() != null && rows(good.getCurrentFragment().getView().findViewById(Ids.shop_list)) > 0);
		assertEquals("g1", last("/shopGroup.do", "groupType", "2").get("groupId"));
		assertTrue(find(root(good), "TOP10") != null);
		final int asked = server.received("/shopGroup.do").size();
		ElveVikApplication.getLocalBroadcastManager().sendBroadcast(new Intent("com.android.koudai.action.syncshop.complete"));
		waitFor(() -> server.received("/shopGroup.do").size() > asked);

		// the main menu's good-shop page holds the same tabs
		final MainActivity main = openMenu("好店");
		waitFor(() -> main.findViewById(Ids.shop_list) != null && rows(main.findViewById(Ids.shop_list)) > 0);
		tap(main.findViewById(Ids.shop_list), "阿卡");
		next(main, ShopDetailActivity.class);
	}
}
