package com.elvevik.gou.bind;

import com.elvevik.gou.R;

/** Names the code uses for R.drawable values of the shopping module (resources named gou_*). */
public final class Drawables {
	public static final int dialog_icon = R.drawable.gou_dialog_icon;
}
