/*
 * Collects feedback text and a contact, appends device details, and posts them asynchronously to a
 * feedback endpoint. When the network check reports an unusable connection, the message is instead
 * stored in AppSettings as one pipe-delimited string, which sendSavedFeedback later splits and
 * posts. The dialogs for empty input, unsent text on Back, and offline saving are told apart by
 * their fragment tag ("null", "back", "send") in onOkClicked and onCancelClicked. isSending stops
 * a second send once one has begun, and the handler gets a message after every send attempt,
 * whether it posted, saved, was rejected or threw.
 */
package com.renvozo.facefactory;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.renvozo.ad.iconad.NetTools;
import com.renvozo.facefactory.app.AlertDialogFragment;
import com.renvozo.facefactory.app.AlertDialogListener;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.util.log.Logger;
import com.renvozo.util.net.NetClient;
import com.renvozo.util.net.NetworkUtils;

import java.util.HashMap;

public class FeedbackActivity extends AppBaseFragmentActivity implements
        View.OnClickListener, AlertDialogListener {

    private final static String TAG = FeedbackActivity.class.getSimpleName();

    private String content;

    private String contact;

    /**
     * Stays 1 in the code shown; getFeedbackTypeLabel maps 1, 2 and 3 to labels and keeps the
     * previous label for any other value.
     */
    private int feedbackType = 1;

    private String feedbackTypeLabel = "错误崩溃";

    private EditText contentInput;

    private EditText contactInput;

    ProgressDialog sendingDialog = null;

    /**
     * Checked and set at the start of sendFeedback, so once true, later send taps return
     * immediately.
     */
    boolean isSending = false;

    /**
     * The handler is built with this activity and is sent message 0 from the finally block of
     * sendFeedback.
     */
    Handler handler = new FeedbackHandler(this);

    @SuppressWarnings("unchecked")
    public static HashMap buildFeedbackParams(String contact, String content,
            String type) {
        String versionName = AppConfig.getInstance().getVersionName();
        int versionCode = AppConfig.getInstance().getVersionCode();
        String version = versionName + "." + versionCode;
        HashMap feedbackMap = new HashMap();
        feedbackMap.put("software", "YOUR_SOFTWARE_ID");
        feedbackMap.put("version", version);
        feedbackMap.put("module", AppConfig.getAppName(BaseApplication
                .getInstance().getResources()));
        feedbackMap.put("contact", contact);
        feedbackMap.put("message", content);
        return feedbackMap;
    }

    public static void sendSavedFeedback() {
        String feedbackInfo = AppSettings.getInstance()
                .getFeedbackInfo();
        // Posts only when a saved string exists and the network is available; otherwise the saved
        // string stays as it is for a later call.
        if (!TextUtils.isEmpty(feedbackInfo)
                && NetworkUtils.isNetworkAvailable(BaseApplication
                        .getInstance())) {
            // stored as "content|contact|type"
            String[] feedbackInfos = feedbackInfo.split("\\|");
            // Index 1 is the contact and index 0 the content, matching the content|contact|type
            // order written by sendFeedback.
            HashMap params = buildFeedbackParams(feedbackInfos[1],
                    feedbackInfos[0], feedbackInfos[2]);
            NetClient
                    .getInstance()
                    .requestAsync(
                            "http://data.example/feedback_iphone.php",
                            params, null, new FeedbackResultCallback());
        }
    }

    private void sendFeedback() {
        if (isSending) {
            return;
        }
        isSending = true;
        try {
            content = contentInput.getText().toString();
            // Empty text shows a dialog tagged "null" and sends nothing, but the finally block
            // still messages the handler.
            if (content == null || content.equalsIgnoreCase("")) {
                AlertDialogFragment.newInstance("您输入的内容为空，请及时反馈问题给我们哦", "确定",
                        2131296617).show(
                        getSupportFragmentManager(), "null");
            } else {
                String name = Build.MANUFACTURER + "_" + Build.MODEL;
                String release = Build.VERSION.RELEASE;
                Display d = getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                d.getMetrics(dm);
                // Produces e.g. "(Maker_Model,4.4,720X1280,<device info>)", appended straight
                // after the user's text so the server gets both in one message field.
                String info = "(" + name + "," + release + "," + dm.widthPixels
                        + "X" + dm.heightPixels + "," + Logger.getDeviceInfo()
                        + ")";
                content += info;
                contact = contactInput.getText().toString();
                feedbackTypeLabel = getFeedbackTypeLabel();
                int netStatus = NetTools.checkNetConnection(this);
                // Any status other than 1 or -5 saves the feedback instead of sending it.
                if (netStatus != 1 && netStatus != -5) {
                    // Pipes typed by the user are replaced with the full-width ｜ so the later
                    // split on "|" yields exactly three fields; e.g. content "a|b" and contact "c"
                    // are stored as "a｜b(...)|c|<label>".
                    String msgSave = content.replace("|", "｜") + "|"
                            + contact.replace("|", "｜") + "|"
                            + feedbackTypeLabel;
                    Logger.debug(TAG, "msgSave:" + msgSave);
                    AppSettings.getInstance().setFeedbackInfo(msgSave);
                    AlertDialogFragment.newInstance("当前无网络，您的意见将在下次联网时发送",
                            "取消", "确定", 2131296617).show(
                            getSupportFragmentManager(), "send");
                } else {
                    // The spinner is shown only on the online path, before the asynchronous
                    // request starts; the response callback receives this activity.
                    sendingDialog = new ProgressDialog(this);
                    sendingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    sendingDialog.setMessage("正在发送....");
                    sendingDialog.show();
                    HashMap params = buildFeedbackParams(contact, content,
                            feedbackTypeLabel);
                    NetClient.getInstance().requestAsync(
                            "http://data.example/feedback_iphone.php",
                            params, null, new FeedbackResponseCallback(this));
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // Runs on every path through the method, including the empty-input dialog, the offline
            // save and any caught exception.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Empty text closes at once; otherwise a confirmation dialog tagged "back" is shown so typed
     * text is not lost silently.
     */
    private void handleBackPressed() {
        content = contentInput.getText().toString();
        if (content == null || content.equalsIgnoreCase("")) {
            closeFeedback();
        } else {
            AlertDialogFragment.newInstance("您反馈的内容尚未发送，确认返回？", "确定",
                    "取消", 2131296617).show(
                    getSupportFragmentManager(), "back");
        }
    }

    final void closeFeedback() {
        this.finish();
    }

    @Override
    public boolean requiresStorage() {
        return false;
    }

    @Override
    public boolean shouldCloseOnSystemDialog() {
        return false;
    }

    @Override
    public void onHomeKeyPressed() {
    }

    private String getFeedbackTypeLabel() {
        if (feedbackType == 1) {
            feedbackTypeLabel = "错误崩溃";
        } else if (feedbackType == 2) {
            feedbackTypeLabel = "改进 建议";
        } else if (feedbackType == 3) {
            feedbackTypeLabel = "其他";
        }
        return feedbackTypeLabel;
    }

    /**
     * OK on "back" confirms leaving and closes; OK on "send" (the offline notice) only dismisses
     * and keeps the user on the screen.
     */
    @Override
    public void onOkClicked(AlertDialogFragment dialog) {
        String dialogTag = dialog.getTag();
        if (dialogTag.equals("back")) {
            dialog.dismiss();
            closeFeedback();
        } else if (dialogTag.equals("send")) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancelClicked(AlertDialogFragment dialog) {
        // Cancel is the opposite of OK: on "back" it stays on the screen, on "send" it closes the
        // activity.
        String dialogTag = dialog.getTag();
        if (dialogTag.equals("back")) {
            dialog.dismiss();
        } else if (dialogTag.equals("send")) {
            dialog.dismiss();
            closeFeedback();
        }
    }

    @Override
    public void onExtraClicked(AlertDialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public synchronized void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedbackBackBtn:
                handleBackPressed();
                break;

            case R.id.feedbackSendBtn:
                sendFeedback();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        findViewById(R.id.feedbackBackBtn).setOnClickListener(this);
        findViewById(R.id.feedbackSendBtn).setOnClickListener(this);
        contentInput = (EditText) findViewById(R.id.feedbackContent);
        contactInput = (EditText) findViewById(R.id.feedbackContact);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is always routed through handleBackPressed so unsent text triggers the confirmation
        // instead of a direct finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
