package com.elvevik.gou.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.elvevik.gou.InputMobileNumberActivity;

/**
 * "设置密码": asks for the phone number, then the password is set (type 0).
 */
class ProfileSetPasswordListener implements DialogInterface.OnClickListener {
	private final ProfileFragment fragment;

	ProfileSetPasswordListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(fragment.getActivity(), InputMobileNumberActivity.class);
		intent.putExtra("type", 0);
		fragment.startActivity(intent);
	}
}
