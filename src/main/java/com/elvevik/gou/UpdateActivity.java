/*
 * Shows an update screen whose description text comes from the "forceupdate" preference, stored as
 * JSON. Tapping the update button starts an Umeng update check that may run on any network.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    private void showForceUpdateDescription() {
        // Any failure here, such as a missing preference or JSON that cannot be parsed, leaves the
        // layout's own description. For example, {"description":"abc"} shows "abc".
        try {
            String updateInfo = AppUtils.getPreference(this, "forceupdate");
            JSONObject obj = new JSONObject(updateInfo);
            String description = obj.optString("description");
            if (!TextUtils.isEmpty(description)) {
                TextView descriptionView = (TextView) findViewById(ViewIds.updateDescription);
                descriptionView.setText(description);
            }
        } catch (Exception e) {
            // keep the default description
        }
    }

    @Override
    public void onClick(View v) {
        // The Wi-Fi-only limit is lifted before each update call, so the check can run on mobile
        // data too.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.update);
        findViewById(ViewIds.backButton).setOnClickListener(backClickListener);
        findViewById(ViewIds.updateButton).setOnClickListener(this);
        showForceUpdateDescription();
    }

}
