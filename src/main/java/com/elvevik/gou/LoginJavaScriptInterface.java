package com.elvevik.gou;

/** The page bridge's sign-in request (HelpBuyActivity, message Const.LOGIN_BIND_FROM_BRIDGE). */
class LoginJavaScriptInterface {
	static class OtherLoginInfo {
		String platform;
		String jsCall;
	}
}
