/*
 * Callbacks that receive each decoded incoming request or response.
 */
package com.alipay.android.api;

public interface IAWAPIEventHandler {
	public void onReq(AWReq req);

	public void onResp(AWResp resp);
}
