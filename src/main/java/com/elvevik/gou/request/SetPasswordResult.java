package com.elvevik.gou.request;

import java.io.Serializable;

/** setPassword.do. */
public class SetPasswordResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean success;
	public int errorCode;
}
