/*
 * Lists the user's favorite shops from the shop provider and tracks which shops have unread
 * messages. A CursorLoader started in onActivityCreated queries the shops, and its results flow
 * through onCursorLoaded into FavoriteShopAdapter, switching between the list and an empty hint.
 * Unread shop names are read from the message provider when the view is created and removed one by
 * one as shops are opened; when the view is destroyed, all type 1 and 2 messages are marked read.
 * An edit mode, mirrored to the parent FavoriteFragment, turns item clicks into selection toggles
 * collected in selectedApps for deleteSelected.
 */
package com.elvevik.gou.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elvevik.gou.ShopDetailActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.util.AppDataCleaner;
import com.elvevik.gou.provider.MessageProviderContract;
import com.elvevik.gou.provider.ShopContract;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShopListTabFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, LoadingInfoView.RefreshListener {

    private FavoriteShopAdapter adapter;

    private ListView listView;

    private LoadingInfoView loadingView;

    /**
     * The activity, captured in onCreate, used for the loader, intents and deletes.
     */
    private Context context;

    /**
     * selectedApps holds app names chosen in edit mode, and unreadApps holds names with unread
     * messages. Both are sets, so adding a name twice keeps one entry.
     */
    Set<String> selectedApps = new HashSet<String>();
    Set<String> unreadApps = new HashSet<String>();
    boolean editing = false;

    /**
     * Marks every message whose value equals the app name as read, then removes the name from
     * unreadApps and redraws the list.
     */
    private void markRead(String appname) {

        ContentValues values = new ContentValues();
        values.put("readed", Integer.valueOf(1));
        int count = getActivity().getContentResolver().update(MessageProviderContract.CONTENT_URI,
                values,
                "value=?",
                new String[]{appname});
        LOG.debug("update shop favorite status count：" + count);
        unreadApps.remove(appname);
        adapter.notifyDataSetChanged();
    }

    private void loadUnread() {
        // Only messages of type 1 or 2 with readed=0 count, and each message value is taken as an
        // app name. Names are added without clearing the set, so names from earlier loads stay in
        // it.
        String selection = "(type=2 or type=1) and readed=0";
        Cursor cursor = getActivity().getContentResolver().query(MessageProviderContract.CONTENT_URI,
                new String[]{"value"},
                selection,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                unreadApps.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void showEmptyHint() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingView.showMessage("店铺新品上架，你一定不会错过");
    }

    /**
     * Does nothing while there is no adapter, that is before onViewCreated or after releaseViews.
     */
    final void refreshEmptyState() {
        final FavoriteShopAdapter adapter = this.adapter;
        if (adapter != null) {
            if (adapter.getCount() == 0) {
                showEmptyHint();
            } else {
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Detaches the cursor and drops the view references, so callbacks that arrive later find a
     * null adapter and skip their work.
     */
    private void releaseViews() {
        final FavoriteShopAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.swapCursor(null);
            this.adapter = null;
            this.listView = null;
            this.loadingView = null;
        }
    }

    /**
     * The adapter is read once before the swap and its count checked after it: zero rows shows the
     * empty hint and any rows show the list. With no adapter nothing changes.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        FavoriteShopAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.swapCursor(data);
        }


        FavoriteShopAdapter adapter1 = this.adapter;
        if (adapter1 != null && adapter1.getCount() > 0) {
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        if (adapter != null) {
            if (adapter.getCount() == 0) {
                showEmptyHint();
            }
        }
    }


    /**
     * Any change of edit mode, on or off, clears the selection; the parent must be a
     * FavoriteFragment.
     */
    public void setEditMode(boolean editing) {
        this.editing = editing;
        this.selectedApps.clear();
        ((FavoriteFragment) getParentFragment()).setEditMode(editing);
        adapter.notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editing;
    }

    /**
     * Builds one placeholder per selected name and trims the trailing comma; for three names the
     * selection is "app_name in(?,?,?)", with the names as arguments. Related app data is removed
     * as well, and edit mode ends whether or not anything was selected.
     */
    public void deleteSelected() {
        if (selectedApps.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < selectedApps.size(); j++) {
                buffer.append("?,");
            }
            String inString = buffer.toString();
            inString = inString.substring(0, inString.length() - 1);
            String selection = "app_name in" + "(" + inString + ")";
            context.getContentResolver().delete(ShopContract.CONTENT_URI, selection,
                    selectedApps.toArray(new String[selectedApps.size()]));

            List<String> deleted = new ArrayList<String>();
            deleted.addAll(selectedApps);
            AppDataCleaner.removeShops(context, deleted);
            Toast.makeText(getActivity(), "删除了" + selectedApps.size() + "个店铺", Toast.LENGTH_SHORT).show();
        }
        setEditMode(false);
    }

    @Override
    public void onVisibleStart() {
        // Sends this tab's edit state to the parent each time the tab becomes visible, so the
        // parent's controls match the tab in view.
        super.onVisibleStart();
        ((FavoriteFragment) getParentFragment()).setEditMode(editing);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Most preferred shops come first, and among equal preference_num values the most recently
        // updated come first.
        return new CursorLoader(context,
                ShopContract.CONTENT_URI,
                new String[]{"app_name", "shop_url", "shop_grade", "entrance_name", "description", "preference_num",
                        "shopType", "platformlog", "updatecount", "updatetime", "_id"},
                null,
                null,
                "preference_num DESC,updatetime DESC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.shop_list_tab, container, false);
    }

    @Override
    public void onDestroyView() {
        // Views are released first, so loader callbacks after this point skip the adapter. The
        // update that follows marks every type 1 or 2 message read, not only those opened, and
        // uses the application context rather than the fragment's activity.
        super.onDestroyView();
        releaseViews();
        selectedApps.clear();

        ContentValues values = new ContentValues();
        values.put("readed", Integer.valueOf(1));
        AppUtils.getAppContext().getContentResolver().
                update(MessageProviderContract.CONTENT_URI,
                        values,
                        "type=2 or type=1",
                        null
                );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode the click flips the row's selected look and its membership in selectedApps;
        // the row is found by its tag, which must equal the app name. Otherwise it opens the shop
        // detail with the app name and refer "checkShop.do", then marks the shop read.
        Cursor cursor = (Cursor) listView.getItemAtPosition(position);
        String appName = cursor.getString(cursor.getColumnIndex("app_name"));
        if (editing) {
            View itemView = listView.findViewWithTag(appName);
            itemView.setSelected(!itemView.isSelected());
            if (selectedApps.contains(appName)) {
                selectedApps.remove(appName);
            } else {
                selectedApps.add(appName);
            }
        } else {
            Intent intent = new Intent(context, ShopDetailActivity.class);
            intent.putExtra("subappname", appName);
            intent.putExtra("refer", "checkShop.do");
            startActivity(intent);
            markRead(appName);
            LoggerFactory.logEvent(getActivity(),  StringIds.event_open_shop);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks types are cast back to a Cursor loader and cursor here.
        onCursorLoaded((Loader<Cursor>) loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the old cursor, so the adapter holds none while the loader resets.
        FavoriteShopAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter starts with no cursor and is filled when the loader delivers; unread names
        // are loaded here, before that delivery.
        listView = (ListView) view.findViewById(ViewIds.shop_list);
        loadingView = (LoadingInfoView) view.findViewById(ViewIds.loading_info);
        loadingView.setRefreshListener(this);
        listView.setOnItemClickListener(this);
        adapter = new FavoriteShopAdapter(this, context, null, true);
        listView.setAdapter(adapter);
        listView.setOnCreateContextMenuListener(new ShopContextMenuListener(this));
        loadUnread();
    }
}
