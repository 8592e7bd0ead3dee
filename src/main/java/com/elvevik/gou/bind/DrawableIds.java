package com.elvevik.gou.bind;

import com.elvevik.gou.R;

/** Names the code uses for R.drawable values of the shopping module (resources named gou_*). */
public final class DrawableIds {
	public static final int advertise_default = R.drawable.gou_advertise_default;
	public static final int axis_line = R.drawable.gou_axis_line;
	public static final int baby_default = R.drawable.gou_baby_default;
	public static final int converAdd = R.drawable.gou_conver_add;
	public static final int converEditBg = R.drawable.gou_conver_edit_bg;
	public static final int d10 = R.drawable.gou_d10;
	public static final int default_image = R.drawable.gou_default_image;
	public static final int dialogIcon = R.drawable.gou_dialog_icon;
	public static final int dialog_icon = R.drawable.gou_dialog_icon;
	public static final int dialog_icon_favorite = R.drawable.gou_dialog_icon_favorite;
	public static final int dialog_icon_taobao = R.drawable.gou_dialog_icon_taobao;
	public static final int dsrDown = R.drawable.gou_dsr_down;
	public static final int dsrFlat = R.drawable.gou_dsr_flat;
	public static final int dsr_divider = R.drawable.gou_dsr_divider;
	public static final int garbageBgNormal = R.drawable.gou_garbage_bg_normal;
	public static final int garbageBgSelected = R.drawable.gou_garbage_bg_selected;
	public static final int garbageIconNormal = R.drawable.gou_garbage_icon_normal;
	public static final int garbageIconSelected = R.drawable.gou_garbage_icon_selected;
	public static final int imageDefault = R.drawable.gou_image_default;
	public static final int mode_off = R.drawable.gou_mode_off;
	public static final int mode_on = R.drawable.gou_mode_on;
	public static final int shop_tip_icon = R.drawable.gou_shop_tip_icon;
	public static final int tab_right_bg = R.drawable.gou_tab_right_bg;
}
