package com.elvevik.gou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.view.photowall.PhotoWallView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Rankings, trends and suits. */
public class RankSuitTest extends GouBrowsing {
	private static View pageList(PagerTabActivity pager, int id) {
		return pager.getCurrentFragment() == null || pager.getCurrentFragment().getView() == null ? null
				: pager.getCurrentFragment().getView().findViewById(id);
	}

	@Test
	public void rankingTabsFromTheServerListEachRanking() throws Exception {
		final MainActivity main = openMenu("排行榜");
		waitFor(() -> main.findViewById(ViewIds.topListView) != null && rows(main.findViewById(ViewIds.topListView)) == 20);
		assertEquals("Combine_Default", server.received("/topData.do").get(0).get("domainName"));
		assertTrue(last("/topData.do", "domainName", "top_sales") != null && find(root(main), "人气榜") != null);

		// the ranking channel's screen (ActionFactory sends no extras) builds the same tabs
		final TopPagerTabActivity top = start(TopPagerTabActivity.class, new Intent());
		waitFor(() -> pageList(top, ViewIds.topListView) != null && rows(pageList(top, ViewIds.topListView)) == 20);
		top.selectPage(1);
		waitFor(() -> last("/topData.do", "domainName", "top_fav") != null && rows(pageList(top, ViewIds.topListView)) == 20);
		assertTrue(find(pageList(top, ViewIds.topListView), "号") != null);
	}

	@Test
	public void trendTabsShowWallsAndLoadOlderPagesOnly() throws Exception {
		final TrendTabPagerActivity trend = start(TrendTabPagerActivity.class,
				new Intent().putExtra("category_dominname", "trend").putExtra("title", "潮流新品"));
		waitFor(() -> pageList(trend, ViewIds.photo_wall) != null && rows(pageList(trend, ViewIds.photo_wall)) == 24);
		assertTrue(find(root(trend), "热卖") != null && last("/trend.do", "domainName", "t_new") != null);
		final PhotoWallView wall = (PhotoWallView) pageList(trend, ViewIds.photo_wall);
		final int asked = server.received("/trend.do").size();
		loadMore(wall);
		waitFor(() -> server.received("/trend.do").size() > asked && find(wall, "正在加载") == null);
		assertEquals(24, rows(wall));
		wall.performItemClick(null, wall.getHeaderViewsCount() + 20, 0);
		assertEquals(4, ((List<?>) next(trend, BabyDetailActivity.class).getSerializableExtra("products")).size());
	}

	/** The n-th (0-based) photo wall under root. */
	private static PhotoWallView wall(View root, int n, List<PhotoWallView> found) {
		if (root instanceof PhotoWallView) {
			found.add((PhotoWallView) root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			wall(((ViewGroup) root).getChildAt(i), n, found);
		}
		return found.size() > n ? found.get(n) : null;
	}

	@Test
	public void suitTabsOpenBothKindsOfSuitDetail() throws Exception {
		AppUtils.saveConfig("suit", "[{\"openType\":0,\"name\":\"口袋搭配\"},{\"openType\":1,\"name\":\"明星搭配\"}]");
		final MainActivity main = openMenu("搭配");
		waitFor(() -> main.findViewById(ViewIds.photo_wall) != null && rows(main.findViewById(ViewIds.photo_wall)) == 4);
		assertTrue(last("/suitList.do", "num", "50") != null);
		PhotoWallView kdWall = (PhotoWallView) main.findViewById(ViewIds.photo_wall);
		kdWall.performItemClick(null, kdWall.getHeaderViewsCount(), 0);
		final KDSuitDetailActivity kd = start(KDSuitDetailActivity.class, next(main, KDSuitDetailActivity.class));
		View page = kd.getCurrentFragment().getView();
		assertTrue(((TextView) page.findViewById(ViewIds.price_text_1)).getText().length() > 0);
		page.findViewById(ViewIds.photo_2).performClick();
		next(kd, BabyDetailActivity.class);

		// the star suits tab: a suit's detail, its group thumbnail shows the group's items
		tap(root(main), "明星搭配");
		waitFor(() -> wall(root(main), 1, new ArrayList<PhotoWallView>()) != null && rows(wall(root(main), 1, new ArrayList<PhotoWallView>())) == 4);
		PhotoWallView mxWall = wall(root(main), 1, new ArrayList<PhotoWallView>());
		mxWall.performItemClick(null, mxWall.getHeaderViewsCount(), 0);
		final MXSuitDetailActivity mx = start(MXSuitDetailActivity.class, next(main, MXSuitDetailActivity.class));
		waitFor(() -> last("/suitDetail.do", "suitid", "suit2") != null && mx.findViewById(ViewIds.thumb_1).isShown());
		mx.findViewById(ViewIds.thumb_1).performClick();
		waitFor(() -> mx.findViewById(ViewIds.suiteGrid) != null && rows(mx.findViewById(ViewIds.suiteGrid)) == 3);
	}
}
