package com.elvevik.gou.bind;

import com.elvevik.gou.R;

/** Names the code uses for R.xml values of the shopping module (resources named gou_*). */
public final class XmlRes {
	public static final int a = R.xml.gou_a;
	public static final int b = R.xml.gou_b;
}
