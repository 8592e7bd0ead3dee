package com.elvevik.gou.fragment;

import android.widget.Toast;

import com.elvevik.gou.umeng.update.UmengUpdateListener;
import com.elvevik.gou.umeng.update.UpdateResponse;
import com.elvevik.gou.umeng.update.UpdateStatus;

/**
 * Tells the user the outcome of the update check started in the settings (a new version shows
 * the update dialog by itself).
 */
class UpdateListener implements UmengUpdateListener {
	private final SettingFragment fragment;

	UpdateListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUpdateReturned(int status, UpdateResponse response) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (status == UpdateStatus.No) {
			Toast.makeText(fragment.getActivity(), "已是最新版本", Toast.LENGTH_SHORT).show();
		} else if (status == UpdateStatus.Timeout) {
			Toast.makeText(fragment.getActivity(), "检查更新超时，请稍候重试", Toast.LENGTH_SHORT).show();
		}
	}
}
