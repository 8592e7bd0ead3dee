package com.elvevik.gou.bind;

import com.elvevik.gou.R;

/** Names the code uses for R.dimen values of the shopping module (resources named gou_*). */
public final class DimenId {
	public static final int channelGridSpacing = R.dimen.gou_channelGridSpacing;
	public static final int detail_offset_bottom = R.dimen.gou_detail_offset_bottom;
	public static final int detail_offset_extra = R.dimen.gou_detail_offset_extra;
	public static final int detail_offset_top = R.dimen.gou_detail_offset_top;
	public static final int garbageBarHeight = R.dimen.gou_garbageBarHeight;
	public static final int gridSpacing = R.dimen.gou_gridSpacing;
	public static final int itemPadding = R.dimen.gou_itemPadding;
}
