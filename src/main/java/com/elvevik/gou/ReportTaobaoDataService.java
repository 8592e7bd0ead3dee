/*
 * Collects the user's shop favourites, product favourites and cart items by loading their pages in
 * an off-screen WebView and stores new items in the import table. onStart resets the type and page
 * cursor and posts the first URL to the worker handler, which runs on its own HandlerThread. Page
 * HTML comes back through the "handler" JavaScript bridge into onNicknameObtained, which forwards
 * it to the worker and saves any nickname found in it. reportNextPage parses a page, stores its
 * items and posts the next URL until all three types are done. importTaobaoItems then turns stored
 * rows into detail and shop requests whose replies arrive on uiHandler.
 */
package com.elvevik.gou;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.BabyItem;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.NicknameUtil;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.provider.AppProvider;
import com.elvevik.gou.provider.BabyTable;
import com.elvevik.gou.provider.CartTable;
import com.elvevik.gou.provider.TaobaoImportTable;
import com.elvevik.gou.request.DetailRequest;
import com.elvevik.gou.request.ShopRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ReportTaobaoDataService extends Service {

	/**
	 * Registered under the name "handler" in onCreate, so the script built by evaluateScript
	 * reaches transferData; WebView calls such bridge methods on its own background thread, not
	 * the main thread.
	 */
	public static class TransferData {

		final ReportTaobaoDataService service;

		public TransferData(ReportTaobaoDataService service) {
			this.service = service;
		}

		@SuppressWarnings("unused")
		@android.webkit.JavascriptInterface
		public void transferData(String url, String htmlData) {
			service.onNicknameObtained(url, htmlData);
		}
	}

	private static final Logger logger = LoggerFactory.getLogger();

	private static final int TYPE_COLLECTED_SHOP = 0;// 收藏店铺
	private static final int TYPE_COLLECTED_PRODUCT = 1; // 收藏商品
	private static final int TYPE_CART = 2;// 购物车

	/**
	 * Parallel to typeCodes: index i in both arrays names the same kind of data, and this order
	 * (shops, products, cart) is the order reportNextPage visits them; the strings also serve as
	 * config keys in buildUrl.
	 */
	private static String[] collectTypes = new String[] { "shopCollect",
			"productCollect", "buyCartURL" };

	private static int[] typeCodes = new int[] { TYPE_COLLECTED_SHOP,
			TYPE_COLLECTED_PRODUCT, TYPE_CART };

	/**
	 * Equality and hash use itemID alone, so itemID must be non-null, and two items with the same
	 * ID but different types count as equal.
	 */
	public static final class TaobaoDataItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public String itemID;
		public String itemValue;
		public int type;

		@Override
		public boolean equals(Object o) {
			if (o instanceof TaobaoDataItem) {
				TaobaoDataItem other = (TaobaoDataItem) o;
				return itemID.equals(other.itemID);
			}
			return false;
		}

		@Override
		public int hashCode() {
			return itemID.hashCode();
		}
	}

	private static final int MSG_NICKNAME_OBTAINED = 100;
	private static final int MSG_ONE_TYPE_OBTAINED = 101;
	private static final int MSG_DATA_COLLECT_FINISH = 102;

	private WorkerHandler workerHandler;

	/**
	 * typeIndex and pageNo together mark the next page to fetch; onStart resets them to the first
	 * shop-favourites page and reportNextPage advances them.
	 */
	private int typeIndex = 0;
	private int pageNo = 1;
	protected Handler uiHandler = new UiHandler(this);
	WebView webView;

	/**
	 * Only rows with should_import=0 are read; products go to requestItemDetail one by one, while
	 * shops are gathered and sent together in a single request.
	 */
	final void importTaobaoItems() {
		// 店铺不需要拿详情，先收集起来一起提交；IdentityHashMap允许重复的shop_id键
		Map<String, String> shops = new IdentityHashMap<String, String>();
		Cursor cursor = AppUtils.getAppContext().getContentResolver()
				.query(TaobaoImportTable.CONTENT_URI,
						new String[] { "taobao_id",
								"name",
								"type" }, "should_import=0",
								null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				TaobaoDataItem item = new TaobaoDataItem();
				item.itemID = cursor.getString(0);
				item.itemValue = cursor.getString(1);
				item.type = cursor.getInt(2);
				if (item.type == TYPE_COLLECTED_PRODUCT) {
					// 去拿商品详情
					requestItemDetail(item);
				} else if (item.type == TYPE_COLLECTED_SHOP) {
					// 收集店铺id
					shops.put(new String("shop_id"), item.itemID);
				}
			}

			cursor.close();
		}
		if (shops.size() > 0) {
			// The reply for the whole shop batch arrives on uiHandler as message 1001.
			new ShopRequest(AppUtils.getAppContext(), shops, uiHandler.obtainMessage(1001)).execute();
		}
	}

	/**
	 * The js text is placed into the script as the first argument of transferData, and the page
	 * body HTML as the second; any exception from loadUrl is dropped.
	 */
	void evaluateScript(WebView w, String js) {
		if (w != null) {
			try {
				w.loadUrl("javascript:window.handler.transferData('"
						+ js + "',document.body.innerHTML);");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The type becomes the message's what code, and the value and item travel together in an
	 * ItemMessage.
	 */
	final void postItem(int type, Object o, TaobaoDataItem data) {
		Message msg = workerHandler.obtainMessage(type);
		ItemMessage m = new ItemMessage(this);
		m.data = o;
		m.item = data;
		msg.obj = m;
		workerHandler.sendMessage(msg);
	}

	/**
	 * Local IDs are the item ID prefixed with "taobao"; items already in the baby table or the
	 * cart are skipped, and otherwise the detail reply returns as message 1000 carrying the item
	 * as obj.
	 */
	private void requestItemDetail(TaobaoDataItem item) {
		if (isItemExist("taobao" + item.itemID)) {
			logger.debug("the baby is exist，baby id is：" + item.itemID);
			return;
		}
		Map<String, String> args = new HashMap<String, String>();
		args.put("id", "taobao" + item.itemID);
		Message msg = uiHandler.obtainMessage(1000);
		msg.obj = item;
		new DetailRequest(AppUtils.getAppContext(), args, msg).execute();
	}

	/**
	 * msg.data must be a BabyItem; it is stored as a cart row of type 1, and any exception,
	 * including a failed cast or a failed batch, is discarded.
	 */
	void saveCartItem(ItemMessage msg) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		try {
			BabyItem baby = (BabyItem) msg.data;
			TaobaoDataItem item = msg.item;
			if (baby != null) {
				baby.id = "taobao" + item.itemID;
				ContentValues cv = new ContentValues();
				cv.put("item_id", "taobao" + item.itemID);
				cv.put("value", baby.toString());
				cv.put("type", Integer.valueOf(1));
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newInsert(CartTable.CONTENT_URI);
				builder.withValues(cv);
				ops.add(builder.build());
				AppUtils.getAppContext().getContentResolver()
						.applyBatch(AppProvider.AUTHORITY, ops);
				logger.debug("add taobao cart success，babyName:" + baby.toString());
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Example: shop page 1 has items, so they are stored, pageNo becomes 2 and page 2 is
	 * requested; page 2 is empty, so typeIndex moves to products with pageNo 1; an empty page for
	 * the last type ends collection.
	 */
	void reportNextPage(String html) {
		// Guards calls that come after the last type was consumed.
		if (typeIndex == typeCodes.length) {
			workerHandler.sendEmptyMessage(MSG_DATA_COLLECT_FINISH);
			return;
		}
		List<TaobaoDataItem> items = NicknameUtil.parseItems(
				typeCodes[typeIndex], html);
		if (items == null || items.size() == 0) {
			if (typeIndex == collectTypes.length - 1) {
				workerHandler.sendEmptyMessage(MSG_DATA_COLLECT_FINISH);
				return;
			}
			typeIndex++;
			pageNo = 1;
		} else {
			insertNewItems(items);
			pageNo++;
			// cart 只有首页
			if (pageNo > 1
					&& "buyCartURL".equals(collectTypes[typeIndex])) {
				typeIndex++;
				pageNo = 1;
			}
			if (typeIndex == collectTypes.length) {
				workerHandler.sendEmptyMessage(MSG_DATA_COLLECT_FINISH);
				return;
			}
		}
		String url = buildUrl(collectTypes[typeIndex], pageNo);
		Message msg = workerHandler.obtainMessage(MSG_ONE_TYPE_OBTAINED);
		msg.obj = url;
		workerHandler.sendMessage(msg);
	}

	/**
	 * A configured URL overrides each default, and every "!!" is replaced by the page number, e.g.
	 * the default product URL with page 3 ends in "queryColGood-3"; the default cart URL has no
	 * "!!", so the page is ignored. Only the three collectTypes names are handled.
	 */
	private String buildUrl(String page, int pageNo) {
		String url = null;
		if ("productCollect".equals(page)) {
			url = AppUtils.getConfigString(this, "productCollect");
			if (TextUtils.isEmpty(url)) {
				url = "http://h5.m.taobao.com/fav/index.htm#!goods/queryColGood-!!";
			}
		} else if ("shopCollect".equals(page)) {
			url = AppUtils.getConfigString(this, "shopCollect");
			if (TextUtils.isEmpty(url)) {
				url = "http://h5.m.taobao.com/fav/index.htm?#!shop/queryColShop-!!";
			}
		} else if ("buyCartURL".equals(page)) {
			url = AppUtils.getConfigString(this, "buyCartURL");
			if (TextUtils.isEmpty(url)) {
				url = "http://h5.m.taobao.com/cart/index.htm#cart";
			}
		}

		return url.replaceAll("!!", pageNo + "");

	}

	/**
	 * Each item costs one query by taobao_id; unseen items are queued with should_import=0 and all
	 * inserts go in one batch. Two items with the same ID in one list are both queued, because
	 * each check sees only stored rows.
	 */
	private void insertNewItems(List<TaobaoDataItem> items) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < items.size(); i++) {
			Cursor c = AppUtils.getAppContext().getContentResolver()
					.query(TaobaoImportTable.CONTENT_URI,
							new String[] { "_id" },
							"taobao_id=?",
							new String[] { String.valueOf(items.get(i).itemID) }, null);
			if (c != null) {

				if (c.getCount() == 0) {
					ContentValues cv = new ContentValues();
					cv.put("taobao_id", items.get(i).itemID);
					cv.put("name", items.get(i).itemValue);
					cv.put("type", items.get(i).type);
					cv.put("should_import", 0);
					ContentProviderOperation.Builder builder = ContentProviderOperation
							.newInsert(TaobaoImportTable.CONTENT_URI);
					builder.withValues(cv);
					ops.add(builder.build());
				} else {
					logger.debug("has import the taobao item，item id is："
							+ items.get(i).itemID);
				}
				c.close();
			}
		}
		if (ops.size() > 0) {
			try {
				AppUtils.getAppContext().getContentResolver()
						.applyBatch(AppProvider.AUTHORITY, ops);
				logger.debug("has insert taobao data，size：" + ops.size());
			} catch (Exception e) {
				logger.error("add taobao data error", e);
			}
		}
	}

	/**
	 * Written as cart type 3 with the raw ID as value, so isItemExist, which matches types 0, 1
	 * and 3, reports this item as present and it is not requested again.
	 */
	void recordUncollectedItem(TaobaoDataItem msg) {
		ContentValues values = new ContentValues();
		values.put("item_id", "taobao" + msg.itemID);
		values.put("value", msg.itemID);
		values.put("type", Integer.valueOf(3));
		getContentResolver().insert(CartTable.CONTENT_URI, values);
		logger.info("baby obtain but not collect，id：" + msg.itemID);
	}

	/**
	 * WebView must be driven from the main thread, so loading is handed to it; an empty URL is not
	 * loaded but is still logged.
	 */
	private void loadUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			AppUtils.runOnMainThread(new LoadUrlTask(this, url));
		}
		logger.debug("start to load url：" + url);
	}

	/**
	 * Checks the local favourites table first, then cart rows of types 1, 3 and 0; any match in
	 * either returns true.
	 */
	private boolean isItemExist(String id) {
		Cursor c = getContentResolver().query(BabyTable.CONTENT_URI,
				new String[] { "_id" },
				"baby_id=?", new String[] { id }, null);
		if (c != null) {
			int count = c.getCount();
			c.close();
			if (count > 0) {
				// 已经在本地收藏夹中存在了
				return true;
			}
		}
		c = getContentResolver().query(
				CartTable.CONTENT_URI,
				new String[] { "_id" },
				"item_id=? and type in(1,3,0)", new String[] { id }, null);
		if (c != null) {
			int count = c.getCount();
			c.close();
			if (count > 0) {
				logger.info("baby has obtain id：" + id);
				return true;
			}
		}
		return false;
	}

	/**
	 * The HTML goes to the worker before the nickname is parsed, so page handling does not wait on
	 * parsing on this bridge thread.
	 */
	public void onNicknameObtained(String url, String html) {
		// 解析昵称并保存
		Message msg = workerHandler.obtainMessage(MSG_NICKNAME_OBTAINED);
		msg.obj = html;
		msg.sendToTarget();
		String nickName = NicknameUtil.parseNickname(html);
		if (!TextUtils.isEmpty(nickName)) {
			AccountManager.saveTaobaoNickname(nickName);
		}
		logger.debug("obtain taobao nickname：[" + nickName + "]");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Looper looper;
	private WebViewClient webViewClient = new PageWebViewClient(this);

	/**
	 * getLooper blocks until the started thread has its Looper ready, so the worker handler can be
	 * built right away; JavaScript must be enabled for the bridge script to run.
	 */
	@Override
	public void onCreate() {
		// create the handler
		super.onCreate();
		HandlerThread thread = new HandlerThread("report_taobao",
				android.os.Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		looper = thread.getLooper();
		workerHandler = new WorkerHandler(this, looper);
		webView = new WebView(this);
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new TransferData(this), "handler");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		looper.quit();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
		workerHandler = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			return;
		}
		typeIndex = 0;
		pageNo = 1;
		String url = buildUrl(collectTypes[typeIndex], pageNo);
		Message msg = workerHandler.obtainMessage(MSG_ONE_TYPE_OBTAINED);
		msg.obj = url;
		workerHandler.sendMessage(msg);
		logger.debug("start to report taobao data");
	}

}
