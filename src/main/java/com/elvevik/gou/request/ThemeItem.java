package com.elvevik.gou.request;

import java.io.Serializable;

/** A theme (themeList.do). */
public class ThemeItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String imageUrl;
}
