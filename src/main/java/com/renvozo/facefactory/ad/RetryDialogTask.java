/*
 * Runnable that the fragment posts to its handler. It shows a cancel/retry alert fragment for a
 * failed material download through the host activity's support fragment manager.
 */
package com.renvozo.facefactory.ad;

import com.renvozo.facefactory.app.AlertDialogFragment;

class RetryDialogTask implements Runnable {

	final AdWebViewFragment adFragment;
	RetryDialogTask(AdWebViewFragment adFragment) {
		this.adFragment = adFragment;
	}

	@Override
	public void run() {
		AlertDialogFragment.newInstance("网络异常，表情加载失败，请重试。", "取消",
				"重试", 2131296617).show(
				adFragment.getActivity().getSupportFragmentManager(),
				"webview_fragmetn_dialog");

	}

}
