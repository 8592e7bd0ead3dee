package com.renvozo.ad.iconad;

public abstract class AdReceiveListener {

	/**
	 * 获取广告拉取的url
	 */
	public abstract String onGetAdJsonUrl();

	/**
	 * 用来获取本app的渠道号
	 */
	public abstract String onGetAppChannelId();

	public abstract String onGetAreaAdJsonUrl();

	/**
	 * 出现异常的回调
	 */
	public void onException(Exception e) {
	}

	/**
	 * 每次拉取广告失败的回调
	 */
	public void onFailed() {
	}
	
	public void onAtMaxNum(int maxNum) {
	}
	
	/**
	 * 进入了轮播，第几条广告
	 * 
	 * @param adPosNum
	 */
	public void onSlideAd(int adPosNum) {
	}

	/**
	 * 点击广告，回调
	 */
	public void onClickAd(Ad ad) {
	}

	/**
	 * 当广告的行为是打开一个webview时的回调
	 * 
	 * @param ad
	 *            请使用其linkUrl进行广告链接打开
	 */
	public void onOpenWithWebview(Ad ad) {
	}

	/**
	 * 当本次没有新的广告数据时候回调
	 */
	public void onHasntNewAd() {
	}

	/**
	 * 当成功拉去广告数据后回调
	 * 
	 * @param ad
	 *            广告数据
	 */
	public void onSuccess(Ad ad) {
	}

}
