package com.elvevik.gou.request;

import java.io.Serializable;
import java.util.ArrayList;

/** suitList.do as KDSuitFragment reads it: a page of suits and its time. */
public class SuitListResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<SuitProduct> items;
	public long timestamp;
}
