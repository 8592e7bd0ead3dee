package com.elvevik.gou.request;

import java.io.Serializable;

/** phoneLogin.do: 0 ok (then the user), 1 no such user, 2 wrong password. */
public class LoginResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code;
	public String token;
	public String userId;
	public String nickname;
	public int gender;
	public String avatarUrl;
	public String phoneNumber;
}
