package com.elvevik.gou.request;

import java.io.Serializable;
import java.util.ArrayList;

/** suitDetail.do: a suit and its groups. */
public class SuitItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String description;
	public String imageUrl;
	public ArrayList<SuiteData> groups;
}
