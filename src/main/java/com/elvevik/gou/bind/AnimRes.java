package com.elvevik.gou.bind;

import com.elvevik.gou.R;

/** Names the code uses for R.anim values of the shopping module (resources named gou_*). */
public final class AnimRes {
	public static final int buttonIn = R.anim.gou_button_in;
	public static final int buyHelpAnim = R.anim.gou_buy_help_anim;
	public static final int e = R.anim.gou_e;
	public static final int exit = R.anim.gou_exit;
	public static final int exitTransition = R.anim.gou_exit_transition;
	public static final int f = R.anim.gou_f;
	public static final int image_viewer_enter = R.anim.gou_image_viewer_enter;
	public static final int page_enter = R.anim.gou_page_enter;
	public static final int page_exit = R.anim.gou_page_exit;
	public static final int page_pop_enter = R.anim.gou_page_pop_enter;
	public static final int page_pop_exit = R.anim.gou_page_pop_exit;
	public static final int regShow = R.anim.gou_reg_show;
	public static final int suit_enter = R.anim.gou_suit_enter;
	public static final int suit_exit = R.anim.gou_suit_exit;
	public static final int webViewHide = R.anim.gou_web_view_hide;
	public static final int zoom_tip = R.anim.gou_zoom_tip;
}
