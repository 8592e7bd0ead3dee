package com.elvevik.gou;

import static com.elvevik.gou.ProductPages.waitFor;
import static com.elvevik.gou.ProductPages.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.image.ApkNameUtil;
import com.elvevik.gou.image.ImageLoader;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The product's images. */
@RunWith(RobolectricTestRunner.class)
public class BabyDetailImageWebviewActivityTest {
	private static final String IMG = "http://img.gou.example/p/taobao10010_";
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void tapOnTheProductImageShowsAllImagesInOneZoomablePageThatReportsItsTime() throws Exception {
		BabyDetailActivity detail = openDetail("taobao10010");
		ProductPages.page(detail).getView().findViewById(ViewIds.product_image).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(BabyDetailImageWebviewActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("zoom", false));
		BabyDetailImageWebviewActivity images = Robolectric.buildActivity(BabyDetailImageWebviewActivity.class, intent).setup().get();
		String html = shadowOf((android.webkit.WebView) images.findViewById(ViewIds.webView)).getLastLoadDataWithBaseURL().data;
		for (int i = 0; i < 3; i++) {
			assertTrue(html, html.contains("<img src=\"" + IMG + i + ".jpg\" width=\"100%\" />"));
		}
		// a single tap closes it
		long t = SystemClock.uptimeMillis();
		images.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		images.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(images.isFinishing());
		assertTrue(shadowOf(images).getResultIntent().hasExtra("remainTime"));
	}

	@Test
	public void imageListClosesOnATap() throws Exception {
		ArrayList<String> imgs = new ArrayList<String>(Arrays.asList(IMG + "0.jpg", IMG + "1.jpg"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyImgListActivity.class).putStringArrayListExtra("imgs", imgs);
		BabyImgListActivity list = Robolectric.buildActivity(BabyImgListActivity.class, intent).setup().get();
		ListView view = (ListView) list.findViewById(ViewIds.listView);
		assertEquals(2, view.getAdapter().getCount());
		view.performItemClick(view.getChildAt(1), 1, 1);
		assertTrue(list.isFinishing());
		assertTrue(shadowOf(list).getResultIntent().hasExtra("remainTime"));
	}

	@Test
	public void fullImageIsSavedToTheGalleryFolder() throws Exception {
		String url = IMG + "0_big.jpg";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("url", url);
		ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		waitFor(() -> ImageLoader.getCachedImage("babydetail", url) != null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(ViewIds.saveButton).performClick();
		assertEquals("图片已保存，请在手机相册【美丽购】中查看", ShadowToast.getTextOfLatestToast());
		File saved = new File(Environment.getExternalStorageDirectory(), "美丽购/" + ApkNameUtil.getFileName(url) + ".jpg");
		assertTrue(saved.length() > 0);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
		activity.findViewById(ViewIds.largeImage).performClick();
		assertTrue(activity.isFinishing());
	}
}
