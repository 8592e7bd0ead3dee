package com.elvevik.gou.model;

import java.io.Serializable;

/** One shop rating line (description, service, delivery). */
public class DsrItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String content;
	public String rate;
}
