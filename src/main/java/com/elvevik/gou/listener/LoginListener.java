package com.elvevik.gou.listener;

/** A list row asks its screen to sign the user in before it can act (favourite a shop). */
public interface LoginListener {
	void onLoginRequired(int requestCode);
}
