package com.elvevik.gou.request;

import java.io.Serializable;

/** A ranking tab the server names (topData.do). */
public class TabInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String title;
	public String domainName;
}
