package com.elvevik.gou.account;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user, kept by {@link AccountManager}. */
public class UserProfile {
	public String userId;
	public String nickname;
	public String avatarUrl;
	public int gender;
	public boolean hasPassword;
	public boolean isLoggedIn;
	public String phoneNumber;
	public List<AccountInfo> boundAccounts = new ArrayList<AccountInfo>();

	/** The "account" value of the login page's success url: "platform,name,token". */
	public static Account parseAccount(String account) {
		String[] parts = account.split(",", 3);
		AccountInfo info = new AccountInfo();
		info.platform = parts[0];
		info.name = parts.length > 1 ? parts[1] : "";
		info.token = parts.length > 2 ? parts[2] : "";
		return new Account(info);
	}
}
