package com.renvozo.facefactory.zhifubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.facefactory.FacePhotoActivity;
import com.renvozo.facefactory.MakeFaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Alipay asks the app for a sticker. */
@RunWith(RobolectricTestRunner.class)
public class ZhiFuBaoActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The RPC intent Alipay sends (IAWAPI.sendReq's form). */
	private ZhiFuBaoActivity request(int type, String transaction) {
		Bundle data = new Bundle();
		data.putString("transaction", transaction);
		data.putInt("type", type);
		Intent i = new Intent("com.alipay.android.api.RPC").setPackage(app.getPackageName())
				.putExtra("alipay_api_rpc_type", "req").putExtra("alipay_api_app_id_src", "com.eg.android.AlipayGphone")
				.putExtra("aliap_api_rpc_data", data);
		assertEquals(ZhiFuBaoActivity.class.getName(), app.getPackageManager().resolveActivity(i, 0).activityInfo.name);
		return Robolectric.buildActivity(ZhiFuBaoActivity.class, i).setup().get();
	}

	/** Type 1 opens the camera in mode 17 with the transaction; type 0 opens the saved stickers; both close the receiver. */
	@Test
	public void requestOpensCameraOrGallery() {
		ZhiFuBaoActivity a = request(1, "ali-1");
		Intent cam = shadowOf(a).getNextStartedActivity();
		assertEquals(MakeFaceActivity.class.getName(), cam.getComponent().getClassName());
		assertEquals(17, cam.getIntExtra("EXTRA_FROM", 0));
		assertEquals("ali-1", cam.getStringExtra("ZHIFUBAO_TRANSATION"));
		assertTrue(a.isFinishing());

		a = request(0, "ali-2");
		Intent gallery = shadowOf(app).getNextStartedActivity();
		assertEquals(FacePhotoActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("ali-2", gallery.getStringExtra("ZHIFUBAO_TRANSATION"));
		assertTrue(a.isFinishing());
	}
}
