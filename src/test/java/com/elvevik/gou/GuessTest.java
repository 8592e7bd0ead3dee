package com.elvevik.gou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.view.photowall.PhotoWallView;

import org.junit.Test;

import java.util.List;

/** Guesses and clusters. */
public class GuessTest extends GouBrowsing {
	@Test
	public void guessesOpenClustersOfProducts() throws Exception {
		AppUtils.saveConfig("guess", "[{\"combine_app_id\":\"guess1\",\"original_app_name\":\"猜你喜欢\",\"openType\":0}]");
		// nothing in the code starts GuessFavActivity: it is opened as declared, with no extras
		final GuessFavActivity fav = start(GuessFavActivity.class, new Intent());
		waitFor(() -> fav.findViewById(ViewIds.pay_after_photo_wall) != null && rows(fav.findViewById(ViewIds.pay_after_photo_wall)) > 0);
		assertEquals("guess1", last("/page.do").get("categoryId"));
		fav.findViewById(ViewIds.back).performClick(); // the tab's own back closes the screen
		assertTrue(fav.isFinishing());

		final GuessBabyListActivity list = start(GuessBabyListActivity.class, new Intent().putExtra("guessid", "guess1")
				.putExtra("guessname", "猜你喜欢").putExtra("title", "你是不是在找"));
		final View rows = list.findViewById(ViewIds.cn);
		waitFor(() -> rows(rows) == 5);
		loadMore(rows); // the next page starts after the last group shown: nothing repeats
		waitFor(() -> rows(rows) == 7);
		assertEquals("5", last("/guessBaby.do").get("start"));
		tap(rows, "猜你喜欢 复古");
		final BabyClusterActivity babies = start(BabyClusterActivity.class, next(list, BabyClusterActivity.class));
		waitFor(() -> rows(babies.findViewById(ViewIds.photoWall)) == 8);
		assertEquals("guess4", last("/pageList.do").get("id"));

		// a product's related recommendations open a cluster too
		final BabyRefRecmdActivity ref = start(BabyRefRecmdActivity.class, new Intent().putExtra("product_id", "taobao10001"));
		waitFor(() -> find(root(ref), "猜你喜欢 修身") != null);
		tap(root(ref), "猜你喜欢 修身");
		assertEquals("guess2", next(ref, BabyClusterActivity.class).getStringExtra("guessid"));
	}

	@Test
	public void channelClusterAndPayAfterWallsOpenProducts() throws Exception {
		Intent intent = new Intent().putExtra("guessname", "韩版").putExtra("refer_path", "listCommodityKind_v3.do")
				.putExtra("entry_param", "{\"column_id\":\"ch_kr\"}"); // what a channel cell sends (ActionFactory)
		final BabyDynClusterActivity dyn = start(BabyDynClusterActivity.class, intent);
		final PhotoWallView wall = (PhotoWallView) dyn.findViewById(ViewIds.photoWall);
		waitFor(() -> rows(wall) == 8);
		assertEquals("ch_kr", last("/cluster.do").get("column_id"));
		wall.performItemClick(null, wall.getHeaderViewsCount() + 6, 0);
		assertEquals(2, ((List<?>) next(dyn, BabyDetailActivity.class).getSerializableExtra("products")).size());

		AppUtils.saveConfig("myOrder", "{\"url\":\"http://api.gou.example/page/my_order.html\"}");
		final MainActivity main = openMenu("热卖");
		waitFor(() -> rows(main.findViewById(ViewIds.pay_after_photo_wall)) == 48);
		assertEquals("HOT_CHANNEL", last("/page.do").get("categoryType"));
		main.findViewById(ViewIds.check_my_order).performClick();
		assertEquals("http://api.gou.example/page/my_order.html", next(main, WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void hotSaleWallIsShownAgainAfterAnotherMenuPage() throws Exception {
		final MainActivity main = openMenu("热卖");
		waitFor(() -> rows(main.findViewById(ViewIds.pay_after_photo_wall)) == 48);
		main.toggleMenu();
		frames(main);
		openMenu(main, "排行榜");
		tap(main.findViewById(ViewIds.main_content), "返回");
		waitFor(() -> server.received("/page.do").size() == 2);
		assertEquals("0", last("/page.do").get("page"));
		waitFor(() -> rows(main.findViewById(ViewIds.pay_after_photo_wall)) == 48);
	}
}
