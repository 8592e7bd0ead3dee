package com.renvozo.facefactory.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.renvozo.facefactory.FacePhotoActivity;
import com.renvozo.facefactory.support.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** What WeChat sends the app — its request for a sticker, the result of a share, its refresh broadcast. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(AppSettings.class, "sInstance", null);
	}

	/** WeChat's attachment bar asks for a message (command 3): the saved stickers open with its extras, and the mystery theme may unlock. */
	@Test
	public void requestOpensSavedStickers() {
		Intent i = new Intent(app, WXEntryActivity.class).putExtra("command_type", 3).putExtra("transaction", "wx-7");
		WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FacePhotoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("wx-7", next.getStringExtra("transaction"));
		assertTrue(a.isFinishing());
		assertTrue(AppSettings.getInstance().isFujianShowUnlock());
	}

	/** A share's response goes out to the share screens with its errCode; WeChat's refresh broadcast reaches AppRegister. */
	@Test
	public void responseIsBroadcast() {
		List<Integer> codes = new ArrayList<Integer>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent in) {
				codes.add(in.getIntExtra("errCode", 99));
			}
		}, new IntentFilter("com.renvozo.facefactory.wxapi.MessageFilter"));
		Intent i = new Intent(app, WXEntryActivity.class).putExtra("command_type", 2).putExtra("errCode", -2);
		WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(-2), codes);
		assertTrue(a.isFinishing());

		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		assertEquals(AppRegister.class.getName(), app.getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
		app.sendBroadcast(refresh.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
