/*
 * Shows search results for a keyword and/or category from the intent in four tabs, each a
 * CategoryBabyFragment sorted by a different key. Each tab carries its own SearchParams, and only
 * the price tab starts in ascending order. Its indicator shows a sort arrow that is enabled when
 * that tab's order is "desc". Sort options can be set once through initSortOptions, or replaced
 * through onSortOptionsLoaded, which then refreshes every loaded fragment. The sort button opens a
 * SortDialog only when options are known, and tapping the title goes back to the search screen
 * with the same keyword.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.dialog.SortDialog;
import com.elvevik.gou.dialog.SortListener;
import com.elvevik.gou.fragment.CategoryBabyFragment;
import com.elvevik.gou.fragment.TabInfo;
import com.elvevik.gou.model.SortOptions;
import com.elvevik.gou.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类筛选界面
 *
 */
public class CategoryBabyTabPager extends PagerTabActivity implements View.OnClickListener, SortListener {

    private SortOptions sortOptions;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_category_baby;
    }

    @Override
    protected View createTabIndicator(TabInfo tabInfo, int position) {

        // inflater2 is used as it stands; the view comes from the tab_indicator layout and is not
        // attached to a parent.
        View view = inflater2.inflate(LayoutIds.tab_indicator, null);

        TextView textView = (TextView) view.findViewById(ViewIds.title);
        textView.setText(tabInfo.title);

        ImageView image = (ImageView) view.findViewById(ViewIds.sort_arrow);

        // Only position 1, the price tab in createTabs2, shows the arrow.
        if (position == 1) {
            image.setVisibility(View.VISIBLE);
        }

        // Every tab must carry a SearchParams under "param", as createTabs2 builds them; otherwise
        // this line fails.
        SearchParams searchParam = (SearchParams) tabInfo.args.getSerializable("param");

        image.setEnabled("desc".equals(searchParam.orderBy));

        View clickArea = view.findViewById(ViewIds.tab_click_area);
        // The tag comes from getTabTag, and clicks are handled on the inner click area rather than
        // the whole indicator.
        view.setTag(getTabTag(tabInfo, position));

        clickArea.setOnClickListener(new TabClickListener(this, position, image));

        return view;
    }

    /**
     * 把标题设为搜索词
     */
    private void highlightTab(String keyword) {
        TextView tabView = (TextView) findViewById(ViewIds.title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabView.getLayoutParams();
        // The title takes 70% of the screen width and is centered; for example, a 1080-pixel-wide
        // screen gives a 756-pixel title. Its parent must be a RelativeLayout because of the cast.
        layoutParams.width = (int) (0.7 * AppUtils.getScreenWidth(this));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabView.setLayoutParams(layoutParams);
        tabView.setText(keyword);
    }

    /**
     * 创建搜索选项
     */
    private List<TabInfo> createTabs2() {
        List<TabInfo> tabInfo = new ArrayList<TabInfo>();

        // The two arrays are matched by index, so tab i sorts by sortKeys[i].
        final String[] tabTitles = new String[] { "综合", "价格", "信用", "销量" };
        final String[] sortKeys = new String[] { "default", "price", "shopgrade", "soldout" };

        // 创建每一页的信息
        for (int i = 0; i < tabTitles.length; i++) {
            SearchParams searchParams = new SearchParams();
            // All tabs share the keyword and categoryId from the intent; either one can be null.
            searchParams.keyword = getIntent().getStringExtra("keyword");
            searchParams.categoryId = getIntent().getStringExtra("categoryId");
            searchParams.sortType = sortKeys[i];
            // Only the price tab sets a start order; the others keep whatever SearchParams sets by
            // default.
            if (i == 1) {
                searchParams.orderBy = "asc";
            }
            Bundle args = new Bundle();
            args.putSerializable("param", searchParams);
            TabInfo tab = new TabInfo();
            tab.fragmentClass = CategoryBabyFragment.class;
            tab.args = args;
            tab.title = tabTitles[i];
            tabInfo.add(tab);
        }

        return tabInfo;
    }

    private void showSortDialog() {

        if (sortOptions != null) {
            SortDialog sortDialog = new SortDialog(this, sortOptions);
            sortDialog.setSortListener(this);
            sortDialog.show();
        }

    }

    public void initSortOptions(SortOptions options) {

        // Only the first call that passes a non-null value takes effect; later calls keep that
        // value until onSortOptionsLoaded replaces it.
        if (sortOptions == null) {

            sortOptions = options;
        }

    }

    @Override
    protected List<TabInfo> getTabs() {

        return createTabs2();
    }

    @Override
    public void onSortOptionsLoaded(final SortOptions sortOptions) {
        // Non-null options always replace the current ones, and every loaded tab is then
        // refreshed.
        if (sortOptions != null) {
            this.sortOptions = sortOptions;
            refreshTabs();
        }
    }

    public SortOptions getSortOptions() {
        return sortOptions;
    }

    public void refreshTabs() {
        List<Fragment> pageItems = getPageItems();

        // Pages that are not yet created are null and are skipped. Every page that is present must
        // be a CategoryBabyFragment.
        for (int i = 0; i < pageItems.size(); i++) {
            Fragment item = pageItems.get(i);
            if (item != null) {
                ((CategoryBabyFragment) item).refresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.sort_button) {
            showSortDialog();

        } else if (v.getId() == ViewIds.title) {
            // Closes this screen before it opens search, passing on the keyword from the intent so
            // that the search can be edited.
            finish();
            Intent intent = new Intent(this, SearchTabActivity.class);
            intent.putExtra("keyword", getIntent().getStringExtra("keyword"));
            startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(ViewIds.title_back).setOnClickListener(backClickListener);
        findViewById(ViewIds.sort_button).setOnClickListener(this);

        String keyword = getIntent().getStringExtra("keyword");

        // With no keyword, the title keeps its layout text and width.
        if (!TextUtils.isEmpty(keyword)) {
            highlightTab(keyword);
        }

        TextView searchView = (TextView) findViewById(ViewIds.title);
        searchView.setOnClickListener(this);

    }

}
