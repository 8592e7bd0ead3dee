package com.elvevik.gou.request;

import java.io.Serializable;

/** A promotion tab: its id is the domain its items are asked for with. */
public class PromotionCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public int showType;
}
