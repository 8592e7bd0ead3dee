package com.elvevik.gou.request;


import java.io.Serializable;
import java.util.ArrayList;

/** themeDetail.do: a page of a theme's items (products) and the theme's type. */
public class ThemeListResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<ThemeItem> items;
	public int type;
}
