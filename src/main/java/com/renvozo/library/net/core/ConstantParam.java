package com.renvozo.library.net.core;

/**
 * 连接与读取的超时时间（毫秒），由 NetHttpTransfer 设置，所有连接共用
 */
public class ConstantParam
{
	public static int connectTimeout = 15000;

	public static int readTimeout = 30000;
}
