package com.elvevik.gou;

import java.io.Serializable;

/** Answer of a sign-in: code 0 bound, 1 default account, 2 cancelled, 3 not bound (token is the koudai token). */
public class AccountResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code;
	public String platform;
	public String type;
	public Serializable data;
	public String token;
}
