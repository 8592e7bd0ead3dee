package com.elvevik.gou.bind;

import com.elvevik.gou.R;

/** Names the code uses for R.dimen values of the shopping module (resources named gou_*). */
public final class Dimens {
	public static final int cover_item_margin = R.dimen.gou_cover_item_margin;
}
