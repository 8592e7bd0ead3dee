/*
 * Request payload for the cross-app call; toBundle and fromBundle share the keys transaction, type
 * and data, while destAppName stays out of the bundle.
 */
package com.alipay.android.api;

import android.os.Bundle;

public class AWReq {
	public String transaction;

	public String destAppName;

	/**
	 * 请求类型
	 */
	public int type;

	/**
	 * 请求内容数据
	 */
	public byte[] data;

	protected void fromBundle(Bundle bundle) {
		transaction = bundle.getString("transaction");
		type = bundle.getInt("type");
		data = bundle.getByteArray("data");
	}

	protected void toBundle(Bundle bundle) {
		bundle.putString("transaction", transaction);
		bundle.putInt("type", type);
		bundle.putByteArray("data", data);
	}

}
