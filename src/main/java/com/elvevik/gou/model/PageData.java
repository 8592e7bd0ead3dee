package com.elvevik.gou.model;

import java.io.Serializable;

/** One page of the detail pager (type 0 = product), also a picture of a photo wall or theme banner. */
public class PageData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String imageUrl;
	public String price;
	public String extraInfo;
	public int type;
	public float aspectRatio;
}
