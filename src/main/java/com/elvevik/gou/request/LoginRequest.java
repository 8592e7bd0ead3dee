package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import com.elvevik.gou.account.AccountInfo;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.account.UserProfile;

import java.util.Map;

/** Signs in with phone number and password (phoneLogin.do); on code 0 the user and its "default" account are saved. */
public class LoginRequest extends HttpRequestTask {
	public LoginRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "phoneLogin.do", LoginResult.class);
	}

	@Override
	protected Object parse(Object result) throws Exception {
		LoginResult login = (LoginResult) super.parse(result);
		if (login.code == 0) {
			keep(context, login);
		}
		return login;
	}

	/** Saves the signed-in user and its "default" account (also register.do's user). */
	static void keep(Context context, LoginResult login) {
		UserProfile profile = AccountManager.getUserProfile(context);
		profile.userId = login.userId;
		profile.nickname = login.nickname;
		profile.avatarUrl = login.avatarUrl;
		profile.gender = login.gender;
		profile.phoneNumber = login.phoneNumber;
		profile.hasPassword = true;
		for (int i = profile.boundAccounts.size() - 1; i >= 0; i--) {
			if ("default".equals(profile.boundAccounts.get(i).platform)) {
				profile.boundAccounts.remove(i);
			}
		}
		AccountInfo info = new AccountInfo();
		info.platform = "default";
		info.name = login.phoneNumber;
		info.token = login.token;
		profile.boundAccounts.add(info);
		AccountManager.saveUserProfile(context, profile);
	}
}
