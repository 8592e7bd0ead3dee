package com.elvevik.gou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.view.photowall.PLA_AbsListView;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** Base of the browsing tests: the local server, opening a page from MainActivity's menu, finding and tapping what is shown. */
@RunWith(RobolectricTestRunner.class)
public abstract class GouBrowsing {
	protected LocalServer server;

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The last request received on this path whose key holds the value (any request when key is null), or null. */
	protected Map<String, String> last(String path, String key, String value) {
		Map<String, String> found = null;
		for (Map<String, String> p : server.received(path)) {
			found = key == null || value.equals(p.get(key)) ? p : found;
		}
		return found;
	}

	protected Map<String, String> last(String path) {
		return last(path, null, null);
	}

	/** Idles the main looper until the condition holds (at most 10 s). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the screen started last, checked to be of the expected class. */
	static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue("started: " + intent, intent != null && expected.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/** Starts the module's MainActivity and opens the page its side menu lists under this label. */
	static MainActivity openMenu(String label) {
		MainActivity activity = start(MainActivity.class, new Intent());
		openMenu(activity, label);
		return activity;
	}

	/** Opens the side menu with the shown page's 菜单 button (unless it is open), scrolls its list to the row with this label and taps it, as a user would. */
	static void openMenu(MainActivity activity, String label) {
		shadowOf(Looper.getMainLooper()).idle();
		View menu = activity.findViewById(ViewIds.main_menu);
		if (!menu.isShown()) {
			tap(activity.findViewById(ViewIds.main_content), "菜单");
			frames(activity);
		}
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			if (label.equals(list.getItemAtPosition(i))) {
				list.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		tap(list, label);
		frames(activity);
	}

	/** Robolectric draws no frames by itself; the drawer slides in computeScroll, which a frame's draw calls. */
	static void frames(Activity activity) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The first shown TextView under root whose text contains the given text, or null. */
	static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView v = find(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Taps the shown text as a user would: the nearest clickable view around it, or its row in a list. */
	static void tap(View root, String text) {
		View v = find(root, text);
		assertTrue("not shown: " + text, v != null);
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rows of data a list or photo wall shows (its headers and footers left out). */
	static int rows(View list) {
		if (list instanceof ListView) {
			ListView l = (ListView) list;
			return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
		}
		android.widget.Adapter a = list instanceof AdapterView ? ((AdapterView<?>) list).getAdapter() : ((PLA_AbsListView) list).getAdapter();
		return a == null ? 0 : a.getCount();
	}

	/** Scrolls a list or photo wall to its end and taps "点击加载更多" unless the footer coming into view already loads. */
	static void loadMore(View list) {
		if (list instanceof ListView) {
			((ListView) list).setSelection(((ListView) list).getAdapter().getCount() - 1);
		} else {
			((PLA_AbsListView) list).setSelectionFromTop(((PLA_AbsListView) list).getHeaderViewsCount() + rows(list), 0);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (find(list, "点击加载更多") != null) {
			tap(list, "点击加载更多");
		}
	}
}
