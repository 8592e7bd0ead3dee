package com.elvevik.gou.dialog;

/**
 * Receives the share option picked in a ShareDialog: 1 Sina Weibo, 2 QQ, 3 WeChat friends,
 * 4 WeChat moments, 5 save the picture.
 */
public interface ShareMenuListener {
	void onMenuItemSelected(int id);
}
