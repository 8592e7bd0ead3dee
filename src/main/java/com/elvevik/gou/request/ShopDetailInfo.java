package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;
import com.elvevik.gou.model.SortOptions;

import java.io.Serializable;
import java.util.ArrayList;

/** shopDetail.do: a shop and the first page of its products. */
public class ShopDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public static class Promotion implements Serializable {
		private static final long serialVersionUID = 1L;
		public String text;
	}

	public String name;
	public String shopName;
	public String logo;
	public String logoUrl;
	public String imageUrl;
	public int shopType;
	public String tags;
	public String serviceScore;
	public boolean hideServiceScore;
	public String address;
	public Promotion promotion;
	public String description;
	public String shopUrl;
	public int creditLevel;
	public String praiseRate;
	public String location;
	public int favoriteCount;
	public String refer;
	public ArrayList<DsrInfo> dsrList;
	public ArrayList<Product> products;
	public SortOptions sortOptions;
	public long maxTimeStamp;

	public long getFavoriteNum() {
		return favoriteCount;
	}

	public String getCategoryId() {
		return sortOptions == null ? null : sortOptions.categoryId;
	}
}
