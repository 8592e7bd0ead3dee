package com.elvevik.gou.bind;

import com.elvevik.gou.R;

/** Names the code uses for R.string values of the shopping module (resources named gou_*). */
public final class Events {
	public static final int CHANNEL_PUSH_CLICK = R.string.gou_channel_push_click;
	public static final int TB_REGISTER_CLICK = R.string.gou_tb_register_click;
}
