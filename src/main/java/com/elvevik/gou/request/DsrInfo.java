package com.elvevik.gou.request;

import java.io.Serializable;

/** One shop rating (shopDetail.do dsrList). */
public class DsrInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String score;
	public String rate;
}
