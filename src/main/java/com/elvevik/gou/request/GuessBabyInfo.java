package com.elvevik.gou.request;

import java.io.Serializable;

/** A guess shown in the overlay of GuessFindService (its "data" extra). */
public class GuessBabyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String type;
	public String imgUrl;
	public String prefix;
}
