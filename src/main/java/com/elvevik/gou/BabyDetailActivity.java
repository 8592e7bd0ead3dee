/*
 * Shows product detail pages one per pager page, without tabs, built from the product list passed
 * in the intent. getTabs turns each Product into a PageData of type 0, asks
 * RecommendFragmentFactory for a fragment of that type, and keeps only the fragment's class, its
 * title and a bundle holding the PageData. On each page change the activity sends the absolute
 * list position back through the "handler" Messenger from the intent. The reply Messenger it
 * includes wraps messageHandler. showProducts appends further pages through the same conversion
 * path.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.fragment.BabyDetailFragment;
import com.elvevik.gou.fragment.TabInfo;
import com.elvevik.gou.model.PageData;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.recommend.RecommendFragmentFactory;
import com.elvevik.gou.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BabyDetailActivity extends PagerTabActivity implements View.OnClickListener {

    /**
     * Wrapped in a new Messenger and sent with every page-change message, so the opening screen
     * has somewhere to reply.
     */
    private Handler messageHandler = new BabyDetailHandler(this);

    /**
     * Only a BabyDetailFragment page handles the action button; on any other page type, or when no
     * fragment is current, the click does nothing.
     */
    private void forwardClickToFragment(View v) {
        Fragment fm = getCurrentFragment();
        if (fm != null && fm instanceof BabyDetailFragment) {
            ((BabyDetailFragment) fm).onShareClick(v);
        }
    }

    /**
     * Widens the title to 70% of the screen and centers it, e.g. a 1080 px wide screen gives a 756
     * px title, so long titles keep room beside the side buttons.
     */
    private void highlightTab(String title) {
        TextView titleView = (TextView) findViewById(ViewIds.titleText);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.width = (int) (0.7 * AppUtils.getScreenWidth(this));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(params);
        titleView.setText(title);
    }

    /**
     * A null fragment from the factory makes buildFragmentPages drop that entry, so unknown types
     * yield no page.
     */
    private Fragment createFragment(PageData data) {
        return RecommendFragmentFactory.create(data.type);
    }

    /**
     * The raw list must hold Product objects or the casts throw ClassCastException. Every entry
     * gets type 0, which updateTitle treats as a product page. An empty list gives an empty
     * result.
     */
    private List convertToProductItems(List products) {
        List entities = new ArrayList();
        for (int i = 0; i < products.size(); i++) {
            PageData entity = new PageData();
            entity.id = ((Product) products.get(i)).id;
            entity.imageUrl = ((Product) products.get(i)).imageUrl;
            entity.price = ((Product) products.get(i)).price;
            entity.title = ((Product) products.get(i)).title;
            entity.extraInfo = ((Product) products.get(i)).getExtraInfo();
            entity.type = 0;
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Returns null rather than an empty list for null or empty input, and both callers handle
     * that. The fragment built here is used only to read its class. The pager recreates it from
     * fragmentClass and args, and the page reads its PageData under the "data" key.
     */
    private List buildFragmentPages(List entities) {
        if (entities == null || entities.size() == 0) {
            return null;
        }
        List tabs = new ArrayList();
        for (int i = 0; i < entities.size(); i++) {
            PageData entity = (PageData) entities.get(i);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", entity);
            Fragment fragment = createFragment(entity);
            if (fragment != null) {
                TabInfo tab = new TabInfo();
                tab.fragmentClass = fragment.getClass();
                tab.title = entity.title;
                tab.args = bundle;
                tabs.add(tab);
            }
        }
        return tabs;
    }

    /**
     * Adds pages only when at least one was built, so an empty or unconvertible list leaves the
     * pager unchanged.
     */
    final void showProducts(List list) {
        List tabs = buildFragmentPages(convertToProductItems(list));
        if (tabs != null && tabs.size() > 0) {
            pagerAdapter.addTabs(tabs);
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.babyDetail;
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
        // 101 asks the opening screen for more products once the last pages are near
        int needLoadMore = 100;
        // With 20 pages, position 16 is greater than 15 and sends 101, while position 15 still
        // sends 100.
        if (position > pagerAdapter.getCount() - 5) {
            needLoadMore = 101;
        }
        Messenger msg = (Messenger) getIntent().getParcelableExtra("handler");
        if (msg != null) {
            try {
                // arg1 maps the page back to the opening list. For example, "lastPosition" 7 and
                // page 3 give 10.
                int initPosition = getIntent().getIntExtra("lastPosition", 0);
                Message message = new Message();
                message.what = needLoadMore;
                message.arg1 = position + initPosition;
                message.obj = new Messenger(messageHandler);
                msg.send(message);
            } catch (Exception e) {
                log.warn("send load more message error");
            }
        }
    }

    /**
     * Type 0 pages get the fixed product-detail title and a visible action button. Other types
     * hide the button and use their own title, or the default text when the title is empty.
     */
    public void updateTitle(PageData entity) {
        if (entity.type != 0) {
            findViewById(ViewIds.actionButton).setVisibility(View.GONE);
            String title = TextUtils.isEmpty(entity.title) ? "美丽购" : entity.title;
            highlightTab(title);
        } else {
            highlightTab("商品详情");
            findViewById(ViewIds.actionButton).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List getTabs() {
        List list = new ArrayList();
        // extract data
        ArrayList products = ((ArrayList) getIntent().getSerializableExtra("products"));
        // The "products" extra holds Product objects that need converting. The "mul_products"
        // fallback is used as is, so it must already hold PageData. If both extras are missing,
        // buildFragmentPages receives null and returns null.
        if (products != null) {
            list.addAll(convertToProductItems(products));
        }
        if (list.size() == 0) {
            products = ((ArrayList) getIntent().getSerializableExtra("mul_products"));
            list = products;
        }
        return buildFragmentPages(list);
    }

    @Override
    protected boolean hasCustomTabIndicator() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.backButton) {
            closeActivity();
        } else if (v.getId() == ViewIds.actionButton) {
            forwardClickToFragment(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(ViewIds.backButton).setOnClickListener(this);
        findViewById(ViewIds.actionButton).setOnClickListener(this);
        // Pages are reached only by swiping, because the tab strip is hidden after the base layout
        // is set up.
        tabWidget.setVisibility(View.GONE);
    }
}
