package com.elvevik.gou.bind;

import com.elvevik.gou.R;

/** Names the code uses for R.id values of the shopping module (resources named gou_*). */
public final class IDS {
	public static final int btn_back = R.id.gou_btn_back;
	public static final int btn_coupon = R.id.gou_btn_coupon;
	public static final int btn_favorite = R.id.gou_btn_favorite;
	public static final int btn_share = R.id.gou_btn_share;
	public static final int favorite_anim = R.id.gou_favorite_anim;
	public static final int loading_info_view = R.id.gou_loading_info_view;
	public static final int photo_wall = R.id.gou_photo_wall;
}
