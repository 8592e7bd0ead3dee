package com.elvevik.gou;

import static com.elvevik.gou.ProductPages.texts;
import static com.elvevik.gou.ProductPages.waitFor;
import static com.elvevik.gou.ProductPages.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.PriceCurve;
import com.elvevik.gou.model.Product;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The price curve and the similar items. */
@RunWith(RobolectricTestRunner.class)
public class PriceCureActivityTest {
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static PriceCureActivity open(Bundle data) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriceCureActivity.class).putExtra("data", data);
		PriceCureActivity activity = Robolectric.buildActivity(PriceCureActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void priceCurveShowsThePricesAndTheSimilarItemsThatOpenTheirDetail() throws Exception {
		BabyDetailActivity detail = openDetail("taobao10010");
		waitFor(() -> texts(ProductPages.page(detail).getView()).contains("件相似款"));
		ProductPages.page(detail).getView().findViewById(ViewIds.price_curve).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(PriceCureActivity.class.getName(), intent.getComponent().getClassName());
		PriceCureActivity activity = Robolectric.buildActivity(PriceCureActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(ViewIds.list_view);
		assertNotNull(activity.findViewById(ViewIds.price_curve_view));
		String shown = texts(list);
		assertTrue(shown, shown.contains("最高:￥212.9|当前:￥192.9|最低:￥187.9|同款相似宝贝|"));
		// the similar items the detail page had: header + 3, no new request
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(server.received("/similarProducts.do").isEmpty());
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BabyDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("taobao10022", ((ArrayList<Product>) next.getSerializableExtra("products")).get(0).id);
	}

	@Test
	public void withoutPassedItemsItAsksTheServerAndSaysWhenThereAreNone() throws Exception {
		Bundle data = new Bundle();
		data.putString("product_id", "taobao10002");
		PriceCureActivity activity = open(data);
		ListView list = (ListView) activity.findViewById(ViewIds.list_view);
		waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals("taobao10002", server.received("/similarProducts.do").get(0).get("itemId"));

		// none similar: with a curve the header says so, without one the page does
		data.putString("product_id", "taobao99999");
		PriceCurve curve = new PriceCurve();
		curve.highestPrice = 20;
		curve.lowestPrice = 10;
		curve.currentPrice = "10";
		data.putSerializable("price_curve", curve);
		PriceCureActivity withCurve = open(data);
		waitFor(() -> texts(withCurve.findViewById(ViewIds.list_view)).contains("暂无比价商品"));
		data.remove("price_curve");
		PriceCureActivity bare = open(data);
		waitFor(() -> texts(bare.findViewById(ViewIds.info_view)).contains("暂无同款商品"));
	}
}
