package com.elvevik.gou;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.elvevik.gou.provider.CartTable;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.ShopItem;

import org.json.JSONObject;

import java.util.List;

/**
 * ReportTaobaoDataService's request answers (what 1000, tag = the TaobaoDataItem): a product detail is
 * saved as a cart row by the worker; a product whose detail cannot be had is recorded as seen. The
 * shops' answer (what 1001) is kept as cart rows of type 0 for ImportShopActivity.
 */
class UiHandler extends Handler {
	private final ReportTaobaoDataService service;

	UiHandler(ReportTaobaoDataService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1001 && msg.obj instanceof List) {
			for (Object o : (List<?>) msg.obj) {
				ShopItem shop = (ShopItem) o;
				ContentValues cv = new ContentValues();
				cv.put("item_id", shop.subAppName);
				try {
					cv.put("value", new JSONObject().put("shopID", shop.subAppName).put("shopName", shop.shopName)
							.put("photoUrl", shop.shopLogoUrl).put("shopGrade", shop.shopGrade).toString());
				} catch (Exception e) {
				}
				cv.put("type", Integer.valueOf(0));
				service.getContentResolver().insert(CartTable.CONTENT_URI, cv);
			}
			return;
		}
		if (msg.what != 1000 || msg.peekData() == null) {
			return;
		}
		ReportTaobaoDataService.TaobaoDataItem item = (ReportTaobaoDataService.TaobaoDataItem) msg.getData().get("tag");
		if (msg.obj instanceof RequestError) {
			service.recordUncollectedItem(item);
		} else {
			service.postItem(WorkerHandler.MSG_SAVE_CART_ITEM, msg.obj, item);
		}
	}
}
