package com.elvevik.gou.request;

import java.io.Serializable;

/** A trend tab (trend.do). */
public class TrendCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String domainName;
}
