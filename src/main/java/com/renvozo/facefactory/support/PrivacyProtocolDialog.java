/*
 * Shows a consent dialog for the privacy policy and service terms unless the current protocol key
 * is already stored in the private_protocol_record preferences, and reports the outcome through
 * ProtocolResultCallback. Accept goes to AgreeClickListener, which records the key. Decline goes
 * to ShowDeclineDialogListener, which swaps in the decline dialog, and that dialog's OK button
 * reopens this one through ShowProtocolDialogListener. The user loops between the two dialogs
 * until accepting, or until cancelling either one, which reports false.
 */
package com.renvozo.facefactory.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvozo.facefactory.R;

public class PrivacyProtocolDialog {
    private static String lastProtocolKey = null;

    /**
     * Throws IllegalAccessError for a null context. An already accepted key reports true at once
     * and shows nothing.
     */
    public static void checkProtocol(final Context context, final ProtocolResultCallback callback) {
        if (context == null)
            throw new IllegalAccessError("context is null!");

        if (hasAcceptedProtocol(context) == true) {
            if (callback != null) callback.onResult(true);
            return;
        }

        String protocolKey = getProtocolKey(context);
        showProtocolDialog(context, protocolKey, callback);
    }

    /**
     * Accepted means the preferences hold any value under the current key, which
     * AgreeClickListener stores as its own value. A null context gives false.
     */
    public static boolean hasAcceptedProtocol(final Context context) {
        boolean has = false;

        if (context != null) {
            String protocolKey = getProtocolKey(context);

            SharedPreferences preferences = context.getSharedPreferences("private_protocol_record", Activity.MODE_PRIVATE);
            String acceptedKey = protocolKey != null ? preferences.getString(protocolKey, null) : null;
            has = acceptedKey != null;
        }

        return has;
    }

    /**
     * Changing the value of the viewch string resource yields a new key, so users who accepted the
     * old one are asked again.
     */
    private static String getProtocolKey(Context context) {
        return context.getString(R.string.viewch);
    }

    static void showProtocolDialog(final Context context, final String protocolKey, final ProtocolResultCallback callback) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, R.style.MTDialog);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_protocol_layout, null);
        alertBuilder.setView(dialogView);

        AlertDialog dialog = alertBuilder.create();

        String url_privacy = context.getApplicationContext().getResources().getString(R.string.url_privacy);
        SpannableStringBuilder message = new SpannableStringBuilder(url_privacy);

        final int linkColor = Color.BLUE;
        // Offsets 46–52 and 53–59 are six-character ranges in the url_privacy string. They must
        // match where the link words sit in that text, and the string must be at least 59
        // characters long or setSpan throws.
        message.setSpan(new PrivacyPolicyLinkSpan(linkColor,context), 46, 52, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 隐私政策seeting
        message.setSpan(new ServiceAgreementLinkSpan(linkColor,context), 53, 59, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 服务条款setting

        TextView linkTextView = (TextView) dialogView.findViewById(R.id.dialog_privacy_link);
        // LinkMovementMethod routes taps to the spans' onClick; without it the colored text would
        // not respond.
        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        linkTextView.setText(message);

        View declineView = dialogView.findViewById(R.id.dialog_privacy_btn_decline);
        declineView.setOnClickListener(new ShowDeclineDialogListener(context,protocolKey,callback,dialog));

        View acceptView = dialogView.findViewById(R.id.dialog_privacy_btn_accept);
        acceptView.setOnClickListener(new AgreeClickListener(callback,protocolKey,context,dialog));

        dialog.show();
        configureDialog(context, dialog, callback);
    }

    /**
     * Shared by both dialogs: the back button cancels and reports false through
     * ProtocolCancelListener, but outside taps do not. The width leaves 30 dp on each side, so
     * 1080 px at density 3.0 gives 1080 − 180 = 900 px.
     */
    private static void configureDialog(Context context, AlertDialog dialog, final ProtocolResultCallback callback) {
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new ProtocolCancelListener(callback));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;

        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        params.width = dm.widthPixels - (int) (30 * dm.density * 2);
        window.setAttributes(params);
    }

    /**
     * Shown after a decline. Its OK button returns to the protocol dialog, so declining reports
     * nothing to the callback until the user cancels.
     */
    static void showDeclineDialog(final Context context, final String protocolKey,  final ProtocolResultCallback callback) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, R.style.MTDialog);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_decline_protocol_layout, null);
        alertBuilder.setView(dialogView);

        AlertDialog dialog = alertBuilder.create();

        View okView = dialogView.findViewById(R.id.dialog_decline_btn_ok);
        okView.setOnClickListener(new ShowProtocolDialogListener(context,protocolKey,callback,dialog));

        dialog.show();
        configureDialog(context, dialog, callback);
    }
}
