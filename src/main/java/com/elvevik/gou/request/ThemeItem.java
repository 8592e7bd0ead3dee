package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

/** A theme (themeList.do: id, title, imageUrl), and an item of a theme's page (themeDetail.do), which is a product. */
public class ThemeItem extends Product {
	private static final long serialVersionUID = 1L;
}
