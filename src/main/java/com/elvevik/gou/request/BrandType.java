package com.elvevik.gou.request;

import java.io.Serializable;

/** A tab of a brand area (brandArea.do). */
public class BrandType implements Serializable {
	private static final long serialVersionUID = 1L;
	public int type;
	public String typeId;
	public String name;
}
