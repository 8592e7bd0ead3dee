/*
 * Clickable span in the consent text, colored by ColoredClickableSpan, that opens WebviewActivity
 * on the service terms page.
 */
package com.renvozo.facefactory.support;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renvozo.facefactory.push.WebviewActivity;

final class ServiceAgreementLinkSpan extends ColoredClickableSpan {
    final Context context;

    ServiceAgreementLinkSpan(int linkColor, Context context) {
        super(linkColor);
        this.context = context;
    }
    @Override
    public void onClick(View view) {
        // The page address goes in the WebviewActivity.linkUrlExtra extra, the same way
        // PrivacyPolicyLinkSpan passes its page.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(WebviewActivity.linkUrlExtra,
                "https://docs.example/agreement/facefactory/services.html?lang=zh");

        context.startActivity(intent);
    }
}
