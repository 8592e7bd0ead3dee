package com.elvevik.gou;

final class Const {
	static final int LOGIN_BIND_FROM_BRIDGE = 1001;
	static final String PLATFORM_TAOBAO = "taobao";
	static final String ACTION_LOGIN = "login";
}
