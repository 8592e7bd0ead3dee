package com.elvevik.gou.request;

import com.elvevik.gou.account.UserProfile;
import com.elvevik.gou.util.AppUtils;

import java.util.Map;

/** Reports how long the user looked at a product (remainTime.do); nothing is answered. */
public class RemainTimeRequest extends HttpRequestTask {
	public RemainTimeRequest(UserProfile user, Map<String, String> params) {
		super(AppUtils.getContext(), params, null, "remainTime.do", Boolean.class);
		if (user != null && user.userId != null) {
			params.put("userId", user.userId);
		}
	}
}
