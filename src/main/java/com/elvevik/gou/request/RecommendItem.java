package com.elvevik.gou.request;

import java.io.Serializable;
import java.util.ArrayList;

/** A related recommendation (recommend.do): a guess and the first pictures of its products. */
public class RecommendItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String guessId;
	public String guessName;
	public String id;
	public String name;
	public ArrayList<String> images;
}
