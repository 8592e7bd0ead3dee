package com.renvozo.facefactory.utils.share;

/**
 * The Weibo user shown on the share screen.
 */
public class UserInfo {
	public String id;
	public String name;

	public UserInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
