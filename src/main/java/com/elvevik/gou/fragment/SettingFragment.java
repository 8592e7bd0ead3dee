/*
 * Settings screen that wires each row to an action: clearing the cache, opening the feedback,
 * about and legal pages, checking for updates, and switching traffic-saving mode and push
 * messages. Each switch pairs a stored value (the NetworkState mode or the AppUtils push flag)
 * with a row whose selected state shows it and a label that names the opposite action.
 * onViewCreated syncs both switches from their stored values. Going back, by button or by gesture,
 * returns the host MainActivity to its main page.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.AboutActivity;
import com.elvevik.gou.MainActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.manager.CacheManager;
import com.elvevik.gou.feedback.ConversationActivity;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.umeng.update.UmengUpdateAgent;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.NetworkState;

public class SettingFragment extends GestureFragment implements View.OnClickListener {

    private View trafficRow;
    private TextView trafficText;

    private View pushRow;
    private TextView pushText;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(ViewIds.about).setOnClickListener(this);
        view.findViewById(ViewIds.clear_cache).setOnClickListener(this);
        view.findViewById(ViewIds.back).setOnClickListener(this);
        view.findViewById(ViewIds.feedback).setOnClickListener(this);
        view.findViewById(ViewIds.traffic_mode).setOnClickListener(this);
        view.findViewById(ViewIds.push_switch).setOnClickListener(this);
        view.findViewById(ViewIds.legal).setOnClickListener(this);
        view.findViewById(ViewIds.check_update).setOnClickListener(this);

        // Rows whose selected state marks a switch as on; the text next to each is set together
        // with it in the update methods.
        trafficRow = view.findViewById(ViewIds.traffic_icon);
        trafficText = (TextView) view.findViewById(ViewIds.traffic_text);

        pushRow = view.findViewById(ViewIds.push_icon);
        pushText = (TextView) view.findViewById(ViewIds.push_text);

        // Applies the stored values to the views; updateTrafficLabel also writes the mode back,
        // which leaves it unchanged here.
        updateTrafficLabel(NetworkState.getMode());
        updatePushLabel(AppUtils.isPushEnabled());
    }


    // mode 0 means the traffic-saving mode is on
    private void updateTrafficLabel(int mode) {
        // Stores the mode as well as showing it, so every caller of this method changes the
        // setting. When mode is 0 the row is selected and the label offers to turn saving mode
        // off.
        NetworkState.setMode(mode);
        trafficRow.setSelected(mode == 0);
        trafficText.setText(mode == 0 ? "关闭省流量模式" : "开启省流量模式");
    }

    private void updatePushLabel(boolean enable) {
        // Only updates the views; togglePush stores the flag separately.
        pushRow.setSelected(enable);
        pushText.setText(enable ? "关闭消息推送" : "开启消息推送");
    }

    private void clearCache() {
        CacheManager.clearAll();
        Toast.makeText(getActivity(), "缓存已经清除", Toast.LENGTH_SHORT).show();
        LoggerFactory.logEvent(getActivity(), StringIds.event_clear_cache);
    }

    private void openFeedback() {
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        startActivity(intent);
    }

    private void backToMain() {
        ((MainActivity) getActivity()).showMainPage();

    }

    private void openAbout() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    private void openLegal() {
        AppUtils.openLegal(getActivity());
    }

    private void checkUpdate() {
        // Lets the update check run on any network, not only Wi-Fi, and registers an
        // UpdateListener holding this fragment.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(getActivity());
        UmengUpdateAgent.setUpdateListener(new UpdateListener(this));
    }

    private void toggleTraffic() {
        // Mode 1 becomes 0, and 0 or any other value becomes 1.
        int curr = NetworkState.getMode();
        int mode = curr == 1 ? 0 : 1;
        updateTrafficLabel(mode);
    }

    private void togglePush() {
        // Reads the stored flag once and uses its inverse for both the label and the store. The
        // logged event value is chosen from the old flag, so it names the action just taken.
        boolean enable = AppUtils.isPushEnabled();
        updatePushLabel(!enable);
        AppUtils.setPushEnabled(!enable);
        LoggerFactory.logEvent(getActivity(), StringIds.event_push_switch, enable ? "关闭" : "开启");
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.setting_fragment;
    }

    /**
     * Turns gesture back on; onGestureBack then does the same as the back button.
     */
    @Override
    public boolean isGestureEnabled() {
        return true;
    }

    @Override
    public void onGestureBack() {
        backToMain();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here are ignored.
        int id = v.getId();
        if (id == ViewIds.clear_cache) {
            clearCache();
        } else if (id == ViewIds.back) {
            backToMain();
        } else if (id == ViewIds.feedback) {
            openFeedback();
        } else if (id == ViewIds.about) {
            openAbout();
        } else if (id == ViewIds.traffic_mode) {
            toggleTraffic();
        } else if (id == ViewIds.legal) {
            openLegal();
        } else if (id == ViewIds.check_update) {
            checkUpdate();
        } else if (id == ViewIds.push_switch) {
            togglePush();
        }
    }
}
