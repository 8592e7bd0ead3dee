package com.elvevik.gou.bind;

import com.elvevik.gou.R;

/** Names the code uses for R.id values of the shopping module (resources named gou_*). */
public final class Ids {
	public static final int back = R.id.gou_back;
	public static final int category_loading = R.id.gou_category_loading;
	public static final int channel_loading = R.id.gou_channel_loading;
	public static final int content_list = R.id.gou_content_list;
	public static final int fragment_container = R.id.gou_fragment_container;
	public static final int loading_anim = R.id.gou_loading_anim;
	public static final int loading_info = R.id.gou_loading_info;
	public static final int menu_button = R.id.gou_menu_button;
	public static final int password_confirm_input = R.id.gou_password_confirm_input;
	public static final int password_input = R.id.gou_password_input;
	public static final int photo_wall = R.id.gou_photo_wall;
	public static final int promotion_content = R.id.gou_promotion_content;
	public static final int promotion_loading = R.id.gou_promotion_loading;
	public static final int reg_taobao_button = R.id.gou_reg_taobao_button;
	public static final int reg_taobao_desc = R.id.gou_reg_taobao_desc;
	public static final int resend_hint = R.id.gou_resend_hint;
	public static final int search_button = R.id.gou_search_button;
	public static final int send_code_button = R.id.gou_send_code_button;
	public static final int send_code_hint = R.id.gou_send_code_hint;
	public static final int shop_list = R.id.gou_shop_list;
	public static final int submit_button = R.id.gou_submit_button;
	public static final int title_text = R.id.gou_title_text;
	public static final int verify_code_input = R.id.gou_verify_code_input;
	public static final int verify_code_panel = R.id.gou_verify_code_panel;
}
