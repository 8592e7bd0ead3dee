package com.renvozo.library.net;

/**
 * 请求方式，HttpFactory 按它选择共享的工具实例
 */
public enum HttpType {
	get, post
}
