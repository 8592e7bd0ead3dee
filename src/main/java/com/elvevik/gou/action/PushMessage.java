package com.elvevik.gou.action;

import java.io.Serializable;

/** An ad or push message: what it shows and where it leads (url). */
public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String content;
	public String url;
	public String type;
	public String position;
}
