package com.renvozo.facefactory.dialog;

/**
 * Called on each dismissal with the dialog's last state: 1 to 4, or 0 if none was set.
 */
public interface StateListener {
	/**
	 * Dialog关闭时回调
	 * @param state Dialog关闭时所处的状态
	 */
	void onStateChanged(int state);
}
