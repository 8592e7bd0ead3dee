package com.elvevik.gou.bind;

import com.elvevik.gou.R;

/** Names the code uses for R.string values of the shopping module (resources named gou_*). */
public final class StringIds {
	public static final int D = R.string.gou_d;
	public static final int E = R.string.gou_e;
	public static final int F = R.string.gou_f;
	public static final int STATINFO_INCOME = R.string.gou_statinfo_income;
	public static final int as = R.string.gou_as;
	public static final int bindInstalled = R.string.gou_bindInstalled;
	public static final int bindRemoved = R.string.gou_bindRemoved;
	public static final int chatEvent = R.string.gou_chatEvent;
	public static final int event_buy = R.string.gou_event_buy;
	public static final int event_clear_cache = R.string.gou_event_clear_cache;
	public static final int event_comment = R.string.gou_event_comment;
	public static final int event_detail_show = R.string.gou_event_detail_show;
	public static final int event_favorite = R.string.gou_event_favorite;
	public static final int event_main_page = R.string.gou_event_main_page;
	public static final int event_open_favorite_baby = R.string.gou_event_open_favorite_baby;
	public static final int event_open_ref_recommend = R.string.gou_event_open_ref_recommend;
	public static final int event_open_shop = R.string.gou_event_open_shop;
	public static final int event_price_curve = R.string.gou_event_price_curve;
	public static final int event_push_switch = R.string.gou_event_push_switch;
	public static final int event_recommend = R.string.gou_event_recommend;
	public static final int event_search_goods = R.string.gou_event_search_goods;
	public static final int event_search_result = R.string.gou_event_search_result;
	public static final int event_search_shop = R.string.gou_event_search_shop;
	public static final int event_share = R.string.gou_event_share;
	public static final int event_shop = R.string.gou_event_shop;
	public static final int event_view_images = R.string.gou_event_view_images;
	public static final int helpBuyPage = R.string.gou_helpBuyPage;
	public static final int importBabyPage = R.string.gou_importBabyPage;
	public static final int importShopPage = R.string.gou_importShopPage;
	public static final int n = R.string.gou_n;
	public static final int no_sdcard = R.string.gou_no_sdcard;
	public static final int p = R.string.gou_p;
	public static final int statConverClick = R.string.gou_statConverClick;
	public static final int statGuessBabyClick = R.string.gou_statGuessBabyClick;
	public static final int stat_shop_coupon = R.string.gou_stat_shop_coupon;
	public static final int stat_shop_detail = R.string.gou_stat_shop_detail;
	public static final int themes = R.string.gou_themes;
}
