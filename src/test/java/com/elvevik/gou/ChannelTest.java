package com.elvevik.gou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.provider.ChannelContract;
import com.elvevik.gou.request.ChannelItem;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.view.ConverItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home channel list (and the provider's channel sync) and the add-channel screen. */
public class ChannelTest extends GouBrowsing {
	private static List<String> channelIds() {
		List<String> ids = new ArrayList<String>();
		Cursor c = AppUtils.getContext().getContentResolver().query(ChannelContract.CONTENT_URI, new String[] {"id"}, null, null, null);
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	/** The tappable part of the channel cell named so (null: the add cell). */
	private static View cell(ListView list, String name) {
		for (int r = 0; r < list.getChildCount(); r++) {
			for (int i = 0; list.getChildAt(r) instanceof ViewGroup && i < ((ViewGroup) list.getChildAt(r)).getChildCount(); i++) {
				View v = ((ViewGroup) list.getChildAt(r)).getChildAt(i);
				ChannelItem c = v instanceof ConverItemView ? ((ConverItemView) v).getConverItem() : null;
				if (c != null && (name == null ? c.type == -1 : name.equals(c.name))) {
					return v.findViewById(name == null ? ViewIds.converImg : ViewIds.converContent);
				}
			}
		}
		return null;
	}

	@Test
	public void coverSyncsChannelsOpensOneAndDragsAnotherToTheTrash() throws Exception {
		AppUtils.saveConfig("theme", "{\"id\":\"taobao10001\",\"title\":\"主题\",\"imageUrl\":\"http://img.gou.example/theme.png\"}");
		MainActivity activity = openMenu("频道");
		final ListView list = (ListView) activity.findViewById(Ids.content_list);
		waitFor(() -> channelIds().size() == 3 && cell(list, "特价") != null);
		assertEquals("[ch_top, ch_new, ch_sale]", channelIds().toString());
		list.getChildAt(0).performClick(); // the theme header
		next(activity, BabyDetailActivity.class);

		cell(list, "新品").performClick();
		assertEquals("新品", next(activity, BabyDynClusterActivity.class).getStringExtra("guessname"));
		cell(list, "排行榜").performClick();
		next(activity, TopPagerTabActivity.class);

		// the ranking channel is not editable; "特价" is dragged to the trash bar and removed
		cell(list, "排行榜").performLongClick();
		assertEquals("此频道不能编辑", ShadowToast.getTextOfLatestToast());
		long t = SystemClock.uptimeMillis();
		int bottom = activity.getResources().getDisplayMetrics().heightPixels - 1;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		cell(list, "特价").performLongClick();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, bottom, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, bottom, 0));
		waitFor(() -> cell(list, "特价") == null);
		assertEquals("[ch_top, ch_new]", channelIds().toString());
	}

	@Test
	public void addChannelScreenSubscribesAndTheHomeListKeepsTheAddedChannel() throws Exception {
		MainActivity main = openMenu("频道");
		final ListView cover = (ListView) main.findViewById(Ids.content_list);
		waitFor(() -> channelIds().size() == 3 && cell(cover, null) != null);
		cell(cover, null).performClick(); // the add cell opens the add-channel screen
		final RecommChannelNewActivity activity = start(RecommChannelNewActivity.class, next(main, RecommChannelNewActivity.class));
		waitFor(() -> find(root(activity), "韩版") != null);
		assertTrue(find(root(activity), "热门") != null && find(root(activity), "风格") != null && find(root(activity), "新品 ✓") != null);
		tap(root(activity), "韩版");
		assertTrue(channelIds().contains("ch_kr"));
		assertTrue(find(root(activity), "韩版 ✓") != null && find(root(activity), "新品 ✓") != null);

		// the table now holds more channels than the saved subscribed ones: the home list keeps them and asks for no update
		final int asked = server.received("/channelList.do").size();
		final ListView list = (ListView) openMenu("频道").findViewById(Ids.content_list);
		waitFor(() -> cell(list, "韩版") != null);
		assertEquals(asked, server.received("/channelList.do").size());
	}
}
