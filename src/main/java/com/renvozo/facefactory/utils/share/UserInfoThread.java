package com.renvozo.facefactory.utils.share;

/**
 * Reads the signed-in Weibo user and shows the name when there is one.
 */
class UserInfoThread extends Thread {
	final SinaOrQzoneShareActivity activity;

	UserInfoThread(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cachedUserInfo = new UserInfo(UserUtils.getUserId(activity), UserUtils.getUserName(activity));
		activity.postUserInfo();
	}
}
