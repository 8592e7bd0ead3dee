package com.elvevik.gou.fragment;

import java.io.Serializable;

/**
 * One tab of the suit pager from config "suit": its openType and name.
 */
public class SuitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int openType;
	public String name;
}
