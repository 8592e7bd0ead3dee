/*
 * Builds the tabs of a promotion pager from category rows and app config, and lets the user switch
 * a display mode that is passed to every loaded page. getTabs chains refreshTabs into
 * buildTabItems. refreshTabs gathers categories from the category provider, or from the
 * "promotion" config JSON when the provider yields none, and then appends the "banjia" config
 * entries. buildTabItems turns each category into a TabInfo whose fragment class depends on its
 * showType. The mode toggle keeps modeIndex and its icon in step and calls loadPage on each
 * PromotionBaseFragment tab, so onViewCreated must run before any click because toggleMode uses
 * modeToggle.
 */
package com.elvevik.gou.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.SearchTabActivity;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.provider.CategoryContract;
import com.elvevik.gou.request.PromotionCategory;
import com.elvevik.gou.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PromotionTabPagerFragment extends PagerTabFragment implements View.OnClickListener {

    /**
     * Current display mode, only ever 0 or 1; it starts at 0 and flips in toggleMode.
     */
    private int modeIndex = 0;

    private ImageView modeToggle = null;


    /**
     * Each category becomes one tab that carries the category as "param" and its showType, with
     * the fragment class taken from getFragmentClassForType. An empty list still yields one tab,
     * so the pager is never empty.
     */
    private List<TabInfo> buildTabItems(List<PromotionCategory> categories) {
        List<TabInfo> tabs = new ArrayList<TabInfo>();
        for (int j = 0; j < categories.size(); j++) {
            PromotionCategory category = categories.get(j);
            Bundle args = new Bundle();
            args.putSerializable("param", category);
            args.putInt("showType", category.showType);
            TabInfo tab = new TabInfo();
            tab.fragmentClass = getFragmentClassForType(category.showType);
            tab.title = category.name;
            tab.args = args;
            tabs.add(tab);
        }

        // Fallback tab: a PromotionFragment for a category with the same fixed id that refreshTabs
        // uses as parent_id. Its name is left unset, so the title is whatever PromotionCategory
        // holds by default, and no showType is put in the args.
        if (categories.size() == 0) {
            PromotionCategory category = new PromotionCategory();
            category.id = "9411649049339703101";
            Bundle args = new Bundle();
            args.putSerializable("param", category);

            TabInfo tab = new TabInfo();
            tab.fragmentClass = PromotionFragment.class;
            tab.title = category.name;
            tab.args = args;
            tabs.add(tab);
        }
        return tabs;
    }

    /**
     * showType 5 maps to LimitPromotionFragment, 10 to BJPromotionFragment, and any other value,
     * including 0, to PromotionFragment.
     */
    private Class getFragmentClassForType(int showType) {
        Class clazz;
        switch (showType) {
            case 5:
                clazz = LimitPromotionFragment.class;
                break;
            case 10:
                clazz = BJPromotionFragment.class;
                break;
            default:
                clazz = PromotionFragment.class;
                break;

        }
        return clazz;
    }

    private List<PromotionCategory> refreshTabs() {
        List<PromotionCategory> categories = new ArrayList<PromotionCategory>();
        ContentResolver resolver = getActivity().getContentResolver();
        // Columns are read by position, so the projection order id, name, show_type must match the
        // getString(0), getString(1) and getInt(2) calls below.
        Cursor cursor = resolver.query(CategoryContract.CONTENT_URI,
                new String[]{"id", "name", "show_type"},
                "parent_id='9411649049339703101'",
                null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PromotionCategory item = new PromotionCategory();
                item.id = cursor.getString(0);
                item.name = cursor.getString(1);
                item.showType = cursor.getInt(2);
                categories.add(item);
            }
            cursor.close();
        }

        // The config fallback is used only when the provider gave no rows, including when the
        // cursor is null. Each JSON element needs "id", "name" and "type"; a missing key throws,
        // and the catch keeps the categories added before that element and drops the rest.
        if (categories.size() == 0) {
            try {
                String data = AppUtils.getConfig(AppUtils.getAppContext(), "promotion");
                if (!TextUtils.isEmpty(data)) {
                    JSONArray jsonArray = new JSONArray(data);

                    for (int j = 0; j < jsonArray.length(); j++) {
                        PromotionCategory category = new PromotionCategory();
                        category.id = jsonArray.getJSONObject(j).getString("id");
                        category.name = jsonArray.getJSONObject(j).getString("name");
                        category.showType = jsonArray.getJSONObject(j).getInt("type");
                        categories.add(category);
                    }


                }
            } catch (Exception e) {

            }
        }

        // "banjia" entries are appended in every case, after the provider or fallback categories,
        // so these tabs always come last; parse failures are swallowed the same way.
        String bjData = AppUtils.getConfig(AppUtils.getAppContext(), "banjia");
        if (!TextUtils.isEmpty(bjData)) {
            try {
                JSONArray jsonArray = new JSONArray(bjData);
                for (int j = 0; j < jsonArray.length(); j++) {
                    PromotionCategory category = new PromotionCategory();
                    category.id = jsonArray.getJSONObject(j).getString("id");
                    category.name = jsonArray.getJSONObject(j).getString("name");
                    category.showType = jsonArray.getJSONObject(j).getInt("type");
                    categories.add(category);
                }
            } catch (Exception e) {
            }

        }


        return categories;
    }


    /**
     * Flips between 0 and 1, updates the icon, then reloads each adapter tab that is a
     * PromotionBaseFragment with the new mode; null entries and other fragment types are skipped.
     */
    private void toggleMode() {
        if (modeIndex == 0) {
            modeIndex = 1;
        } else {
            modeIndex = 0;
        }

        modeToggle.setImageResource(modeIndex == 0 ? DrawableIds.mode_off : DrawableIds.mode_on);
        List<Fragment> fragmentList = getAdapterTabs();
        for (int j = 0; j < fragmentList.size(); j++) {
            Fragment promotionFragment = fragmentList.get(j);
            if (promotionFragment != null && promotionFragment instanceof PromotionBaseFragment) {
                ((PromotionBaseFragment) promotionFragment).loadPage(modeIndex);
            }
        }
    }

    private void openSearch() {
        Intent intent = new Intent(getActivity(), SearchTabActivity.class);
        startActivity(intent);
    }

    @Override
    protected List<TabInfo> getTabs() {
        return buildTabItems(refreshTabs());
    }

    /**
     * The first tab sets touch mode 1 on the activity menu and any later tab sets 2; the cast
     * assumes the host is MainActivity.
     */
    @Override
    public void onTabSelected(int position) {
        ((MainActivity) getActivity()).getMenu().setTouchMode(position > 0 ? 2 : 1);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.promotion_tab_pager;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.back) {
            ((MainActivity) getActivity()).toggleMenu();
        } else if (v.getId() == ViewIds.mode_switch) {
            toggleMode();
        } else if (v.getId() == ViewIds.search) {
            openSearch();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Calls super first so the base class can set up its pager; modeToggle is stored here for
        // later use by toggleMode.
        super.onViewCreated(view, savedInstanceState);
        modeToggle = (ImageView) view.findViewById(ViewIds.mode_switch);
        view.findViewById(ViewIds.back).setOnClickListener(this);
        modeToggle.setOnClickListener(this);
        view.findViewById(ViewIds.search).setOnClickListener(this);
    }
}
