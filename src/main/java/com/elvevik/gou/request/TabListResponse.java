package com.elvevik.gou.request;

import java.io.Serializable;
import java.util.ArrayList;

/** topData.do: the ranking tabs and a page of ranked products. */
public class TabListResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<TabInfo> tabs;
	public ArrayList<TopItem> items;
	public int size;
}
