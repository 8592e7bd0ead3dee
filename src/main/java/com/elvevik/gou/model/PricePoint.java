package com.elvevik.gou.model;

import java.io.Serializable;

public class PricePoint implements Serializable {
	private static final long serialVersionUID = 1L;
	public long time;
	public float price;
}
