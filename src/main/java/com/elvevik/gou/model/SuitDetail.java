package com.elvevik.gou.model;

import java.io.Serializable;

public class SuitDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String imageUrl;
}
