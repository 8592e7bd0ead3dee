package com.elvevik.gou;

import java.io.Serializable;

/** What a share sends through a platform (ShareActivity's "shareInfo"). */
public class ShareData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String type;
	public String platform;
	public String loginType;
	public String title;
	public String content;
	public String source;
	public String extra;
	public String url;
	public String imageUrl;
	public String avatar;
	public String reqId;
	public String token;
}
