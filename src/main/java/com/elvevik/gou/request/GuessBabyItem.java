package com.elvevik.gou.request;

import java.io.Serializable;
import java.util.ArrayList;

/** A guess of the guess list (guessBaby.do) with the first pictures of its products. */
public class GuessBabyItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public int startIndex;
	public ArrayList<String> images;
}
