package com.elvevik.gou.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Product detail (the detail requests' result); toString() is its JSON, as stored in the cart table. */
public class BabyItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class BuyInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String url;
	}

	public String id;
	public String title;
	public String reqId;
	public String price;
	public String description;
	public String thumbUrl;
	public String imageUrl;
	public int favoriteCount;
	public int favoriteIncrement;
	public int soldCount;
	public boolean favorite;
	public BuyInfo buyInfo;
	public PriceCurve priceCurve;
	public PriceInfo priceInfo;
	public ShopInfo shopInfo;
	public ArrayList<String> images = new ArrayList<String>();
	public ArrayList<String> bigImages = new ArrayList<String>();
	public ArrayList<Object> comments = new ArrayList<Object>();

	public String getPicUrl() {
		return thumbUrl != null ? thumbUrl : imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<String> getImageList() {
		return images;
	}

	public List<String> getBigImageUrls() {
		return bigImages.isEmpty() ? images : bigImages;
	}

	public String getPrice() {
		return price;
	}

	/** The price paid (the selling price when there is one), as favourites store it: their list adds the "￥". */
	public String getPriceText() {
		return priceInfo != null ? priceInfo.price : price;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public String getDescription() {
		return description;
	}

	public ShopInfo getShop() {
		return shopInfo;
	}

	public ShopInfo getShopInfo() {
		return shopInfo;
	}

	public int getSoldCount() {
		return soldCount;
	}

	public ArrayList<Object> getComments() {
		return comments;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public int getFavoriteIncrement() {
		return favoriteIncrement;
	}

	@Override
	public String toString() {
		try {
			JSONObject json = new JSONObject();
			json.put("productID", id).put("name", title).put("photoUrl", getPicUrl()).put("oldprice", price).put("reqId", reqId);
			json.put("images", new JSONArray(images));
			return json.toString();
		} catch (Exception e) {
			return "{}";
		}
	}
}
