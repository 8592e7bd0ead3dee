package com.elvevik.gou.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.elvevik.gou.provider.BabyTable;
import com.elvevik.gou.provider.ShopContract;

import java.util.List;

/** The local favourites: products in the baby table, shops in the shop table. */
public class ShopStore {
	private static ContentValues toValues(ShopItem item) {
		ContentValues cv = new ContentValues();
		cv.put("baby_id", item.productId);
		cv.put("baby_url", item.picUrl != null ? item.picUrl : item.photoUrl);
		cv.put("title", item.title != null ? item.title : item.name);
		cv.put("baby_price", item.price != null ? item.price : item.oldPrice);
		cv.put("shop_name", item.shopName);
		cv.put("sub_app_name", item.shopId);
		cv.put("updatetime", System.currentTimeMillis());
		return cv;
	}

	private static ContentValues toValues(ShopInfo shop) {
		ContentValues cv = new ContentValues();
		cv.put("app_name", shop.domainName != null ? shop.domainName : shop.shopId);
		cv.put("entrance_name", shop.name != null ? shop.name : shop.shopName);
		cv.put("platformlog", shop.logo != null ? shop.logo : shop.photoUrl);
		cv.put("shop_url", shop.shopUrl);
		cv.put("shop_grade", shop.creditLevel != 0 ? shop.creditLevel : shop.shopGrade);
		cv.put("description", shop.description);
		cv.put("updatetime", System.currentTimeMillis());
		return cv;
	}

	public static void addItems(Context context, List<ShopItem> items) {
		for (ShopItem item : items) {
			context.getContentResolver().insert(BabyTable.CONTENT_URI, toValues(item));
		}
	}

	public static void addShops(Context context, List<ShopInfo> shops) {
		for (ShopInfo shop : shops) {
			context.getContentResolver().insert(ShopContract.CONTENT_URI, toValues(shop));
		}
	}

	/** Adds at once (favourites are kept on the device, so no sign-in is asked and the handler gets no answer). */
	public static boolean addFavorite(Context context, ShopItem item, Handler handler, int what) {
		return context.getContentResolver().insert(BabyTable.CONTENT_URI, toValues(item)) != null;
	}

	public static boolean addFavorite(Context context, ShopInfo shop, Handler handler, int what) {
		return context.getContentResolver().insert(ShopContract.CONTENT_URI, toValues(shop)) != null;
	}

	/** A product id or a shop's app name. */
	public static void removeFavorite(String id) {
		Context context = AppUtils.getContext();
		context.getContentResolver().delete(BabyTable.CONTENT_URI, "baby_id=?", new String[] { id });
		context.getContentResolver().delete(ShopContract.CONTENT_URI, "app_name=?", new String[] { id });
	}
}
