package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

/** themeDetail.do: a page of a theme's products and the theme's type. */
public class ThemeListResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<Product> items;
	public int type;
}
