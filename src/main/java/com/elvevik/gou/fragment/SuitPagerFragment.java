/*
 * Builds suit tabs from the "suit" app config, a JSON array whose entries give openType and name.
 * openType 0 opens KDSuitFragment and any other value opens MXSuitFragment, and each tab gets its
 * SuitInfo as "data". If no tab is built, one default tab is added.
 */
package com.elvevik.gou.fragment;

import android.os.Bundle;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuitPagerFragment extends PagerTabFragment {

    @Override
    protected List<TabInfo> getTabs() {
        List<TabInfo> tabs = new ArrayList<TabInfo>();
        // "openType" is required and "name" is optional, becoming empty when absent. An exception
        // while reading or parsing keeps the tabs built so far and drops the rest.
        try {
            JSONArray array = new JSONArray(AppUtils.getConfig(getActivity(), "suit"));
            for (int j = 0; j < array.length(); j++) {
                JSONObject obj = array.getJSONObject(j);
                SuitInfo info = new SuitInfo();
                info.openType = obj.getInt("openType");
                info.name = obj.optString("name");
                Bundle args = new Bundle();
                args.putSerializable("data", info);
                TabInfo tab = new TabInfo();
                tab.fragmentClass = getFragmentClassForType(info.openType);

                tab.title = info.name;
                tab.args = args;
                tabs.add(tab);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tabs.size() == 0) {
            // The default tab uses type 1, so it opens MXSuitFragment, and it has no args bundle.
            TabInfo tab = new TabInfo();
            tab.fragmentClass = getFragmentClassForType(1);
            tab.title = "明星搭配";
            tabs.add(tab);
        }
        return tabs;
    }

    private Class getFragmentClassForType(int type) {
        return type == 0 ? KDSuitFragment.class : MXSuitFragment.class ;
    }

    @Override
    protected void onTabSelected(int position) {
        // Touch mode is set only when the host is a MainActivity: 1 for the first tab and 2 for
        // any later tab.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getMenu().setTouchMode(position > 0 ? 2 : 1);
        }
    }
}
