package com.elvevik.gou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.Brand;
import com.elvevik.gou.util.AppUtils;

import org.junit.Test;

import java.util.Map;

/** Brands and promotions (paging, cache). */
public class BrandPromotionTest extends GouBrowsing {
	@Test
	public void brandTabsListBrandsAndTheDetailPagesItsProducts() throws Exception {
		final BrandsActivity brands = start(BrandsActivity.class, new Intent().putExtra("channel_id", "1"));
		// the first tab lists the brands the area answer bundles, the second asks for its type
		waitFor(() -> find(root(brands), "太平鸟") != null && find(root(brands), "百丽") != null);
		assertTrue(find(root(brands), "品牌上新") != null);
		assertEquals("2", last("/brandArea.do").get("type"));
		brands.selectPage(1);
		tap(brands.getCurrentFragment().getView(), "百丽");
		Intent intent = next(brands, BrandDetailActivity.class);
		assertEquals("百丽", ((Brand) intent.getSerializableExtra("brand")).name);

		final BrandDetailActivity detail = start(BrandDetailActivity.class, intent);
		final View wall = detail.findViewById(ViewIds.photo_wall);
		waitFor(() -> rows(wall) == 8);
		assertTrue(find(root(detail), "总共8件商品") != null && find(root(detail), "6.5折起") != null && find(root(detail), "百丽品牌特卖") != null);
		assertEquals("b4", last("/brandProducts.do").get("brand_id"));
		// the next page: none left, the wall keeps its 8
		loadMore(wall);
		waitFor(() -> server.received("/brandProducts.do").size() == 2 && find(root(detail), "正在加载") == null);
		assertEquals("2", last("/brandProducts.do").get("page"));
		assertEquals(8, rows(wall));
	}

	private int listRequests(String domain) {
		int n = 0;
		for (Map<String, String> p : server.received("/promotionList.do")) {
			n += domain.equals(p.get("domainName")) && "50".equals(p.get("limit")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void promotionTabsFromTheServerListEachCategoryPageWithoutRepeatsAndCache() throws Exception {
		final PromotionTabPagerActivity pager = start(PromotionTabPagerActivity.class,
				new Intent().putExtra("category_dominname", "promotion").putExtra("tabIndex", "p_all"));
		waitFor(() -> pager.getCurrentFragment() != null && pager.getCurrentFragment().getView() != null
				&& rows(pager.getCurrentFragment().getView().findViewById(ViewIds.category_detail_list_view)) == 16);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(find(root(pager), "限时特卖") != null && find(root(pager), "半价") != null);

		// load more asks below the oldest shown: nothing repeats
		final View list = pager.getCurrentFragment().getView().findViewById(ViewIds.category_detail_list_view);
		loadMore(list);
		waitFor(() -> find(list, "没有更多了") != null);
		assertEquals(16, rows(list));

		// the limited-time sale tab lists its own category; the discount tab's view goes and is cached under its category
		pager.selectPage(0);
		waitFor(() -> pager.getCurrentFragment().getView() != null
				&& rows(pager.getCurrentFragment().getView().findViewById(ViewIds.promotion_list)) == 16);
		assertTrue(listRequests("p_limit") > 0);
		final int asked = listRequests("p_all");
		pager.selectPage(2);
		waitFor(() -> pager.getCurrentFragment().getView() != null
				&& rows(pager.getCurrentFragment().getView().findViewById(ViewIds.category_detail_list_view)) == 16);
		assertEquals(asked, listRequests("p_all"));
	}

	@Test
	public void mainPromotionTabsFromConfigIncludeTheHalfPriceWall() throws Exception {
		AppUtils.saveConfig("promotion", "[{\"id\":\"p_limit\",\"name\":\"限时特卖\",\"type\":5},{\"id\":\"p_all\",\"name\":\"折扣\",\"type\":0}]");
		AppUtils.saveConfig("banjia", "[{\"id\":\"p_bj\",\"name\":\"半价\",\"type\":10}]");
		final MainActivity main = openMenu("特卖");
		waitFor(() -> find(root(main), "半价") != null);
		tap(root(main), "半价");
		waitFor(() -> main.findViewById(ViewIds.listView) != null && rows(main.findViewById(ViewIds.listView)) == 16);
		assertEquals("p_bj", last("/page.do").get("categoryId"));
		tap(main.findViewById(ViewIds.listView), "号");
		next(main, BabyDetailActivity.class);
	}
}
