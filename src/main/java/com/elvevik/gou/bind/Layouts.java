package com.elvevik.gou.bind;

import com.elvevik.gou.R;

/** Names the code uses for R.layout values of the shopping module (resources named gou_*). */
public final class Layouts {
	public static final int activity_price_cure = R.layout.gou_activity_price_cure;
	public static final int activity_promotion_tab_pager = R.layout.gou_activity_promotion_tab_pager;
	public static final int activity_recomm_channel_new = R.layout.gou_activity_recomm_channel_new;
	public static final int activity_reg_taobao = R.layout.gou_activity_reg_taobao;
	public static final int activity_register_for_pad = R.layout.gou_activity_register_for_pad;
	public static final int category_baby_fragment = R.layout.gou_category_baby_fragment;
	public static final int category_fragment = R.layout.gou_category_fragment;
	public static final int cover_fragment = R.layout.gou_cover_fragment;
	public static final int excelent_fragment = R.layout.gou_excelent_fragment;
	public static final int guess_fav_pager = R.layout.gou_guess_fav_pager;
	public static final int kd_suit = R.layout.gou_kd_suit;
	public static final int kd_suit_detail = R.layout.gou_kd_suit_detail;
	public static final int limit_promotion = R.layout.gou_limit_promotion;
}
