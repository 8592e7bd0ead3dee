package com.elvevik.gou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.fragment.MainAccountSetFragment;
import com.elvevik.gou.fragment.SlideFragment;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Sign-in, register and passwords, the Taobao binding page. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private LocalServer server;
	private final List<Message> answers = new ArrayList<Message>();
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			answers.add(Message.obtain(msg));
		}
	});

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; !done.call(); i++) {
			assertTrue("timed out", i < 200);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() || d instanceof ProgressDialog ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** The login page, opened from the side menu's profile row by a signed-out user. */
	private MainAccountSetFragment loginPage() {
		MainActivity main = GouBrowsing.openMenu("个人资料");
		SlideFragment menu = (SlideFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.main_menu);
		return (MainAccountSetFragment) menu.getChildFragmentManager().findFragmentById(ViewIds.slide_container);
	}

	@Test
	public void phoneLoginSignsInAndTheMenuThenOpensTheProfile() throws Exception {
		View v = loginPage().getView();
		final Activity a = (Activity) v.getContext();
		((EditText) v.findViewById(ViewIds.account)).setText("13800138000");
		((EditText) v.findViewById(ViewIds.password)).setText("wrong");
		v.findViewById(ViewIds.login).performClick();
		waitFor(() -> dialogMessage() != null);
		assertTrue(dialogMessage().contains("帐号或密码不正确"));
		assertFalse(AccountManager.getUserProfile(a).isLoggedIn);

		((EditText) v.findViewById(ViewIds.password)).setText("123456");
		v.findViewById(ViewIds.login).performClick();
		waitFor(() -> AccountManager.getUserProfile(a).isLoggedIn);
		assertEquals("token-u1", AccountManager.getString(a, "default"));
		assertEquals("小购", AccountManager.getUserProfile(a).nickname);
		// back to the menu's list, whose profile row now opens the profile
		a.onBackPressed();
		GouBrowsing.openMenu((MainActivity) a, "个人资料");
		assertEquals("小购", ((EditText) a.findViewById(ViewIds.nickname_input)).getText().toString());
	}

	@Test
	public void taobaoSignInNotSignedInAndAgreement() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingsTest.syncConfig();
		View v = loginPage().getView();
		assertEquals(View.VISIBLE, v.findViewById(ViewIds.taobao_login).getVisibility());
		v.findViewById(ViewIds.taobao_login).performClick();
		Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AuthorityActivity.class.getName(), signIn.getComponent().getClassName());
		AuthorityActivity page = Robolectric.buildActivity(AuthorityActivity.class, signIn).setup().get();
		assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("login.do?platform=taobao"));
		// the sign-in stand-in never signs in: the user leaves the page
		page.findViewById(ViewIds.authorityBack).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AccountManager.getUserProfile(page).isLoggedIn);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		v.findViewById(ViewIds.user_agreement).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("用户服务协议", web.getStringExtra("title"));
	}

	@Test
	public void bindingPageSavesTheAccountAndStartsTheImport() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorityActivity.class)
				.putExtra("loginType", "taobao").putExtra("handler", messenger).putExtra("messageType", 7);
		AuthorityActivity page = Robolectric.buildActivity(AuthorityActivity.class, intent).setup().get();
		WebView web = page.webView;
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://login.taobao.com/next.htm"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://api.gou.example/success.html?isBind=1&account=taobao,淘宝小购,tb-token"));
		waitFor(() -> !answers.isEmpty());
		assertEquals(7, answers.get(0).what);
		assertEquals(0, ((AccountResult) answers.get(0).obj).code);
		assertTrue(page.isFinishing());
		assertEquals("tb-token", AccountManager.getString(page, "taobao"));
		assertEquals(ReportTaobaoDataService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void registerWithTheSmsCode() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), InputMobileNumberActivity.class).putExtra("type", 1);
		InputMobileNumberActivity input = Robolectric.buildActivity(InputMobileNumberActivity.class, start).setup().get();
		((EditText) input.findViewById(ViewIds.mobileInput)).setText("2390000111");
		input.findViewById(ViewIds.submitButton).performClick();
		assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(ViewIds.mobileInput)).setText("13900001111");
		input.findViewById(ViewIds.submitButton).performClick();
		Intent next = shadowOf(input).getNextStartedActivity();
		assertEquals(RegisterForPadActivity.class.getName(), next.getComponent().getClassName());

		RegisterForPadActivity reg = Robolectric.buildActivity(RegisterForPadActivity.class, next).setup().get();
		waitFor(() -> server.smsCode("13900001111") != null && reg.resendText.getVisibility() == View.VISIBLE);
		assertEquals("手机注册", ((TextView) reg.findViewById(Ids.title_text)).getText().toString());
		((EditText) reg.findViewById(Ids.verify_code_input)).setText(server.smsCode("13900001111"));
		((EditText) reg.findViewById(Ids.password_input)).setText("pw1234");
		((EditText) reg.findViewById(Ids.password_confirm_input)).setText("pw1234");
		reg.findViewById(Ids.submit_button).performClick();
		waitFor(reg::isFinishing);
		assertTrue(AccountManager.getUserProfile(reg).isLoggedIn);
		assertEquals("pw1234", server.received("/register.do").get(0).get("passwd"));
		// the user register.do answers is kept: id, phone and token
		assertEquals("u2", AccountManager.getUserProfile(reg).userId);
		assertEquals("13900001111", AccountManager.getUserProfile(reg).phoneNumber);
		assertEquals("token-13900001111", AccountManager.getString(reg, "default"));
	}

	@Test
	public void resultCodesAndCountdown() throws Exception {
		// register: 20028 bad code, 20036 number bound to another account, 20024 same account again (ok)
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RegisterForPadActivity.class)
				.putExtra("mobilenum", "13800138000").putExtra("type", 2);
		String[][] cases = {{"000000", "x1", "验证码无效"}, {null, "other", "该手机号已经与其他口袋帐号绑定，请更换手机号后再试"}, {null, "123456", null}};
		for (String[] c : cases) {
			RegisterForPadActivity reg = Robolectric.buildActivity(RegisterForPadActivity.class, i).setup().get();
			waitFor(() -> reg.resendText.getVisibility() == View.VISIBLE);
			((EditText) reg.findViewById(Ids.verify_code_input)).setText(c[0] != null ? c[0] : server.smsCode("13800138000"));
			((EditText) reg.findViewById(Ids.password_input)).setText(c[1]);
			((EditText) reg.findViewById(Ids.password_confirm_input)).setText(c[1]);
			reg.findViewById(Ids.submit_button).performClick();
			if (c[2] != null) {
				waitFor(() -> c[2].equals(dialogMessage()));
				assertFalse(reg.isFinishing());
			} else {
				waitFor(reg::isFinishing);
			}
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// the 60 s countdown: the send button comes back after it, not before
		RegisterForPadActivity reg = Robolectric.buildActivity(RegisterForPadActivity.class, i).setup().get();
		waitFor(() -> reg.resendText.getVisibility() == View.VISIBLE);
		assertEquals("60秒后可重新发送", reg.resendText.getText().toString());
		assertFalse(reg.sendCodeButton.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals("1秒后可重新发送", reg.resendText.getText().toString());
		assertFalse(reg.sendCodeButton.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(reg.sendCodeButton.isEnabled());
		assertEquals(View.GONE, reg.resendText.getVisibility());

		// set password: 20028 bad code keeps the screen; the right code saves it and answers the caller
		Intent p = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
				.putExtra("mobilenum", "13800138000").putExtra("handler", messenger);
		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, p).setup().get();
		waitFor(() -> set.countdownText.getVisibility() == View.VISIBLE);
		assertEquals("60", set.countdownText.getText().toString());
		((EditText) set.findViewById(ViewIds.verify_code_input)).setText("000000");
		((EditText) set.findViewById(ViewIds.password_input)).setText("newpw");
		((EditText) set.findViewById(ViewIds.confirm_password_input)).setText("newpw");
		set.findViewById(ViewIds.submit_button).performClick();
		waitFor(() -> "验证码无效".equals(dialogMessage()));
		((EditText) set.findViewById(ViewIds.verify_code_input)).setText(server.smsCode("13800138000"));
		set.findViewById(ViewIds.submit_button).performClick();
		waitFor(set::isFinishing);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AccountManager.getUserProfile(set).hasPassword);
		assertEquals(1, answers.size());
		assertNotNull(server.received("/setPassword.do"));
	}
}
