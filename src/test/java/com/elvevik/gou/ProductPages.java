package com.elvevik.gou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.daemon.DaemonService;
import com.elvevik.gou.fragment.BabyDetailFragment;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Shared by the product-page tests: opening a detail page as a list does, and the config sync. */
final class ProductPages {
	private ProductPages() {
	}

	/** Idles the main looper until the condition holds (at most 10 s). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts of the shown text views under the view, each followed by "|". */
	static String texts(View view) {
		if (!view.isShown()) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Opens the detail pages of these products as a product list does ("products") and waits until the first shows its product. */
	static BabyDetailActivity openDetail(String... ids) throws Exception {
		ArrayList<Product> products = new ArrayList<Product>();
		for (String id : ids) {
			products.add(Product.fromId(id));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyDetailActivity.class).putExtra("products", products);
		final BabyDetailActivity activity = Robolectric.buildActivity(BabyDetailActivity.class, intent).setup().get();
		waitFor(() -> activity.getCurrentFragment() != null && activity.getCurrentFragment().getView().findViewById(ViewIds.baby_title) != null);
		return activity;
	}

	static BabyDetailFragment page(BabyDetailActivity activity) {
		return (BabyDetailFragment) activity.getCurrentFragment();
	}

	/** Runs the module's config task (DaemonService, action type 1: getConfig.do) and waits until the key is stored. */
	static void syncConfig(final String key, final String expected) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaemonService.class).putExtra("actiontype", 1);
		Robolectric.buildService(DaemonService.class, intent).create().startCommand(0, 1);
		waitFor(() -> String.valueOf(AppUtils.getConfig(RuntimeEnvironment.getApplication(), key)).contains(expected));
	}
}
