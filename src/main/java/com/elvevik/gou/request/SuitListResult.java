package com.elvevik.gou.request;

import com.elvevik.gou.model.SuitDetail;

import java.util.ArrayList;

/** suitList.do as MXSuitFragment reads it: the same page, its suits as SuitDetail. */
public class SuitListResult extends SuitListResponse {
	private static final long serialVersionUID = 1L;
	public ArrayList<SuitDetail> suits;
}
