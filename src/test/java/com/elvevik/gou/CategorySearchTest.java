package com.elvevik.gou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvevik.gou.adapter.PhotoWallAdapter;
import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.view.photowall.PhotoWallView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Categories, the sort tabs of search results and their filter, search with suggestions and history. */
public class CategorySearchTest extends GouBrowsing {
	private static PhotoWallView wallView(CategoryBabyTabPager pager) {
		return (PhotoWallView) pager.getCurrentFragment().getView().findViewById(Ids.photo_wall);
	}

	private static List<Product> wall(CategoryBabyTabPager pager) {
		return ((PhotoWallAdapter) wallView(pager).getAdapter()).getItems();
	}

	private static double price(CategoryBabyTabPager pager, int index) {
		return Double.parseDouble(wall(pager).get(index).price);
	}

	@Test
	public void categoryGridOpensSecondLevelAndItsProducts() throws Exception {
		final MainActivity main = openMenu("分类");
		waitFor(() -> find(root(main), "女装") != null);
		tap(root(main), "女装");
		final CateSecondNewActivity cate = start(CateSecondNewActivity.class, next(main, CateSecondNewActivity.class));
		waitFor(() -> find(root(cate), "连衣裙") != null);
		assertEquals("c1", last("/categorySecond.do").get("parent_id"));
		tap(root(cate), "连衣裙");

		final CategoryBabyTabPager pager = start(CategoryBabyTabPager.class, next(cate, CategoryBabyTabPager.class));
		waitFor(() -> wall(pager).size() == 4);
		assertEquals("c1_1", last("/search.do", "sortType", "default").get("categoryId"));
		for (Product p : wall(pager)) {
			assertTrue(p.title, p.title.contains("连衣裙"));
		}
		wallView(pager).performItemClick(null, wallView(pager).getHeaderViewsCount() + 1, 0);
		assertEquals(3, ((List<?>) next(pager, BabyDetailActivity.class).getSerializableExtra("products")).size());
	}

	@Test
	public void priceTabTogglesOrderAndTheFilterLimitsThePrices() throws Exception {
		final CategoryBabyTabPager pager = start(CategoryBabyTabPager.class, new Intent().putExtra("keyword", "韩版"));
		waitFor(() -> wall(pager).size() > 0);
		assertEquals("韩版", last("/search.do", "sortType", "default").get("keyword"));
		tap(root(pager), "价格");
		waitFor(() -> pager.getCurrentItem() == 1 && wall(pager).size() == 8);
		assertEquals("asc", last("/search.do", "sortType", "price").get("orderBy"));
		assertTrue(price(pager, 0) <= price(pager, 7));

		// tapped again, the price tab flips to descending and reloads from page 1
		tap(root(pager), "价格");
		waitFor(() -> "desc".equals(last("/search.do", "sortType", "price").get("orderBy")) && wall(pager).size() == 8
				&& price(pager, 0) >= price(pager, 7));
		assertEquals("1", last("/search.do", "sortType", "price").get("page"));

		// the filter dialog: a lowest price reloads the tabs with it
		pager.findViewById(ViewIds.sort_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setText("100");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "100".equals(last("/search.do", "sortType", "price").get("minPrice")) && wall(pager).size() > 0 && price(pager, 0) >= 100);
		for (int i = 0; i < wall(pager).size(); i++) {
			assertTrue(price(pager, i) >= 100);
		}
		// the credit tab keeps its own sort, not the one of the tab that answered first, and the filter's price
		tap(root(pager), "信用");
		waitFor(() -> pager.getCurrentItem() == 2 && wall(pager).size() > 0 && last("/search.do", "sortType", "shopgrade") != null
				&& "100".equals(last("/search.do", "sortType", "shopgrade").get("minPrice")));
		Map<String, String> credit = last("/search.do", "sortType", "shopgrade");
		assertTrue(credit.get("sortKey") == null && credit.get("order") == null);
	}

	@Test
	public void searchSuggestsWhileTypingSubmitsAndKeepsAClearableHistory() throws Exception {
		final SearchTabActivity search = start(SearchTabActivity.class, new Intent());
		((EditText) search.findViewById(ViewIds.search_edit)).setText("连衣");
		waitFor(() -> find(root(search), "连衣裙") != null);
		assertEquals("连衣", last("/suggest.do").get("keyword"));
		tap(root(search), "连衣裙");
		Intent goods = next(search, CategoryBabyTabPager.class);
		assertEquals("连衣裙", goods.getStringExtra("keyword"));
		final CategoryBabyTabPager pager = start(CategoryBabyTabPager.class, goods);
		waitFor(() -> wall(pager).size() > 0);

		// the shop tab submits to the shop results
		final SearchTabActivity shops = start(SearchTabActivity.class, new Intent());
		shops.selectPage(1);
		((EditText) shops.findViewById(ViewIds.search_edit)).setText("韩都");
		shops.findViewById(ViewIds.search_button).performClick();
		final SearchShopResultActivity result = start(SearchShopResultActivity.class, next(shops, SearchShopResultActivity.class));
		waitFor(() -> find(root(result), "韩都衣舍") != null);

		// a new search page lists the history; "clear" empties it
		final SearchTabActivity again = start(SearchTabActivity.class, new Intent());
		waitFor(() -> find(root(again), "连衣裙") != null);
		again.getCurrentFragment().getView().findViewById(ViewIds.clear_history).performClick();
		waitFor(() -> find(again.getCurrentFragment().getView(), "连衣裙") == null);
		assertEquals(1, server.received("/searchHistory.do").size());
		assertFalse(again.getCurrentFragment().getView().findViewById(ViewIds.clear_history).isShown());
	}
}
