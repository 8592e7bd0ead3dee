/*
 * Lists shops staged in the cart provider with type=0 and imports them into ShopStore as ShopInfo
 * records marked with source 1. A CursorLoader feeds the adapter for display, while
 * loadPendingItems snapshots the rows once in onCreate, and only that snapshot is imported. After
 * an import with at least one parsed shop, all type=0 rows are deleted and a toast gives the
 * count.
 */
package com.elvevik.gou;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.provider.CartTable;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.ShopInfo;
import com.elvevik.gou.util.ShopStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ImportShopActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {
	private ShopListAdapter adapter = null;
	private ListView listView;
	/**
	 * Snapshot taken in onCreate; shops staged later appear in the list but are not imported.
	 */
	Set pendingItems = new HashSet();
	
	private void loadPendingItems() {
		// Only item_id and value are read; value holds the shop JSON parsed in importItems.
		Cursor c = getContentResolver().query(CartTable.CONTENT_URI, 
				new String[]{"item_id","value"},
				"type=0", 
				null, null);
		if (c != null) {
			while (c.moveToNext()) {
				ReportTaobaoDataService.TaobaoDataItem di = new ReportTaobaoDataService.TaobaoDataItem();
				di.itemID = c.getString(0);
				di.itemValue = c.getString(1);
				pendingItems.add(di);
			}
			c.close();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.importShop);
		
		loadPendingItems();
		
		listView = (ListView)findViewById(ViewIds.listView);
		findViewById(ViewIds.backButton).setOnClickListener(backClickListener);
		findViewById(ViewIds.importButton).setOnClickListener(this);
		
		adapter = new ShopListAdapter(this, this, null, true);
		listView.setAdapter(adapter);
		
		// Loader id 0 leads to onCreateLoader, which queries the same type=0 rows and adds the _id
		// column.
		getSupportLoaderManager().initLoader(0, null, this);
		
		LoggerFactory.logEvent(this, StringIds.importShopPage);
	}
	@Override
	public void onClick(View v) {
		importItems();
	}
	@Override
	protected int getMainTabIndex() {
		return 0;
	}
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		CursorLoader cursorLoader = new CursorLoader(this, CartTable.CONTENT_URI, 
				new String[]{"item_id", "value", "_id"},
				"type=0", null, null);
		return cursorLoader;
	}
	public void setCursor(Loader loader, Cursor data) {
		if (adapter != null) {
			adapter.swapCursor(data);
		}
	}
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		setCursor(loader, (Cursor)data);
	}
	@Override
	public void onLoaderReset(Loader loader) {
		// On reset the adapter is given a null cursor so it releases the loader's cursor.
		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}
	/**
	 * Returns at once for an empty snapshot; otherwise finish is called first and the import still
	 * completes while the activity is finishing.
	 */
	private void importItems() {
		if (pendingItems.size() == 0) {
			return;
		}
		
		finish();
		
		List shopItems = new ArrayList();
		Iterator it = pendingItems.iterator();
		while (it.hasNext()) {
			ReportTaobaoDataService.TaobaoDataItem tdi = (ReportTaobaoDataService.TaobaoDataItem)it.next();
			try {
				JSONObject bn = new JSONObject(tdi.itemValue);
				ShopInfo i = new ShopInfo();
				i.shopId = bn.optString("shopID");
				i.photoUrl = bn.optString("photoUrl");
				i.shopName = bn.optString("shopName");
				// getInt throws when shopGrade is absent or not numeric, so that shop is logged
				// and skipped, while the string fields default to empty through optString.
				i.shopGrade = bn.getInt("shopGrade");
				i.source = 1;
				i.photoUrl = AppUtils.normalizeUrl(i.photoUrl);
				
				shopItems.add(i);
			} catch (Exception e) {
				log.error("parse taobao shop data error", e);
			}
		}
		// Rows stay staged if no shop parsed; otherwise every type=0 row is deleted, including any
		// added after the snapshot.
		if (shopItems.size() > 0) {
			ShopStore.addShops(AppUtils.getAppContext(), shopItems);
			Context context = AppUtils.getAppContext();
			Uri uri = CartTable.CONTENT_URI;
			context.getContentResolver().delete(uri, 
					"type=0", null);
			Toast.makeText(this, "成功导入" + shopItems.size() + "家淘宝店铺", Toast.LENGTH_SHORT).show();
			log.debug("has insert shop size：" + shopItems.size());
		}
	}
}
