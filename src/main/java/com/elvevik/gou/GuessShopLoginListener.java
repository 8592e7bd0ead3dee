package com.elvevik.gou;

import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.listener.LoginListener;

/** A shop row needs a signed-in user: opens the Taobao sign-in. */
class GuessShopLoginListener implements LoginListener {
	private final GuessShopListActivity activity;

	GuessShopLoginListener(GuessShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginRequired(int requestCode) {
		AccountManager.login(activity, "taobao", null, requestCode);
	}
}
