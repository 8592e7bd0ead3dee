package com.elvevik.gou.request;

import java.io.Serializable;

/** An ad of the home banner (getAds.do). */
public class AdItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String type;
	public String title;
	public String content;
	public String url;
	public String imageUrl;
	public float heightRatio;
}
