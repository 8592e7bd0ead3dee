package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

/** promotionList.do: the promotion tabs and a page of their items. */
public class PromotionListResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<PromotionCategory> categories;
	public ArrayList<Product> items;
	public long minTimeStamp;
	public long maxTimeStamp;
}
