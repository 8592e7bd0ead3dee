package com.renvozo.facefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.stubserver.LocalServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private LocalServer server;
    private FeedbackActivity feedback;

    @Before
    public void setUp() throws Exception {
        ShadowJNI.setApkValid(true);
        ReflectionHelpers.setStaticField(AppSettings.class, "sInstance", null);
        server = LocalServer.start();
        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(String content, String contact) {
        ((EditText) feedback.findViewById(R.id.feedbackContent)).setText(content);
        ((EditText) feedback.findViewById(R.id.feedbackContact)).setText(contact);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendingPostsTheTextWithDeviceInfoAndReportsTheAnswer() throws Exception {
        type("贴纸加载很慢", "qq 12345");
        feedback.findViewById(R.id.feedbackSendBtn).performClick();
        waitFor(() -> feedback.isFinishing());
        Map<String, String> post = server.received("/feedback_iphone.php").get(0);
        assertTrue(post.get("message"), post.get("message").startsWith("贴纸加载很慢(" + android.os.Build.MANUFACTURER));
        assertEquals("qq 12345", post.get("contact"));
        assertEquals("发送成功,感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheTextIsSavedAndTheMenuSendsItLater() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        type("无法保存", "");
        feedback.findViewById(R.id.feedbackSendBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog saved = ((DialogFragment) feedback.getSupportFragmentManager().findFragmentByTag("send")).getDialog();
        assertEquals("当前无网络，您的意见将在下次联网时发送", ((TextView) saved.findViewById(R.id.message_area)).getText().toString());
        assertTrue(AppSettings.getInstance().getFeedbackInfo().endsWith("||错误崩溃"));
        assertTrue(server.received("/feedback_iphone.php").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        ShadowStatFs.registerStats(AppConfig.rootDir, 100000, 100000, 100000);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> AppSettings.getInstance().getFeedbackInfo() == null);
        assertTrue(server.received("/feedback_iphone.php").get(0).get("message").startsWith("无法保存("));
        assertNull(AppSettings.getInstance().getFeedbackInfo());
    }

    @Test
    public void offlineTextWithABarKeepsTheContactWhenSentLater() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        type("A|B", "qq 12345");
        feedback.findViewById(R.id.feedbackSendBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(online);
        FeedbackActivity.sendSavedFeedback();
        waitFor(() -> AppSettings.getInstance().getFeedbackInfo() == null);
        assertEquals("qq 12345", server.received("/feedback_iphone.php").get(0).get("contact"));
    }

    @Test
    public void backWithUnsentTextAsksFirst() {
        type("还没发", "");
        feedback.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feedback.isFinishing());
        Dialog ask = ((DialogFragment) feedback.getSupportFragmentManager().findFragmentByTag("back")).getDialog();
        ask.findViewById(R.id.ok_button).performClick();
        assertTrue(feedback.isFinishing());
    }
}
