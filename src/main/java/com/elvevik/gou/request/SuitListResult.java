package com.elvevik.gou.request;

import java.util.ArrayList;

/** suitList.do as MXSuitFragment reads it: the same page, also named suits. */
public class SuitListResult extends SuitListResponse {
	private static final long serialVersionUID = 1L;
	public ArrayList<SuitProduct> suits;
}
