package com.elvevik.gou.request;

import java.io.Serializable;

/** register.do: 0 ok, otherwise the reason. */
public class RegisterResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code;
}
