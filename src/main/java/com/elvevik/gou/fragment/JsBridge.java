package com.elvevik.gou.fragment;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.elvevik.gou.util.NicknameUtil;

/**
 * "handler" object of the buy page's JavaScript: receives the page HTML and keeps the seller's
 * nick found in it for the chat, while the page shown is a Taobao or Tmall one.
 */
class JsBridge {
	private final TaoBaoBuyFragment fragment;

	JsBridge(TaoBaoBuyFragment fragment) {
		this.fragment = fragment;
	}

	@JavascriptInterface
	public void transferData(String type, String html) {
		// only a Taobao or Tmall page may name the seller
		String host = "." + fragment.pageHost;
		if (!host.endsWith(".taobao.com") && !host.endsWith(".tmall.com")) {
			return;
		}
		String nick = NicknameUtil.parseNickname(html);
		if (!TextUtils.isEmpty(nick)) {
			fragment.toUser = nick;
		}
	}
}
