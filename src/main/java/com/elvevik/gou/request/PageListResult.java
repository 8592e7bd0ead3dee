package com.elvevik.gou.request;

import java.io.Serializable;
import java.util.ArrayList;

/** pageList.do: a page of items and how many there are. */
public class PageListResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<T> items;
	public int total;
}
