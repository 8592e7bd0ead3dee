package com.elvevik.gou.fragment;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.elvevik.gou.util.NicknameUtil;

/**
 * "handler" object of the buy page's JavaScript: receives the page HTML and keeps the seller's
 * nick found in it for the chat.
 */
class JsBridge {
	private final TaoBaoBuyFragment fragment;

	JsBridge(TaoBaoBuyFragment fragment) {
		this.fragment = fragment;
	}

	@JavascriptInterface
	public void transferData(String type, String html) {
		String nick = NicknameUtil.parseNickname(html);
		if (!TextUtils.isEmpty(nick)) {
			fragment.toUser = nick;
		}
	}
}
