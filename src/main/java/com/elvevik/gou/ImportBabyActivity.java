/*
 * Lists items staged in the cart provider with type=1 and imports them into ShopStore as ShopItem
 * records. The same rows are read twice: a CursorLoader feeds the adapter for display, while
 * loadPendingItems snapshots them into pendingItems once in onCreate. Only that snapshot is
 * imported. After an import with at least one parsed item, all type=1 rows are deleted and a toast
 * gives the count.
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
import com.elvevik.gou.util.ShopItem;
import com.elvevik.gou.util.ShopStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ImportBabyActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {
	private BabyListAdapter adapter = null;
	private ListView listView;
	/**
	 * Snapshot taken in onCreate; rows staged later appear in the list but are not imported.
	 * Whether duplicates collapse depends on equality of TaobaoDataItem.
	 */
	Set pendingItems = new HashSet();
	
	private void loadPendingItems() {
		// The value column holds a JSON object that importItems parses; item_id is kept but not
		// used for import.
		Cursor c = getContentResolver().query(CartTable.CONTENT_URI, 
				new String[]{"item_id","value"},
				"type=1", 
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
		
		setContentView(LayoutIds.importBaby);
		
		loadPendingItems();
		
		listView = (ListView)findViewById(ViewIds.listView);
		findViewById(ViewIds.backButton).setOnClickListener(backClickListener);
		findViewById(ViewIds.importButton).setOnClickListener(this);
		
		adapter = new BabyListAdapter(this, this, null, true);
		listView.setAdapter(adapter);
		
		// Loader id 0 leads to onCreateLoader, which queries the same type=1 rows and adds the _id
		// column.
		getSupportLoaderManager().initLoader(0, null, this);
		
		LoggerFactory.logEvent(this, StringIds.importBabyPage);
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
				"type=1", null, null);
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
		// On reset the adapter is given a null cursor so it no longer holds the loader's cursor.
		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}
	/**
	 * Does nothing when the snapshot is empty. finish is called first, but the method still runs
	 * to its end while the activity is finishing. Rows whose value is not valid JSON are logged
	 * and skipped; absent fields become empty strings through optString.
	 */
	private void importItems() {
		if (pendingItems.size() == 0) {
			return;
		}
		
		finish();
		
		List babyItems = new ArrayList();
		Iterator it = pendingItems.iterator();
		while (it.hasNext()) {
			ReportTaobaoDataService.TaobaoDataItem tdi = (ReportTaobaoDataService.TaobaoDataItem)it.next();
			try {
				JSONObject bn = new JSONObject(tdi.itemValue);
				ShopItem i = new ShopItem();
				i.productId = bn.optString("productID");
				i.name = bn.optString("name");
				i.photoUrl = bn.optString("photoUrl");
				i.oldPrice = bn.optString("oldprice");
				i.photoUrl = AppUtils.normalizeUrl(i.photoUrl);
				babyItems.add(i);
			} catch (Exception e) {
				log.error("parse taobao shop data error", e);
			}
		}
		// Staged rows are deleted only if at least one item parsed, so rows that all failed
		// remain. The delete covers every type=1 row, including any staged after the snapshot.
		if (babyItems.size() > 0) {
			ShopStore.addItems(AppUtils.getAppContext(), babyItems);
			Context context = AppUtils.getAppContext();
			Uri uri = CartTable.CONTENT_URI;
			context.getContentResolver().delete(uri, 
					"type=1", null);
			Toast.makeText(this, "成功导入" + babyItems.size() + "件淘宝宝贝", Toast.LENGTH_SHORT).show();
			log.debug("has insert baby size：" + babyItems.size());
		}
	}
}
