package com.elvevik.gou.request;

/** register.do: 0 ok or 20024 the same account again (then the user, as phoneLogin.do answers it), otherwise the reason. */
public class RegisterResponse extends LoginResult {
	private static final long serialVersionUID = 1L;
}
