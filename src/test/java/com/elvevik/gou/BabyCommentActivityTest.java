package com.elvevik.gou;

import static com.elvevik.gou.ProductPages.texts;
import static com.elvevik.gou.ProductPages.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvevik.gou.bind.ViewIds;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A product's comments. */
@RunWith(RobolectricTestRunner.class)
public class BabyCommentActivityTest {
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
	public void commentButtonShowsTheProductsCommentsOrTheEmptyText() throws Exception {
		BabyDetailActivity detail = openDetail("taobao10010");
		ProductPages.page(detail).getView().findViewById(ViewIds.comment_button).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(BabyCommentActivity.class.getName(), intent.getComponent().getClassName());
		BabyCommentActivity comments = Robolectric.buildActivity(BabyCommentActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		String shown = texts(comments.findViewById(ViewIds.commentContainer));
		assertTrue(shown, shown.contains("买家1：质量很好，很合身|买家2：物流快，颜色正|"));

		// a product without comments hides the button; an empty list shows the empty text
		BabyDetailActivity none = openDetail("taobao10001");
		assertEquals(View.GONE, ProductPages.page(none).getView().findViewById(ViewIds.comment_button).getVisibility());
		Intent empty = new Intent(RuntimeEnvironment.getApplication(), BabyCommentActivity.class).putExtra("comments", new ArrayList<Object>());
		BabyCommentActivity emptyPage = Robolectric.buildActivity(BabyCommentActivity.class, empty).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView message = (TextView) emptyPage.findViewById(ViewIds.message_text);
		assertTrue(message.isShown());
		assertEquals("暂无评论", message.getText().toString());
	}
}
