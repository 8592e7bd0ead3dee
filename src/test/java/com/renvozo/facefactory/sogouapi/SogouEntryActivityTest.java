package com.renvozo.facefactory.sogouapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.facefactory.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The Sogou input method asks the app for a sticker. */
@RunWith(RobolectricTestRunner.class)
public class SogouEntryActivityTest {
	/** MainActivity opens for a result; what it returns goes back to Sogou through ResultSender, a cancel returns nothing. */
	@Test
	public void resultGoesBackToSogou() {
		SogouEntryActivity a = Robolectric.buildActivity(SogouEntryActivity.class).setup().get();
		ShadowActivity.IntentForResult main = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MainActivity.class.getName(), main.intent.getComponent().getClassName());
		assertTrue(main.intent.getBooleanExtra("EXTRA_FROM_SOGOU", false));
		shadowOf(a).receiveResult(main.intent, Activity.RESULT_OK, new Intent().putExtra("APP_RESULT_CONTENT", "/sdcard/a.gif"));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("/sdcard/a.gif", shadowOf(a).getResultIntent().getStringExtra("APP_RESULT_CONTENT"));
		assertEquals(a.getPackageName(), shadowOf(a).getResultIntent().getStringExtra("APP_RESULT_PACKAGE_NAME"));

		SogouEntryActivity b = Robolectric.buildActivity(SogouEntryActivity.class).setup().get();
		shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(b.isFinishing());
		assertNull(shadowOf(b).getResultIntent());
	}
}
