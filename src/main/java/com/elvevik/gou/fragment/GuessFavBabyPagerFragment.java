/*
 * Shows a tabbed pager whose tabs come from a JSON array kept in app config under the key "guess".
 * getTabs parses that array through refreshTabs and builds one TabInfo per entry. The entry's
 * openType picks the fragment class, and its id is passed as the tab's argument. The selected tab
 * receives page resets and activity results. Selecting a tab switches the slide-menu mode of a
 * hosting MainActivity. The header buttons toggle that menu or open the search screen.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.SearchTabActivity;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.GuessEntry;
import com.elvevik.gou.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @ClassName: GuessFavBabyPagerFragment
 * @Description: 猜你喜欢Pager页面
 */
public class GuessFavBabyPagerFragment extends PagerTabFragment implements View.OnClickListener {

    /**
     * The try wraps the whole loop. A malformed element therefore ends parsing, and the entries
     * read before it are kept. An empty or absent config string gives an empty list.
     */
    private List<GuessEntry> refreshTabs() {
        List<GuessEntry> guessEntries = new ArrayList<GuessEntry>();

        // tab entries are stored as a JSON array under the "guess" key
        String strGuessEntries = AppUtils.getConfigString(getActivity(), "guess");
        if (!TextUtils.isEmpty(strGuessEntries)) {
            try {
                JSONArray jsonArray = new JSONArray(strGuessEntries);
                for (int i = 0; i < jsonArray.length(); i++) {
                    GuessEntry entry = new GuessEntry();
                    // Each element must hold combine_app_id, original_app_name and openType. A
                    // missing key throws and is caught below.
                    entry.appId = jsonArray.getJSONObject(i).getString("combine_app_id");
                    entry.appName = jsonArray.getJSONObject(i).getString("original_app_name");
                    entry.openType = jsonArray.getJSONObject(i).getInt("openType");
                    guessEntries.add(entry);
                }
            } catch (Exception e) {
            }
        }

        return guessEntries;
    }

    private void openSearch() {
        startActivity(new Intent(getActivity(), SearchTabActivity.class));
    }

    @Override
    protected List<TabInfo> getTabs() {
        List<TabInfo> tabs = new ArrayList<TabInfo>();
        List<GuessEntry> guessEntries = refreshTabs();

        if (guessEntries == null || guessEntries.size() == 0) {
            // With no entries, the pager gets a single untitled GuessFavBabyFragment tab whose
            // Bundle has no categoryID.
            TabInfo info = new TabInfo();
            info.fragmentClass = GuessFavBabyFragment.class;
            info.args = new Bundle();
            tabs.add(info);
            return tabs;
        }

        for (int i = 0; i < guessEntries.size(); i++) {
            Bundle args = new Bundle();
            // The entry's appId string becomes the tab fragment's "categoryID" argument.
            args.putSerializable("categoryID", guessEntries.get(i).appId);
            
            TabInfo info = new TabInfo();
            // Only openType 2 opens GuessFavBabyFragment, and every other value opens
            // GuessAlbumFragment. For example, entries with openType 2 then 1 give a baby tab
            // followed by an album tab.
            if (guessEntries.get(i).openType == 2) {
                info.fragmentClass = GuessFavBabyFragment.class;
            } else {
                info.fragmentClass = GuessAlbumFragment.class;
            }
            info.title = guessEntries.get(i).appName;
            info.args = args;
            tabs.add(info);
        }

        return tabs;
    }

    @Override
    protected void onTabSelected(int position) {
        // The first tab sets menu mode 1 and every later tab sets mode 2. This applies only when
        // the host is MainActivity.
        if (getActivity() instanceof MainActivity) ((MainActivity)getActivity()).getSlideMenu().setMode(position > 0 ? 2 : 1);
    }

    @Override
    public int getLayoutId() {
        return Layouts.guess_fav_pager;
    }

    @Override
    public void onPageReset() {
        // The current tab's fragment must be a FocusAwareFragment for this cast. It is null when
        // that tab has not been created yet.
        FocusAwareFragment currentPage = (FocusAwareFragment) getFragment(getCurrentTabIndex());
        if (currentPage != null) {
            currentPage.onPageReset();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is handed on after super, so the visible tab's fragment also receives it.
        Fragment selectedFragment = getFragment(getCurrentTabIndex());
        if (selectedFragment != null) {
            selectedFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // The menu branch casts the activity, so it requires a MainActivity host.
        if (view.getId() == ViewIds.menu_button) {
            ((MainActivity)getActivity()).toggleSlideMenu();
        } else if (view.getId() == ViewIds.search_button) {
            openSearch();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One listener serves both buttons, and onClick tells them apart by view id.
        view.findViewById(ViewIds.menu_button).setOnClickListener(
                this);
        view.findViewById(
                ViewIds.search_button).setOnClickListener(this);
    }
}
