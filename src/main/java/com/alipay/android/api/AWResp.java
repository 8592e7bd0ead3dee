/*
 * Response payload that mirrors the request: toBundle and fromBundle use the same five keys, so
 * the sender's fields read back unchanged on the receiving side.
 */
package com.alipay.android.api;

import android.os.Bundle;

public class AWResp {
	/**
	 * These are the error codes for errCode; a bundle without an errCode key reads back as 0,
	 * which equals ERR_OK.
	 */
	public static final int ERR_OK = 0;
	public static final int ERR_COMM = 1;
	public static final int ERR_USER_CANCEL = 2;
	public static final int ERR_AUTH_DENIED = 3;
	public static final int ERR_UNSUPPORT = 4;

	public String transaction;

	public int errCode;

	public String errStr;

	/**
	 * 响应类型
	 */
	public int type;

	/**
	 * 响应内容数据
	 */
	public byte[] data;

	protected void fromBundle(Bundle bundle) {
		transaction = bundle.getString("transaction");
		errCode = bundle.getInt("errCode");
		errStr = bundle.getString("errStr");
		type = bundle.getInt("type");
		data = bundle.getByteArray("data");
	}

	protected void toBundle(Bundle bundle) {
		bundle.putString("transaction", transaction);
		bundle.putInt("errCode", errCode);
		bundle.putString("errStr", errStr);
		bundle.putInt("type", type);
		bundle.putByteArray("data", data);
	}

}
