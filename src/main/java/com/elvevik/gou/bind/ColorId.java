package com.elvevik.gou.bind;

import com.elvevik.gou.R;

/** Names the code uses for R.color values of the shopping module (resources named gou_*). */
public final class ColorId {
	public static final int dsrDownText = R.color.gou_dsrDownText;
	public static final int dsr_negative = R.color.gou_dsr_negative;
	public static final int text_color = R.color.gou_text_color;
}
