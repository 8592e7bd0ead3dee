package com.elvevik.gou;

/** A call of the page's JS bridge: share or login with a platform, answered by url or by JS function. */
class CallbackMessage {
	String source;
	String action;
	String platform;
	String shareContent;
	String shareExtra;
	String shareUrl;
	String callbackUrl;
	String callbackJs;
	String jsCallback;

	CallbackMessage(String source, String action, String platform, String jsCallback, String callbackUrl,
			String shareContent, String shareExtra) {
		this.source = source;
		this.action = action;
		this.platform = platform;
		this.jsCallback = jsCallback;
		this.callbackJs = jsCallback;
		this.callbackUrl = callbackUrl;
		this.shareContent = shareContent;
		this.shareExtra = shareExtra;
	}
}
