package com.elvevik.gou;

import static com.elvevik.gou.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.LoginRequest;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The profile page in the side menu (nickname, gender, avatar, logout or the set-password prompt). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private LocalServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		// signed in with the phone account first (the login page's request)
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", "13800138000");
		params.put("passwd", "123456");
		new LoginRequest(RuntimeEnvironment.getApplication(), params, null).execute();
		waitFor(() -> AccountManager.getString(RuntimeEnvironment.getApplication(), "default") != null);
		AccountManager.onLoginSuccess(RuntimeEnvironment.getApplication()); // as the login page does
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GouBrowsing.openMenu(main, "个人资料");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void nicknameAndGenderSaved() throws Exception {
		EditText nickname = (EditText) main.findViewById(ViewIds.nickname_input);
		assertEquals("小购", nickname.getText().toString());
		assertTrue(main.findViewById(ViewIds.female).isSelected());
		nickname.setText("新昵称");
		main.findViewById(ViewIds.male).performClick();
		assertFalse(main.findViewById(ViewIds.female).isSelected());
		main.findViewById(ViewIds.confirm).performClick();
		assertEquals("新昵称", AccountManager.getUserProfile(main).nickname);
		assertEquals(0, AccountManager.getUserProfile(main).gender);
		// the page closes at once; the request goes on without it
		waitFor(() -> main.findViewById(ViewIds.nickname_input) == null && server.received("/profileUpdate.do").size() == 1);
		Map<String, String> sent = server.received("/profileUpdate.do").get(0);
		assertEquals("新昵称", sent.get("name"));
		assertEquals("0", sent.get("gender"));
		assertEquals("token-u1", sent.get("token"));
	}

	@Test
	public void avatarPickedCroppedAndUploaded() throws Exception {
		main.findViewById(ViewIds.avatar).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(200, crop.intent.getIntExtra("outputX", 0));
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitFor(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()));
		String url = AccountManager.getUserProfile(main).avatarUrl;
		assertTrue(url, url.startsWith("http://img.gou.example/avatar/u1_"));
		assertNotNull(server.file(url));
	}

	@Test
	public void logoutForgetsTheUser() throws Exception {
		main.findViewById(ViewIds.logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出帐号，退出后将清空所有数据？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AccountManager.getString(main, "default"));
		assertFalse(AccountManager.getUserProfile(main).isLoggedIn);
		assertNull(main.findViewById(ViewIds.nickname_input));
	}

	/** Signed in again by a bind page answering with the phone account, which has no password: logout offers to set one instead. */
	@Test
	public void noPasswordOffersToSetItInsteadOfLogout() throws Exception {
		main.findViewById(ViewIds.logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), AuthorityActivity.class).putExtra("loginType", "taobao");
		AuthorityActivity page = Robolectric.buildActivity(AuthorityActivity.class, bind).setup().get();
		assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView,
				"http://api.gou.example/success.html?isBind=1&account=default,13900002222,token-x"));

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		GouBrowsing.openMenu(again, "个人资料");
		again.findViewById(ViewIds.logout).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还未设置手机密码，设置后下次可直接用手机号登录", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(InputMobileNumberActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("type", -1));
		assertEquals("token-x", AccountManager.getString(again, "default"));
	}
}
