package com.elvevik.gou.account;

import java.io.Serializable;

/** A third-party account bound to the user: platform (taobao, sina, qq, default), name, token. */
public class AccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String platform;
	public String name;
	public String token;
}
