package com.elvevik.gou.fragment;

import android.content.DialogInterface;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.account.UserProfile;

/**
 * "退出": forgets the signed-in user and closes the profile page.
 */
class ProfileLogoutListener implements DialogInterface.OnClickListener {
	private final ProfileFragment fragment;

	ProfileLogoutListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AccountManager.saveUserProfile(fragment.getActivity(), new UserProfile());
		((MainActivity) fragment.getActivity()).popSlideStack();
	}
}
