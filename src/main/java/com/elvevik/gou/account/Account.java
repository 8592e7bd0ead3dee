package com.elvevik.gou.account;

import com.elvevik.gou.config.ServerConfig;

/** Sign-in with one platform: its login page and, once bound, its name and token. */
public class Account {
	private final AccountInfo info;

	Account(AccountInfo info) {
		this.info = info;
	}

	public String getType() {
		return info.platform;
	}

	public String getPlatform() {
		return info.platform;
	}

	public String getTitle() {
		if ("taobao".equals(info.platform)) {
			return "淘宝登录";
		} else if ("sina".equals(info.platform)) {
			return "新浪微博登录";
		} else if ("qq".equals(info.platform)) {
			return "QQ登录";
		}
		return "登录";
	}

	public String getLoginUrl() {
		return ServerConfig.serverUrl + "login.do?platform=" + info.platform;
	}

	public String getName() {
		return info.name;
	}

	public String getToken() {
		return info.token;
	}

	public AccountInfo getAccountInfo() {
		return info;
	}
}
